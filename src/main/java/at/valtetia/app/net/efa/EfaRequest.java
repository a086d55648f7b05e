/*
 * Talks to an EFA-style timetable server over HTTP and turns its XML and JSON answers into the
 * app's stations, departures, trips and info items. Each public request method starts a worker
 * thread that builds a query URL, fetches and parses the answer, converts it with the private
 * converters and reports through the notification methods inherited from AbstractDepartureClient.
 * Trip results keep the server session and request IDs, so requestWithStatus can send follow-up
 * commands in the same session. Failed departure and trip requests switch to another server when
 * the base class allows it and then retry on a new thread. The departure converters update the
 * passed Station in place rather than returning a new one.
 */
package at.valtetia.app.net.efa;

import android.os.Handler;
import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Line;
import at.valtetia.app.internal.Segment;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.internal.StopTime;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.net.AbstractDepartureClient;
import at.valtetia.app.net.efa.limit.CountLimitStrategy;
import at.valtetia.app.net.efa.limit.LimitStrategy;
import at.valtetia.app.net.efa.limit.TimeLimitStrategy;
import at.valtetia.app.net.efa.parser.EfaAltPointsHandler;
import at.valtetia.app.net.efa.parser.EfaPointsHandler;
import at.valtetia.app.net.efa.parser.MvvPointsHandler;
import at.valtetia.app.net.xml.efa.DMResponse;
import at.valtetia.app.net.xml.efa.InfoLink;
import at.valtetia.app.net.xml.efa.InfoText;
import at.valtetia.app.net.xml.efa.ItdAddInfoRequest;
import at.valtetia.app.net.xml.efa.ItdAdditionalTravelInformation;
import at.valtetia.app.net.xml.efa.ItdAdditionalTravelInformations;
import at.valtetia.app.net.xml.efa.ItdCoordinateBaseElem;
import at.valtetia.app.net.xml.efa.ItdDateTime;
import at.valtetia.app.net.xml.efa.ItdDeparture;
import at.valtetia.app.net.xml.efa.ItdDepartureList;
import at.valtetia.app.net.xml.efa.ItdDepartureMonitorRequest;
import at.valtetia.app.net.xml.efa.ItdMeansOfTransport;
import at.valtetia.app.net.xml.efa.ItdMessage;
import at.valtetia.app.net.xml.efa.ItdOdv;
import at.valtetia.app.net.xml.efa.ItdOdvAssignedStop;
import at.valtetia.app.net.xml.efa.ItdOdvName;
import at.valtetia.app.net.xml.efa.ItdPartialRoute;
import at.valtetia.app.net.xml.efa.ItdPathCoordinates;
import at.valtetia.app.net.xml.efa.ItdPoint;
import at.valtetia.app.net.xml.efa.ItdRoute;
import at.valtetia.app.net.xml.efa.ItdServingLine;
import at.valtetia.app.net.xml.efa.ItdStopSeq;
import at.valtetia.app.net.xml.efa.ItdTripRequest;
import at.valtetia.app.net.xml.efa.OdvNameElem;
import at.valtetia.app.net.xml.efa.Param;
import at.valtetia.app.net.xml.efa.TPResponse;
import at.valtetia.common.app.analytics.AnalyticsTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * EFA client for departure monitors, trip planning, stop search and travel information. Its query
 * strings are appended to primaryUrl, secondaryUrl or a caller-supplied base URL, which must end
 * so that the service name can follow directly.
 */
public class EfaRequest extends AbstractDepartureClient {
	/**
	 * Sent as the language parameter of every departure monitor request; nothing in this class
	 * changes it.
	 */
	private String language = "de";
	/**
	 * Parses the JSON stop-finder answer in requestByUrl. The constructor picks the implementation
	 * from the provider id.
	 */
	private StopResponseHandler parser;
	/**
	 * These formatters are shared by all worker threads. fillDepartures locks isoDateFormat while
	 * it parses with it.
	 */
	private SimpleDateFormat isoDateFormat, dayFormat, timeFormat;
	/**
	 * Supplies the limit parameter of the departure monitor URL. The constructor picks the
	 * strategy from the provider id.
	 */
	private LimitStrategy limitStrategy;
	private Application application;

	/**
	 * The provider id picks the stop-finder parser and the limit strategy. When
	 * application.provider is null, the default StopFinderHandler and the base LimitStrategy are
	 * used.
	 */
	public EfaRequest(AnalyticsTracker t, Handler notificationHandler, Application app) {
		super(t, notificationHandler, app);
		application = app;
		// Ids 16, 20/21 and 28/29 each get a dedicated points handler. Every other id gets the
		// generic StopFinderHandler.
		if (application.provider != null && application.provider.getId() == 16)
			parser = new EfaPointsHandler();
		else if (application.provider != null && application.provider.getId() == 20)
			parser = new EfaAltPointsHandler();
		else if (application.provider != null && application.provider.getId() == 21)
			parser = new EfaAltPointsHandler();

		else if (application.provider != null && application.provider.getId() == 28)
			parser = new MvvPointsHandler();
		else if (application.provider != null && application.provider.getId() == 29)
			parser = new MvvPointsHandler();

		else
			parser = new at.valtetia.app.net.efa.parser.StopFinderHandler();
		
		// Only ids 17 and 11 get a count-based or time-based limit. Every other provider uses the
		// base strategy.
		if (application.provider != null && application.provider.getId() == 17)
			limitStrategy = new CountLimitStrategy();
		else if (application.provider != null && application.provider.getId() == 11)
			limitStrategy = new TimeLimitStrategy();
		else
			limitStrategy = new LimitStrategy();

		// isoDateFormat reads the server's "now" attribute, dayFormat writes itdDate (for example
		// 20240131), and timeFormat reads route durations written as HH:mm.
		isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	}

	@Override
	public final boolean requestWithStatus(final TripResult r, final String command) {
		if (r == null || r.departureName == null || command == null)
			return false;
		Thread t = new Thread() {
			public final void run() {
				setName("RequetsTPCommandThread");
				try {
					// Uses the server that answered the original trip query, stored in r.code. It
					// falls back to secondaryUrl when no server was stored.
					String urlstring = r.code != null && r.code.length() > 0 ? r.code : secondaryUrl;
					urlstring = urlstring + "XML_TRIP_REQUEST2?sessionID=" + r.departureName + "&requestID=" + r.arrivalName + "&locationServerActive=1&command=" + command;
					if (DEBUG)
						Log.d("DEBUG", "TP Command url:" + urlstring);
					TPResponse root = fetchTripResponse(urlstring);
					// A null root means fetching or parsing failed inside fetchTripResponse, which
					// already swallowed the exception. The caller is notified here and no server
					// switch happens.
					if (root == null) {
						sendStageOne();
						return;
					}
					if (DEBUG)
						Log.d("DEBUG", "TP received:" + root.getItdTripRequest() + " start converting");
					TripResult result = convertTripResponse(root, r.history);
					if (null != result) {
						// Tags the new result with the command that produced it, so the receiver
						// can tell which follow-up this answer belongs to.
						result.note = command;
						sendStatus(result);
					} else {
						sendStageOne();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// retry
					if (switchSecondaryServer())
						requestWithStatus(r, command);
					else
						sendStageOne();
				}
			};
		};
		t.start();
		return true;
	}

	@Override
	public final boolean requestTripHistory(final TripHistory history) {
		Thread t = new Thread() {
			public final void run() {
				setName("RequetsTPThread");
				try {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date(history.getScheduleTime()));
					// HOUR runs from 0 to 11, so 12 is added for PM to get a 24-hour value. For
					// example, 3 PM gives HOUR 3 plus 12, and with minute 30 the string becomes
					// "15:30".
					int hour = calendar.get(Calendar.HOUR);
					if (Calendar.PM == calendar.get(Calendar.AM_PM)) {
						hour += 12;
					}
					String datestring = dayFormat.format(new Date(history.getScheduleTime()));
					String timestring = hour + ":" + calendar.get(Calendar.MINUTE);
					String timeDepArr = history.isTimeDeparture() ? "dep" : "arr";

					String origin, destination, avoidOptions, routeType;
					// Each endpoint is sent as a stop ID, a coordinate string or a free-text stop
					// name, depending on its stored type. The values are URL-encoded as
					// ISO-8859-1.
					if (history.getStartType() == TripHistory.TYPE_ID)
						origin = "&type_origin=stopID&name_origin=" + URLEncoder.encode(history.getStartID(), "ISO-8859-1");
					else if (history.getStartType() == TripHistory.TYPE_POSITION) {
						origin = "&type_origin=coord&name_origin=" + URLEncoder.encode(history.getStartCoordinateString(application), "ISO-8859-1");
					} else {
						origin = "&type_origin=stop&name_origin=" + URLEncoder.encode(history.getStartName(), "ISO-8859-1");
					}

					if (history.getStopType() == TripHistory.TYPE_ID)
						destination = "&type_destination=stopID&name_destination=" + URLEncoder.encode(history.getStopID(), "ISO-8859-1");
					else if (history.getStopType() == TripHistory.TYPE_POSITION)
						destination = "&type_destination=coord&name_destination=" + URLEncoder.encode(history.getStopCoordinateString(application), "ISO-8859-1");
					else
						destination = "&type_destination=stop&name_destination=" + URLEncoder.encode(history.getStopName(), "ISO-8859-1");

					// Foot trips turn on the public-transport options and the proximity foot
					// search. Otherwise no extra parameters are sent.
					if (history.isFoot()) {
						avoidOptions = "&ptOptionsActive=1&useProxFootSearch=1";
					} else
						avoidOptions = "";

					// Non-fastest trips ask the server to minimise interchanges instead of travel
					// time.
					if (!history.isFastest()) {
						routeType = "LEASTINTERCHANGE";
					} else
						routeType = "LEASTTIME";

					// sessionID=0 opens a new session, and the server is asked for three trips.
					// The sessionID and requestID in the answer are then kept for later
					// requestWithStatus calls.
					String urlstring = secondaryUrl + "XML_TRIP_REQUEST2?sessionID=0&itdDate=" + datestring + "&itdTime="
							+ timestring + "&itdTripDateTimeDepArr=" + timeDepArr + "&calcNumberOfTrips=3&routeType=" + routeType + "&locationServerActive=1"
							+ origin + destination + "&coordOutputFormat=WGS84[DD.ddddd]" + avoidOptions;
					urlstring = urlstring + "&useRealtime=1";

					if (DEBUG)
						Log.d("DEBUG", "TP url:" + urlstring);
					TPResponse root = EfaRequest.fetchTripResponse(urlstring);
					if (root == null) {
						// Thrown instead of reporting directly, so the catch block below also
						// tries another server when the fetch gives nothing back.
						throw new Exception("Trip request didnt work");
					}
					if (DEBUG)
						Log.d("DEBUG", "TP received:" + root.getItdTripRequest() + " start converting");
					TripResult result = convertTripResponse(root, history);
					if (null != result)
						result.code = secondaryUrl;
					// Once any answer has been parsed, secondaryUrl goes back to serverUrl. This
					// happens after code has captured the server that answered, so the next trip
					// query starts from serverUrl again.
					secondaryUrl = serverUrl;
					if (null != result)
						sendStatus(result);
					else
						sendStageOne();
				} catch (Exception e) {
					e.printStackTrace();
					// retry
					if (switchSecondaryServer())
						requestTripHistory(history);
					else
						sendStageOne();
				}
			};
		};
		t.start();
		return true;
	}

	@Override
	public final boolean requestByUrl(final String name) {
		Thread t = new Thread() {
			public final void run() {
				setName("JSONRequetsThread");
				StationList data = new StationList();
				try {
					BufferedReader buffer = null;
					String urlstring = primaryUrl + "XML_STOPFINDER_REQUEST?locationServerActive=1&type_sf=any&outputFormat=JSON&name_sf=" + URLEncoder.encode(name, "ISO-8859-1") + "&coordOutputFormat=WGS84[DD.ddddd]";
					if (DEBUG)
						Log.d("DEBUG", "STOP url:" + urlstring);

					// The stop-finder answer is read as UTF-8, while the query text was encoded as
					// ISO-8859-1.
					buffer = connectReader(urlstring, "UTF-8");

					if (parser.parse(buffer, data)) {
						Vector<Station> stations = data.stations;
						Vector<Station> onlyStations = new Vector<Station>();
						if (stations.size() > 0) {
							for (int i = 0; i < stations.size(); i++) {
								Station s = stations.get(i);
								// A station with a null type throws here. The outer catch then
								// reports the whole search as failed.
								if (s.getType().toLowerCase().equals("stop"))
									onlyStations.add(s);
							}
						}
						data.stations = onlyStations;
						sendInternalData(data);
					} else
						sendReceiveFailed();
				} catch (Exception e) {
					e.printStackTrace();
					sendReceiveFailed();
				}
			};
		};
		t.start();
		return true;
	}

	@Override
	public synchronized boolean requestDepartures(final Station station, final boolean realtime, final DepartureResponse.REQUEST_TYPE requestType) {
		return requestDeparturesFromUrl(station, realtime, requestType, null);
	}
	
	/**
	 * Runs a departure monitor query and may follow it with a second request in the same session.
	 * A non-null urlstring replaces primaryUrl as the base for both requests. Only the thread
	 * start is synchronized, not the network work.
	 */
	public final synchronized boolean requestDeparturesFromUrl(final Station station, final boolean realtime, final DepartureResponse.REQUEST_TYPE requestType, final String urlstring) {
		Thread t = new Thread() {
			public final void run() {
				setName("RequetDMThread");
				// True when the first query went out by stop ID. In that case its answer is used
				// directly, without the realtime follow-up request.
				boolean getForceStopIDRequest = false;
				station.getSessionID();
				station.getRequestID();

				String url = primaryUrl;
				if (urlstring != null)
					url = urlstring;
				
				try {
					// Each #n# placeholder is filled by the replace chain below. For example,
					// realtime=true becomes useRealtime=1, and #5# takes the current limit from
					// limitStrategy.
					String original = url + "XML_DM_REQUEST?sessionID=#1#&language=#2#&locationServerActive=#3#&useRealtime=#4#&limit=#5#&coordOutputFormat=WGS84[DD.ddddd]";
					// #1# sessionid, #2# language, #3# locationServerActive, #4# useRealtime, #5# limit
					String urlstring = original.replace("#1#", "0").replace("#2#", language).replace("#3#", "1").replace("#4#", String.valueOf(realtime ? 1 : 0))
							.replace("#5#", limitStrategy.getLimit() + "");

					// A known stop ID gives an exact query with direct mode and all lines
					// selected. A stop without an ID falls back to a name query.
					if (station.getStopID() > 0) {
						urlstring = urlstring + "&type_dm=stopID&name_dm=" + station.getStopID();
						urlstring = urlstring + "&mode=direct";
						urlstring = urlstring + "&dmLineSelectionAll=1";
						getForceStopIDRequest = true;
					} else {
						urlstring = urlstring + "&type_dm=stop&name_dm=" + URLEncoder.encode(station.getName(), "ISO-8859-1");
					}

					if (DEBUG)
						Log.d("DEBUG", "DM url:" + urlstring);
					DMResponse root = EfaRequest.fetchDepartureMonitor(urlstring);

					// Every missing element along this chain throws. The empty catch then keeps
					// the first answer unchanged, including when root is null.
					try {
						// Code -2000 on a stop ID query makes the request run again by station
						// name. It also clears the forced flag, so the name answer goes through
						// the realtime follow-up.
						if (root.getItdDepartureMonitorRequest().getItdOdv().getItdOdvName().getItdMessage().getCode() != null
								&& root.getItdDepartureMonitorRequest().getItdOdv().getItdOdvName().getItdMessage().getCode() == -2000
								&& station.getStopID() > 0) {
							getForceStopIDRequest = false;
							String original2 = url + "XML_DM_REQUEST?sessionID=#1#&language=#2#&locationServerActive=#3#&useRealtime=#4#&limit=#5#&coordOutputFormat=WGS84[DD.ddddd]";
							// #1# sessionid, #2# language, #3# locationServerActive, #4# useRealtime, #5# limit
							String urlstring2 = original2.replace("#1#", "0").replace("#2#", language).replace("#3#", "1").replace("#4#", String.valueOf(realtime ? 1 : 0))
									.replace("#5#", limitStrategy.getLimit() + "");
							urlstring2 = urlstring2 + "&type_dm=stop&name_dm=" + URLEncoder.encode(station.getName(), "ISO-8859-1");
							if (DEBUG)
								Log.d("DEBUG", "Force DM with name url:" + urlstring2);
							root = EfaRequest.fetchDepartureMonitor(urlstring2);
						}
					} catch (Exception e) {

					}
					if (root == null)
						throw new Exception("service not working");
					// Banner info links are passed to sendInfos on their own. If any part of the
					// list is missing, the infos are skipped and the departures are still
					// processed.
					try {
						List<InfoLink> links = root.getItdInfoLinkList().getItdBannerInfoList().getInfoLinks();
						Vector<Info> infos = new Vector<Info>();
						for (int i = 0; i < links.size(); i++) {
							InfoLink link = links.get(i);
							// The title prefers the info text's subtitle and falls back to the
							// link text.
							String infoLinkText = link.getInfoText().getSubtitle();
							if (null == infoLinkText) {
								infoLinkText = link.getInfoLinkText();
							}
							String infoMessage = link.getInfoText().getContent();
							String xmlUrl = link.getInfoLinkURL();
							String infoID = null;
							// The first parameter value identifies the info. When there is none,
							// the link URL takes its place so each info still gets a server ID.
							if (link.getParamList() != null && link.getParamList().getParam() != null && link.getParamList().getParam().size() > 0) {
								infoID = ((Param) link.getParamList().getParam().get(0)).getValue();
							}
							if (null == infoID) {
								// use url as identifier
								infoID = xmlUrl;
							}
							Info info = new Info();
							info.setCreationtime(new Date());
							info.setServerid(infoID);
							info.setTitle(infoLinkText);
							info.setMessage(infoMessage);
							info.setUrl(xmlUrl);
							infos.add(info);
						}
						sendInfos(infos);
					} catch (Exception ex) {
					}
					// A missing serving-line list throws inside the try and counts the same as an
					// empty one, as "no departures".
					boolean departuersAvailable = true;
					try {
						departuersAvailable = root.getItdDepartureMonitorRequest().getItdServingLines().getItdServingLines().size() > 0;
					} catch (Exception e) {
						departuersAvailable = false;
					}
					// error
					if (!departuersAvailable) {
						// Even on error the response is converted, so selection alternatives and
						// the station details from the answer still reach the receiver.
						DepartureResponse response = convertDepartureResponse(root, station);
						response.requestType = requestType;
						sendDepartureError(response);
					}
					// all ok
					else {
						// Name-based answers are fetched again inside the session of the first
						// answer, using its sessionID and requestID, with realtime always on and
						// all lines selected.
						if (!getForceStopIDRequest) {
							// redo request and use realtime in the session of the first answer
							String urlstring2 = url + "XML_DM_REQUEST?sessionID=" + root.getSessionID() + "&requestID="
									+ root.getItdDepartureMonitorRequest().getRequestID() + "&useRealtime=1";
							urlstring2 = urlstring2 + "&dmLineSelectionAll=1";
							if (DEBUG)
								Log.d("DEBUG", "DM url2:" + urlstring2);
							root = EfaRequest.fetchDepartureMonitor(urlstring2);
							if (root == null) {
								notifyDeparturesFailed(station, requestType, url);
								return;
							}
						}
						DepartureResponse response = convertDepartureResponse(root, station);
						response.requestType = requestType;
						sendDepartureResult(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The retry calls requestDepartures, so it goes to primaryUrl after the switch
					// and not to the urlstring passed in.
					if (switchPrimaryServer()) {
						requestDepartures(station, realtime, requestType);
					} else {
						notifyDeparturesFailed(station, requestType, url);
					}
				}
			};
		};
		t.start();
		return true;
	}

	/**
	 * Reports only the request type as the result. The station and url arguments are accepted but
	 * not used here.
	 */
	public void notifyDeparturesFailed(Station station, final DepartureResponse.REQUEST_TYPE requestType, String url) {
		sendRequestTypeResult(requestType);
	}

	@Override
	public final boolean requestByLocation(final String latitude, final String longitude, double latitudeMax, double longitudeMax) {
		Thread t = new Thread() {
			public final void run() {
				setName("RequetsThread");
				try {
					// The server expects longitude first, for example
					// "16.37:48.21:WGS84[DD.ddddd]".
					String location = longitude + ":" + latitude + ":WGS84[DD.ddddd]";
					String url = primaryUrl + "XML_DM_REQUEST?sessionID=0&language=#1#&locationServerActive=1&itOptionsActive=1&ptOptionsActive=1&useProxFootSearch=1&useAllStops=1&mergeDep=1&type_dm=coord&coordOutputFormat=WGS84[DD.ddddd]&name_dm=";
					url = url.replace("#1#", language);
					url = url + location;
					if (DEBUG)
						Log.e("DEBUG", "DMNearby url:" + url);
					DMResponse root = EfaRequest.fetchDepartureMonitor(url);

					if (root == null) {
						sendStageDone();
						return;
					}
					StationList data = new StationList();
					List<ItdOdvAssignedStop> items = root.getItdDepartureMonitorRequest().getItdOdv().getItdOdvAssignedStops().getStops();
					for (int i = 0; i < items.size(); i++) {
						ItdOdvAssignedStop s = items.get(i);
						Station item = new Station();
						item.setName(s.getName());
						item.setObjectname(s.getObjectName());
						// Only a positive distance is stored. A zero or missing distance leaves
						// the station's last distance unchanged.
						if (s.getDistance() != null && s.getDistance() > 0)
							item.setLastdistancetostation(s.getDistance());
						// Decimal degrees are stored as integer microdegrees, so 48.208 becomes
						// 48208000. The cast cuts off any further digits.
						item.setLatitude((int) (s.getY() * 1000000));
						item.setLongitude((int) (s.getX() * 1000000));
						item.setPlace(s.getPlace());
						item.setStopID((int) (s.getStopID()));
						item.setType("stop");
						data.addStation(item);
					}
					sendInternalDataRetry(data);
				} catch (Exception e) {
					e.printStackTrace();
					sendStageDone();
				}
			};
		};
		t.start();
		return true;
	}

	/**
	 * Opens the URL with the default connection and maps the XML onto DMResponse with Simple XML.
	 * Any network or mapping failure is printed and turned into null, so callers must check for
	 * null.
	 */
	private static DMResponse fetchDepartureMonitor(String urlstring) {
		Serializer serializer = new Persister();
		DMResponse result = null;
		URL url;
		URLConnection connection;
		InputStream in;
		try {
			url = new URL(urlstring);
			connection = url.openConnection();
			in = connection.getInputStream();
			result = serializer.read(DMResponse.class, in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Works the same way as fetchDepartureMonitor but maps to TPResponse. startRequests reuses it
	 * for the additional-info query.
	 */
	private static TPResponse fetchTripResponse(String urlstring) {
		Serializer serializer = new Persister();
		TPResponse result = null;
		URL url;
		URLConnection connection;
		InputStream in;
		try {
			url = new URL(urlstring);
			connection = url.openConnection();
			in = connection.getInputStream();
			result = serializer.read(TPResponse.class, in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds an Info from one additional travel information element. Every optional part is
	 * checked for null, so a missing element leaves the matching field at its default instead of
	 * failing. The creation time starts as now and is replaced by the server's creation time when
	 * one is given.
	 */
	private static Info convertTravelInformation(ItdAdditionalTravelInformation newInfo) {
		Info infoItem = new Info();
		infoItem.setCreationtime(new Date());
		infoItem.setType(newInfo.getInternalType());
		infoItem.setServerid(newInfo.getInfoID());

		if (newInfo.getCreationTime() != null) {
			ItdDateTime itdDateTime = newInfo.getCreationTime().getItdDateTime();
			if (itdDateTime != null) {
				infoItem.setCreationtime(itdDateTime.getDate());
			}
		}
		if (newInfo.getValidityPeriod() != null) {
			// Only the first date of the validity period is used, and it becomes the start time.
			List<ItdDateTime> itdDateTimes = newInfo.getValidityPeriod().getDates();
			if (itdDateTimes != null && itdDateTimes.size() > 0) {
				ItdDateTime itdDateTime = itdDateTimes.get(0);
				if (itdDateTime != null) {
					infoItem.setStart(itdDateTime.getDate());
				}
			}
		}
		if (newInfo.getExpirationDateTime() != null) {
			ItdDateTime itdDateTime = newInfo.getExpirationDateTime().getItdDateTime();
			if (itdDateTime != null) {
				infoItem.setEnd(itdDateTime.getDate());
			}
		}
		InfoLink infoLink = newInfo.getInfoLink();
		if (infoLink != null) {
			infoItem.setUrl(infoLink.getInfoLinkURL());
			InfoText infoText = infoLink.getInfoText();
			if (infoText != null) {
				String subTitle = infoText.getSubtitle();
				String title = infoText.getSubject();
				String message = infoText.getContent();
				// The message prefers the info text content and falls back to the link text. The
				// title prefers the subject; when a subject exists, the subtitle is kept
				// separately.
				if (null != message) {
					infoItem.setMessage(message);
				} else {
					infoItem.setMessage(infoLink.getInfoLinkText());
				}
				if (null == title) {
					infoItem.setTitle(subTitle);
				} else {
					infoItem.setTitle(title);
					infoItem.setSubtitle(subTitle);
				}
			}
		}
		List<ItdServingLine> lines = newInfo.getConcernedLines();
		if (lines != null && lines.size() > 0) {
			StringBuilder builder = new StringBuilder();
			// Line numbers are joined with ", " and nothing follows the last index, so lines U1
			// and U2 give "U1, U2". Null entries are skipped.
			for (int i = 0; i < lines.size(); i++) {
				ItdServingLine line = lines.get(i);
				if (line != null) {
					line.getDirectionName();
					String symbol = line.getNumber();
					builder.append(symbol);
					builder.append(i == lines.size() - 1 ? "" : ", ");
				}
			}
			infoItem.setAffectedlines(builder.toString());
		}
		return infoItem;
	}

	/**
	 * Converts a trip answer into a TripResult and copies the history onto it first. It reuses
	 * fields for session data: departureName holds the session ID, lineName the language and
	 * arrivalName the request ID. It returns null when the trip request has no station list or
	 * when any unexpected exception occurs.
	 */
	private TripResult convertTripResponse(TPResponse root, TripHistory history) {
		try {
			TripResult returnValue = new TripResult();
			returnValue.apply(history);
			returnValue.departureName = root.getSessionID();
			returnValue.lineName = root.getLanguage();
			try {
				// referenceMillis comes from the server clock, so countdowns match the server.
				// When "now" is missing or cannot be parsed, the device time is used instead.
				Date nowDate = isoDateFormat.parse(root.getNow());
				returnValue.referenceMillis = nowDate.getTime();
			} catch (Exception ex) {
				returnValue.referenceMillis = System.currentTimeMillis();
			}
			ItdTripRequest itdTripRequest = root.getItdTripRequest();
			if (itdTripRequest != null) {
				returnValue.arrivalName = itdTripRequest.getRequestID();
				List<ItdOdv> stations = itdTripRequest.getStations();
				if (stations != null) {
					// cycle through all stations
					for (int i = 0; i < stations.size(); i++) {
						ItdOdv itdOdv = stations.get(i);
						ItdOdvName itdOdvName = itdOdv.getItdOdvName();
						// origin
						if (itdOdv.getUsage().equalsIgnoreCase("origin")) {
							// station identified
							if (itdOdvName.getState().equalsIgnoreCase("identified")) {
								try {
									Station destination = returnValue.startStation = new Station();
									// The first name element describes the identified station. A
									// missing element is swallowed, which leaves startStation as
									// an empty Station.
									destination.setName(itdOdvName.getOdvNameElements().get(0).getStationName());
									destination.setStopID((int) (itdOdvName.getOdvNameElements().get(0).getStopID()));
									destination.setLatitude((int) (itdOdvName.getOdvNameElements().get(0).getY() * 1000000));
									destination.setLongitude((int) (itdOdvName.getOdvNameElements().get(0).getX() * 1000000));
								} catch (Exception ex) {

								}
							}
							// station not identified
							else if (itdOdvName.getState().equalsIgnoreCase("notidentified")) {
								ItdMessage message = itdOdvName.getItdMessage();
								returnValue.changeCount = message.getCode();
								returnValue.hasWarnings = true;
								returnValue.message = message.getErrorMessage();
							}
							// need selection
							else if (itdOdvName.getState().equalsIgnoreCase("list")) {
								ItdMessage message = itdOdvName.getItdMessage();
								returnValue.changeCount = message.getCode();
								returnValue.hasWarnings = true;
								returnValue.message = message.getErrorMessage();
								// A "list" state means the server needs the user to choose. Each
								// candidate's name and ID are collected into startStations.
								List<OdvNameElem> elems = itdOdvName.getOdvNameElements();
								for (int j = 0; j < elems.size(); j++) {
									OdvNameElem elem = elems.get(j);
									Station s = new Station();
									s.setName(elem.getStationName());
									s.setStopID((int) (elem.getStopID()));
									returnValue.startStations.add(s);
								}
							}
						}
						// destination
						else if (itdOdv.getUsage().equalsIgnoreCase("destination")) {
							// station identified
							if (itdOdvName.getState().equalsIgnoreCase("identified")) {
								try {
									Station destination = returnValue.stopStation = new Station();
									destination.setName(itdOdvName.getOdvNameElements().get(0).getStationName());
									destination.setStopID((int) (itdOdvName.getOdvNameElements().get(0).getStopID()));
									destination.setLatitude((int) (itdOdvName.getOdvNameElements().get(0).getY() * 1000000));
									destination.setLongitude((int) (itdOdvName.getOdvNameElements().get(0).getX() * 1000000));
								} catch (Exception ex) {
								}
							}
							// station not identified
							else if (itdOdvName.getState().equalsIgnoreCase("notidentified")) {
								ItdMessage message = itdOdvName.getItdMessage();
								returnValue.selectedIndex = message.getCode();
								returnValue.hasErrors = true;
								returnValue.message = message.getErrorMessage();
							}
							// need selection
							else if (itdOdvName.getState().equalsIgnoreCase("list")) {
								ItdMessage message = itdOdvName.getItdMessage();
								returnValue.selectedIndex = message.getCode();
								returnValue.hasErrors = true;
								returnValue.message = message.getErrorMessage();
								List<OdvNameElem> elems = itdOdvName.getOdvNameElements();
								for (int j = 0; j < elems.size(); j++) {
									OdvNameElem elem = elems.get(j);
									Station s = new Station();
									s.setName(elem.getStationName());
									s.setStopID((int) (elem.getStopID()));
									returnValue.stopStations.add(s);
								}
							}
						} else if (itdOdv.getUsage().equalsIgnoreCase("via")) {
							// via points are not evaluated
							if (itdOdvName.getState().equalsIgnoreCase("identified")) {
							} else if (itdOdvName.getState().equalsIgnoreCase("notidentified")) {
							}
						}
					}
					// Journeys are built only when the itinerary has a route list. If that fails,
					// returnValue.journeys may stay empty or stop part-way, because each journey
					// is added before it is filled.
					try {
						List<ItdRoute> routes = itdTripRequest.getItdItinerary().getItdRouteList().getRoutes();
						returnValue.journeys = new Vector<Journey2>();
						for (int i = 0; i < routes.size(); i++) {
							ItdRoute r = routes.get(i);
							Journey2 j = new Journey2();
							returnValue.journeys.add(j);
							fillRoute(j, r);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return null;
				}
			}
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills one journey from a route: its change count, duration, and one Segment per partial
	 * route. Each segment gets its transport, stops and path. Stop and path failures are caught
	 * per segment, so the remaining segments are still built.
	 */
	private void fillRoute(Journey2 j, ItdRoute r) {
		j.changes = "" + r.getChanges();
		try {
			// The duration is parsed as HH:mm and formatted again for display. For "01:25",
			// durationMillis is 1*3600000 + 25*60000 = 5100000. If parsing fails, the raw text is
			// shown instead.
			Date b = timeFormat.parse(r.getPublicDuration());
			String format = b.getTime() + 3600000 >= 3600000 ? "H 'h' m 'min'" : "m 'min'";
			SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
			j.setDuration(f.format(b));
			j.durationMillis = b.getHours() * 1000 * 60 * 60 + b.getMinutes() * 1000 * 60;
		} catch (ParseException e) {
			e.printStackTrace();
			j.setDuration(r.getPublicDuration());

		}
		// trip parts
		List<ItdPartialRoute> parts = r.getItdPartialRouteList().getTripPart();
		for (int k = 0; k < parts.size(); k++) {
			ItdPartialRoute part = parts.get(k);
			Segment trip = new Segment();
			j.addPart(trip);
			trip.durationMinutes = part.getTimeMinute();
			ItdMeansOfTransport transport = part.getItdMeansOfTransport();
			// The product name, when present, is added after the symbol, for example "U1 U-Bahn".
			if (transport.getProductName() != null) {
				trip.transportName = transport.getSymbol() + " " + transport.getProductName();
			} else
				trip.transportName = transport.getSymbol();
			trip.direction = transport.getDestination();
			try {
				trip.transportType = mapMotType(transport.getMotType());
			} catch (Exception e) {
				e.printStackTrace();
				trip.transportType = -1;
			}
			trip.operatorName = transport.getNetwork();
			try {
				List<ItdPoint> points = part.getPoints();
				ItdStopSeq its = part.getItdStopSeq();

				// lineIndex is the last index of the full stop sequence, so 5 stops give 4. The
				// station names are collected from the same sequence.
				if (its != null) {
					List<ItdStopSeq.ItdPoint> pointsAll = its.getPoints();

					if (pointsAll != null) {
						trip.lineIndex = pointsAll.size() - 1;

						for (int l = 0; l < pointsAll.size(); l++) {
							ItdStopSeq.ItdPoint p = pointsAll.get(l);
							if (p != null) {
								trip.stations.add(p.getStation());
							}
						}
					}
				}
				// Only the stops in the route's point list get times. A point without a date/time
				// throws and ends the loop for this segment.
				for (int l = 0; l < points.size(); l++) {
					ItdPoint p = points.get(l);
					StopTime stop = new StopTime();
					trip.stops.add(stop);
					stop.time = p.getItdDateTime().getDate();
					stop.station = p.getStation();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ItdStopSeq its = part.getItdStopSeq();
				ItdPathCoordinates pois = part.getItdPathCoordinates();

				// The detailed path coordinates draw the segment when present. Otherwise the
				// coordinates of the stop sequence are used instead.
				if (pois != null) {
					List<ItdCoordinateBaseElem> points = pois.getItdCoordinateBaseElemList().getCoordinates();
					if (points != null) {
						for (int l = 0; l < points.size(); l++) {
							ItdCoordinateBaseElem p = points.get(l);
							if (p != null) {
								Segment.Point ppp = new Segment.Point();
								ppp.longitude1E6 = (int) (p.getX() * 1E6);
								ppp.latitude1E6 = (int) (p.getY() * 1E6);
								trip.points.add(ppp);
							}
						}
					}
				}
				if (pois == null) {
					if (its != null) {
						List<ItdStopSeq.ItdPoint> points = its.getPoints();
						trip.lineIndex = points.size() - 1;
						for (int l = 0; l < points.size(); l++) {
							ItdStopSeq.ItdPoint p = points.get(l);
							Segment.Point ppp = new Segment.Point();
							trip.points.add(ppp);
							ppp.longitude1E6 = (int) (p.getX() * 1E6);
							ppp.latitude1E6 = (int) (p.getY() * 1E6);
						}
						// the stations of the stop sequence were added above
						for (int l = 0; trip.stations.isEmpty() && l < points.size(); l++) {
							ItdStopSeq.ItdPoint p = points.get(l);
							if (p != null) {
								trip.stations.add(p.getStation());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Updates the given station in place with the stop details, alternatives, session data, lines
	 * and departures from a departure monitor answer. Each stage has its own try, so one missing
	 * part does not stop the rest. The returned response carries only the answer's metadata and
	 * the station reference.
	 */
	private DepartureResponse convertDepartureResponse(final DMResponse root, final Station station) {
		DepartureResponse departureResponse = new DepartureResponse();
		ItdDepartureMonitorRequest itdDepartureMonitorRequest;
		try {
			departureResponse.language = root.getLanguage();
			departureResponse.lengthUnit = root.getLengthUnit();
			departureResponse.now = root.getNow();
			departureResponse.serverId = root.getServerID();
			departureResponse.sessionId = root.getSessionID();
			departureResponse.station = station;

			itdDepartureMonitorRequest = root.getItdDepartureMonitorRequest();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DEBUG", "Convert DMResponse failed!");
			return departureResponse;
		}
		boolean needsSelect = false;
		try {
			Integer code = itdDepartureMonitorRequest.getItdOdv().getItdOdvName().getItdMessage().getCode();
			// Code -2000 marks an answer that needs a selection. Even a single name element is
			// then not taken as the identified station.
			if (null != code && code == -2000) {
				needsSelect = true;
			}
		} catch (Exception ex) {

		}
		try {
			// normal or selection
			List<OdvNameElem> elems = itdDepartureMonitorRequest.getItdOdv().getItdOdvName().getOdvNameElements();
			// Exactly one element with no selection needed means the stop is identified, so its
			// type, place, ID, coordinates and name are written to the station.
			if (elems.size() == 1 && !needsSelect) {
				try {
					station.setType(itdDepartureMonitorRequest.getItdOdv().getType());
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("DEBUG", "DMRequest error update station type");
				}
				try {
					station.setPlace(itdDepartureMonitorRequest.getItdOdv().getItdOdvPlace().getOdvPlaceElem().getName());
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("DEBUG", "DMRequest error update station place");
				}
				try {
					OdvNameElem elem = elems.get(0);
					station.setStopID((int) (elem.getStopID()));
					if (elem.getY() != null)
						station.setLatitude((int) (elem.getY() * 1000000));
					if (elem.getX() != null)
						station.setLongitude((int) (elem.getX() * 1000000));
					if (elem.getObjectname() != null)
						station.setObjectname(elem.getObjectname());
					if (elem.getStationName() != null){
						// With a known place the name becomes place plus station name, for example
						// "Wien Karlsplatz".
						if (station.getPlace() != null)
							station.setName(station.getPlace() + " " + elem.getStationName());
						else
							station.setName(elem.getStationName());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("DEBUG", "DMRequest error update station details");
				}
			}
			// correction
			else if (elems.size() > 1) {
				// Several elements are offered as alternatives. A station already known to the
				// application by stop ID is reused; otherwise a bare Station with only an ID and a
				// name is created.
				for (int i = 0; i < elems.size(); i++) {
					OdvNameElem elem = elems.get(i);
					Station potentialAlternativeStation = application.getStationById(elem.getStopID());
					if (null != potentialAlternativeStation) {
						station.addAlternativeStation(potentialAlternativeStation);
						if (DEBUG)
							Log.d("DEBUG", "Alternative station found in DB:" + potentialAlternativeStation.getName());
					} else {
						Station alternativeStation = new Station();
						alternativeStation.setStopID((int) (elem.getStopID()));
						alternativeStation.setName(elem.getStationName());
						station.addAlternativeStation(alternativeStation);
						if (DEBUG)
							Log.d("DEBUG", "Alternative station from server received:" + alternativeStation.getName());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("DEBUG", "DMRequest error update station details");
		}
		try {
			// lastChangedSessionID is set only when the session ID differs from the stored one,
			// ignoring case, or when no ID was stored. If anything fails, all three session fields
			// are reset.
			String oldSessionID = station.getSessionID();
			station.setSessionID(root.getSessionID());
			station.setRequestID(root.getItdDepartureMonitorRequest().getRequestID());
			if (null == oldSessionID || !oldSessionID.equalsIgnoreCase(root.getSessionID())) {
				// session changed
				station.setLastChangedSessionID(System.currentTimeMillis());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			station.setSessionID(null);
			station.setRequestID(null);
			station.setLastChangedSessionID(0);
		}

		try {
			List<ItdServingLine> lines = itdDepartureMonitorRequest.getItdServingLines().getItdServingLines();
			// sorted uniq lines
			for (int i = 0; i < lines.size(); i++) {
				ItdServingLine line = lines.get(i);
				// A serving line assigned to another stop is skipped. A line without an assigned
				// stop ID is always kept.
				if (line.getAssignedStopID() != null ? line.getAssignedStopID().equals(String.valueOf(station.getStopID())) : true) {
					if (station.lines == null) {
						station.lines = new ArrayList<Line>();
					}
					Line l = findLine(station.lines, line);
					if (l == null)
						l = addLine(station, line);
				}
			}
			// Line types are created after sorting, and filter numbers after fillDepartures,
			// because fillDepartures can still add lines.
			Line.sortLines(station.lines);
			Station.createLineTypes(station);
			// fill departures
			fillDepartures(station, itdDepartureMonitorRequest.getItdDepartureList(), root);
			// create filter numbers
			station.createLineNumbers();
		} catch (Exception e) {
			if (DEBUG) {
				Log.e("DEBUG", "No line numbers found");
			}
		}
		try {
			// apply always line filter
			station.setListOutput(application.getLineFilter(station));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DEBUG", "Convert DMResponse failed!");
		}
		return departureResponse;
	}
	
	/**
	 * Replaces the station's departures with those in the list. Each departure is attached to its
	 * serving line, and the line is created when it is not yet known. Departures for other stop
	 * IDs are skipped; a departure without a stop ID is kept.
	 */
	private void fillDepartures(Station s, ItdDepartureList departureList, DMResponse root) {
		long timeStampLocal = System.currentTimeMillis();
		s.clearDepartures();
		if (departureList != null) {
			List<ItdDeparture> departues = departureList.getDepartues();
			if (departues != null) {
				for (int i = 0; i < departues.size(); i++) {
					ItdDeparture departure = departues.get(i);
					if (departure.getStopID() != null ? departure.getStopID().equals(String.valueOf(s.getStopID())) : true)
						try {
							// line
							Line line = findLine(s.lines, departure.getItdServingLine());
							if (line == null)
								line = addLine(s, departure.getItdServingLine());
							if (line.departures == null)
								line.departures = new Vector<Countdown>();
							Date now;
							// The lock on the shared isoDateFormat keeps concurrent departure
							// threads from parsing with it at the same time.
							synchronized (isoDateFormat) {
								now = isoDateFormat.parse(root.getNow());
							}
							// The offset between server time and device time goes to Countdown
							// along with the server timestamp. For example, a server 30000 ms
							// ahead gives a diff of 30000.
							long serverTimeStampDiff = now.getTime() - timeStampLocal;
							long serverTimeStamp = now.getTime();
							// realtime date if available, else scheduled date
							ItdDateTime scheduledDate = departure.getItdRTDateTime() == null ? departure.getItdDateTime() : departure.getItdRTDateTime();
							// Calendar.getInstance starts from the current instant, and only the
							// date, hour and minute are overwritten below. The month is 1-based in
							// the answer but 0-based in Calendar, which is why 1 is subtracted.
							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.DAY_OF_MONTH, scheduledDate.getItdDate().getDay());
							cal.set(Calendar.MONTH, scheduledDate.getItdDate().getMonth() - 1);
							cal.set(Calendar.YEAR, scheduledDate.getItdDate().getYear());
							cal.set(Calendar.HOUR_OF_DAY, scheduledDate.getItdTime().getHour());
							cal.set(Calendar.MINUTE, scheduledDate.getItdTime().getMinute());
							Countdown c = Countdown.create(serverTimeStamp, (int) serverTimeStampDiff, cal, departure.getItdServingLine().getDirection());
							// A serving line whose realtime flag is "1" marks its countdown as
							// expired.
							if (departure.getItdServingLine().getRealtime() != null && departure.getItdServingLine().getRealtime().equalsIgnoreCase("1")) {
								c.expired = true;
							}
							// A countdown is added only if the line does not already hold an equal
							// departure.
							if (!line.hasDeparture(c))
								line.departures.add(c);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		}
	}

	/**
	 * Linear search using ItdServingLine.equalsLine. It returns null for a null list or when
	 * nothing matches.
	 */
	public Line findLine(final List<Line> lines, final ItdServingLine l) {
		if (lines != null) {
			for (int k = 0; k < lines.size(); k++) {
				Line line2 = lines.get(k);
				if (l.equalsLine(line2))
					return line2;
			}
		}
		return null;
	}

	/**
	 * Builds a Line from a serving line, copies the optional parts only when present, appends it
	 * to s.lines and sorts that list again. s.lines must already exist.
	 */
	private static Line addLine(Station s, ItdServingLine sl) {
		Line line = new Line();
		line.lineName = sl.getNumber();

		if (sl.getItdRouteDescText() != null) {
			line.description = sl.getItdRouteDescText().getDescription();
		}
		line.direction = sl.getDirection();
		if (sl.getMotDivaParams() != null) {
			line.directionShort = sl.getMotDivaParams().getDirection();
		}
		if (sl.getItdNoTrain() != null) {
			line.type = sl.getItdNoTrain().getName();
		}
		if (sl.getCode() != null) {
			line.info = sl.getCode();
		}
		if (sl.getStateless() != null) {
			line.remarks = sl.getStateless();
		}
		try {
			// motType arrives as text. Text that is not a number, and unmapped codes, give typeId
			// -1.
			line.typeId = mapMotType(Integer.parseInt(sl.getMotType()));
		} catch (Exception e) {
			e.printStackTrace();
			line.typeId = -1;
		}
		s.lines.add(line);
		s.sortLines();
		return line;
	}

	/**
	 * Maps the server's motType code to the app's transport type id. Several codes share one id,
	 * and any code not listed gives -1.
	 */
	private static int mapMotType(int motType) {
		int internalType = -1;
		switch (motType) {
		case 0:
			internalType = 3;
			break;
		case 1:
			internalType = 3;
			break;
		case 2:
			internalType = 6;
			break;
		case 3:
			internalType = 2;
			break;
		case 4:
			internalType = 2;
			break;
		case 5:
			internalType = 1;
			break;
		case 6:
			internalType = 1;
			break;
		case 7:
			internalType = 1;
			break;
		case 8:
			internalType = 7;
			break;
		case 9:
			internalType = -1;
			break;
		case 10:
			internalType = 4;
			break;
		case 11:
			internalType = -1;
			break;
		case 99:
			internalType = 5;
			break;
		case 100:
			internalType = 5;
			break;
		default:
			internalType = -1;
			break;
		}
		return internalType;
	}

	/**
	 * GET request with a 45-second socket timeout and a no-cache header. It returns a reader over
	 * the body in the given encoding, or ISO-8859-1 when the encoding is empty. The caller owns
	 * the reader and has to close it.
	 */
	public static BufferedReader connectReader(String urlstring, String encoding) {
		InputStream in = null;
		InputStreamReader isr = null;
		BufferedReader buffer = null;
		try {
			if (encoding.length() <= 0)
				encoding = "ISO-8859-1";
			DefaultHttpClient client;
			HttpResponse response;
			HttpGet request;
			HttpParams params;
			params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, 45 * 1000);
			if (DEBUG) {
				Log.d("DEBUG", "connectBufferedReader: " + urlstring);
			}
			client = new DefaultHttpClient(params);
			request = new HttpGet();
			request.setURI(new URI(urlstring));
			request.setHeader("Cache-Control", "no-cache");

			response = client.execute(request);
			in = response.getEntity().getContent();
			isr = new InputStreamReader(in, encoding);
			buffer = new BufferedReader(isr);
		} catch (Throwable t) {
			// rethrow unchanged without declaring checked exceptions
			throw EfaRequest.<RuntimeException>exceptionCatchHack(t);
		}
		return buffer;
	}

	@Override
	public boolean startRequests() {
		Thread t = new Thread() {
			public void run() {
				setName("requestTravelInformation");
				try {
					// get server response and fill infos
					String urlstring = primaryUrl + "XML_ADDINFO_REQUEST?&useRealtime=1";
					if (DEBUG) {
						Log.d("DEBUG", "Info Command url:" + urlstring);
					}
					TPResponse root = EfaRequest.fetchTripResponse(urlstring);
					if (root == null) {
						sendEmptyResult();
						
					} else {
						Vector<Info> items = new Vector<Info>();
						ItdAddInfoRequest request = root.getItdAddInfoRequest();
						if (request != null) {
							ItdAdditionalTravelInformations addiTravelInfos = request.getItdAdditionalTravelInformations();
							if (addiTravelInfos != null) {
								List<ItdAdditionalTravelInformation> newInfos = addiTravelInfos.getInfos();
								if (newInfos != null) {
									for (int i = 0; i < newInfos.size(); i++) {
										ItdAdditionalTravelInformation newInfo = newInfos.get(i);
										// Null entries are skipped. Each remaining element is
										// converted on its own by convertTravelInformation.
										if (newInfo != null) {
											items.add(convertTravelInformation(newInfo));
										}
									}
								}
							}
						}
						if (DEBUG) {
							Log.d("DEBUG", "getItdAddInfoRequest received:" + items.size() + " received");
						}
						sendInfos(items);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyResult();
				}
			}
			;
		};
		t.start();
		return true;
	}
	
	/**
	 * Generic erasure makes the cast to T unchecked at runtime, so any Throwable, checked or not,
	 * is rethrown unchanged without a throws clause. The method never returns normally, and the
	 * RuntimeException return type only lets callers write "throw".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException exceptionCatchHack(Throwable t) throws T {
		throw (T) t;
	}

}
