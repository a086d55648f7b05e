/*
 * Fetches stop suggestions, nearby stops, departure boards and trip connections from a timetable
 * server over HTTP, and hands the results back through the inherited send callbacks. Each request
 * method that passes its input checks starts a new background thread and returns at once. That
 * thread builds a URL from the inherited serverUrl plus a path the constructor fixed for the
 * device language. Trip requests are serialised to XML, POSTed by fetchTrip, and converted by
 * fillTripResult and addConnections into Journey2 and Segment objects. Departure boards come
 * through fetchStationTable, and buildDepartures merges them into Line objects on the Station. The
 * two date formats are shared by all threads and locked on dateFormat.
 */
package at.valtetia.app.net.hafasclient;

import android.os.Handler;
import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.DepartureResponse.REQUEST_TYPE;
import at.valtetia.app.internal.JourneyComparator;
import at.valtetia.app.internal.Journey2;
import at.valtetia.app.internal.Line;
import at.valtetia.app.internal.Segment;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.internal.StopTime;
import at.valtetia.app.internal.TripResult;
import at.valtetia.app.net.AbstractDepartureClient;
import at.valtetia.app.net.json.hafas.NearByResponse;
import at.valtetia.app.net.json.hafas.Stop;
import at.valtetia.app.net.json.hafas.StopResponse;
import at.valtetia.app.net.json.hafas.Suggestions;
import at.valtetia.app.net.xml.hafas.StationTable;
import at.valtetia.app.net.xml.hafas.trip.Address;
import at.valtetia.app.net.xml.hafas.trip.ConReq;
import at.valtetia.app.net.xml.hafas.trip.Dest;
import at.valtetia.app.net.xml.hafas.trip.Poi;
import at.valtetia.app.net.xml.hafas.trip.Prod;
import at.valtetia.app.net.xml.hafas.trip.RFlags;
import at.valtetia.app.net.xml.hafas.trip.ReqC;
import at.valtetia.app.net.xml.hafas.trip.ReqT;
import at.valtetia.app.net.xml.hafas.trip.Start;
import at.valtetia.app.net.xml.hafas.trip.response.Arr;
import at.valtetia.app.net.xml.hafas.trip.response.Attribute;
import at.valtetia.app.net.xml.hafas.trip.response.AttributeVariant;
import at.valtetia.app.net.xml.hafas.trip.response.BasicStop;
import at.valtetia.app.net.xml.hafas.trip.response.ConRes;
import at.valtetia.app.net.xml.hafas.trip.response.ConResCtxt;
import at.valtetia.app.net.xml.hafas.trip.response.ConScrReq;
import at.valtetia.app.net.xml.hafas.trip.response.ConSection;
import at.valtetia.app.net.xml.hafas.trip.response.ConSectionList;
import at.valtetia.app.net.xml.hafas.trip.response.Connection;
import at.valtetia.app.net.xml.hafas.trip.response.ConnectionList;
import at.valtetia.app.net.xml.hafas.trip.response.Dep;
import at.valtetia.app.net.xml.hafas.trip.response.Err;
import at.valtetia.app.net.xml.hafas.trip.response.GisRoute;
import at.valtetia.app.net.xml.hafas.trip.response.Journey;
import at.valtetia.app.net.xml.hafas.trip.response.JourneyAttribute;
import at.valtetia.app.net.xml.hafas.trip.response.JourneyAttributeList;
import at.valtetia.app.net.xml.hafas.trip.response.Overview;
import at.valtetia.app.net.xml.hafas.trip.response.PassList;
import at.valtetia.app.net.xml.hafas.trip.response.ResC;
import at.valtetia.app.net.xml.hafas.trip.response.Time;
import at.valtetia.common.app.analytics.AnalyticsTracker;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class HafasClient extends AbstractDepartureClient {
	/**
	 * Parses fpDate strings as day.month.two-digit-year for buildDepartures. SimpleDateFormat is
	 * not thread-safe, and several request threads can run at once, so it is only used inside a
	 * block synchronized on this object.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Parses fpTime strings as 24-hour hour and minute. It is guarded by the same lock as
	 * dateFormat, so both parses of one departure happen together.
	 */
	private SimpleDateFormat timeFormat;


	/**
	 * Departure board path, relative to serverUrl, with the one-letter language code from the
	 * constructor already filled in.
	 */
	private String boardPath;

	/**
	 * Path for the nearby-stop lookup used by requestByLocation, with the language letter filled
	 * in.
	 */
	private String nearbyPath;

	/**
	 * Path that trip XML requests are POSTed to. It is the provider's query path if set, otherwise
	 * the default, in both cases followed by the language letter.
	 */
	private String queryPath;

	/**
	 * Number of product classes the client asks for, fixed at 14. It sets the length of
	 * productMask (fourteen '1' characters) and the nearby-stop class mask, (1 << 14) - 1 = 16383.
	 */
	final int productCount;

	/**
	 * Provider key passed into every ReqC. It stays null when the provider has no key or an empty
	 * one.
	 */
	private String apiKey = null;

	private Application app;


	/**
	 * Two-letter code sent inside every ReqC. If the locale language matches none of the
	 * constructor's branches, this keeps the locale's own code while the path letter stays "d".
	 */
	public String languageCode;
	/**
	 * Charset used to URL-encode the suggestion search text: the provider's encoding if non-empty,
	 * else ISO-8859-1.
	 */
	private String encoding;
	/**
	 * Charset for the trip request body and for decoding trip and board responses. The constructor
	 * fixes it to ISO-8859-1.
	 */
	private String charset;
	/**
	 * Path for the suggestion lookup in requestByUrl, with the language letter filled in.
	 */
	private String suggestPath;

	public HafasClient(AnalyticsTracker at, Handler handler
			, Application app) {
		super(at, handler, app);
		this.app = app;
		dateFormat = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		productCount = 14;

		// Only a non-empty provider key replaces the null default, so requests never carry an
		// empty key string.
		if (app.provider.getKey() != null && app.provider.getKey().length() > 0)
			this.apiKey = app.provider.getKey();
		if (app.provider.getEncoding() != null && app.provider.getEncoding().length() > 0)
			this.encoding = app.provider.getEncoding();
		else
			encoding = "ISO-8859-1";

		this.charset = "ISO-8859-1";
		String shortLang = "d";
		this.languageCode = "de";
		// The default locale decides both the two-letter code and the one-letter path letter.
		// Matching uses contains, and the first branch that matches wins. For example, locale "en"
		// gives shortLang "e", so boardPath becomes "stboard.exe/en". Both "po" and "pl" map to
		// the letter "p".
		this.languageCode = Locale.getDefault().getLanguage();
		if(languageCode.contains("de")) {
			shortLang = "d";
			languageCode = "de";
		} else if(languageCode.contains("en")) { // Englisch
			shortLang = "e";
			languageCode = "en";
		}else if(languageCode.contains("da")) { // Dän
			shortLang = "m";
			languageCode = "dk";
		}else if(languageCode.contains("it")) { // Italiensch
			shortLang = "t";
			languageCode = "it";
		}else if(languageCode.contains("po")) { // Port
			shortLang = "p";
			languageCode = "po";
		}else if(languageCode.contains("es")) { // Spanisch
			shortLang = "h";
			languageCode = "es";
		}else if(languageCode.contains("pl")) { // Polnisch
			shortLang = "p";
			languageCode = "pl";
		}else if(languageCode.contains("nl")) { // Niederländisch
			shortLang = "n";
			languageCode = "nl";
		}
		
		if(Application.isDebugMode()) 
			Log.e("URL", " Hafas Language settings mLangCode: " + languageCode + " short:" + shortLang);

		// The <LANG> placeholder is replaced after the provider override, so a provider path also
		// gets the language letter. A provider query "x.exe" becomes "x.exe/dn" for German.
		queryPath = "query.exe/<LANG>n";
		if(app.provider.getQuery() != null && app.provider.getQuery().length() > 0)
			queryPath = app.provider.getQuery() + "/<LANG>n"; 
		queryPath = queryPath.replace("<LANG>", shortLang);
		boardPath = "stboard.exe/<LANG>n".replace("<LANG>", shortLang);
		nearbyPath = "query.exe/<LANG>ny".replace("<LANG>", shortLang);
		suggestPath = "ajax-getstop.exe/<LANG>ny".replace("<LANG>", shortLang);
	}

	/**
	 * Pages an earlier trip result forwards or backwards. It returns false without starting a
	 * thread unless trip and its departureName are set and direction is exactly "tripNext" or
	 * "tripPrev". departureName holds the server's context text that fillTripResult stored. The
	 * new connections are merged with the old ones, sorted, and sent with note set to direction.
	 */
	@Override
	public final boolean requestWithStatus(final TripResult trip, final String direction) {
		
		if(trip == null || trip.departureName == null
				|| direction == null)
			return false;
		
		final boolean next = direction.equals("tripNext");
		
		if(!next)
			if(!direction.equals("tripPrev"))
				return false;
					
		
		new Thread() {

			@Override
			public void run() {
				setName("RequetsTPCommandThread");
				try {

					StringBuilder url = new StringBuilder(serverUrl);
					url.append(queryPath);

					ReqC reqc = new ReqC("iPhone3.1", "2.3", apiKey
							, HafasClient.this.languageCode);

					// Create the scroll request for the next or previous connections
					ConScrReq csrq = new ConScrReq();
					// "F" scrolls forward for later connections and "B" backward for earlier ones;
					// each page asks for 3 connections.
					csrq.setScr(next ? "F":"B");
					csrq.setNrCons(3);

					ConResCtxt consrc = new ConResCtxt();
					// The context text from the earlier response tells the server which result set
					// to continue from.
					consrc.setText(trip.departureName);

					csrq.setConResCtxt(consrc);

					reqc.setConScrReq(csrq);

					if (DEBUG)
						Log.e("DEBUG", "" + url.toString());
					// Request the connections
					ResC resp = fetchTrip(url.toString(), reqc);

					// A null response means fetchTrip could not read or parse the reply, and it
					// ends in sendStageOne at the bottom.
					if (resp != null) {
						List<Err> errors = resp.getErrors();
						// Any non-null top-level error list, even an empty one, ends the request
						// with sendStageOne. The loop only logs each entry in debug mode.
						if (errors != null) {
							for (int i = 0; i < errors.size(); i++) {
								Err err = errors.get(i);
								if (DEBUG)
									Log.e("DEBUG", "Hafas TP Request Error -> "
											+ err.toString());

								err.getCode().equalsIgnoreCase("I6");
							}
							sendStageOne();
							return;
						}

						// Connection-level errors: K890 marks the result cancelled with the server
						// text, and H730 and K9220 send the text with changeCount 1. Any other
						// code falls back to sendStageOne. No journeys are filled in any of these
						// cases. A missing ConRes throws here and is caught below.
						Err err = resp.getConRes().getErr();
						TripResult result = new TripResult();
						// The new result starts from the earlier trip's history, so the request
						// parameters carry over to the next page.
						result.apply(trip.history);
						if (err != null) {
							if (DEBUG)
								Log.e("DEBUG", "Hafas TP Request Error -> "
										+ err.toString());
							if (err.getCode().equalsIgnoreCase("K890")) {
								result.cancelled = true;
								result.message = err.getText();
								sendStatus(result);
							} else if (err.getCode().equalsIgnoreCase("H730")) {
								result.message = err.getText();
								result.changeCount = 1;
								sendStatus(result);
							} else if (err.getCode().equalsIgnoreCase("K9220")) {
								result.message = err.getText();
								result.changeCount = 1;
								sendStatus(result);
							} else {
								sendStageOne();
							}
							return;
						}

						fillTripResult(resp, result);
						
						if(trip != null) {
							// The earlier page's journeys are appended to the new ones, and the
							// whole list is re-sorted with JourneyComparator. The listener
							// therefore receives every page so far as one ordered list.
							Vector<Journey2> oldJourneys = trip.journeys;
							result.journeys.addAll(oldJourneys);
							Collections.sort(result.journeys, new JourneyComparator(result));
						}
						result.note = direction;
						
						sendStatus(result);
						return;
					}

					sendStageOne();
				} catch (Exception e) {
					e.printStackTrace();
					sendStageOne();
				}
			}
		}.start();
		return true;
	}

	/**
	 * Sends a new connection request built from a saved TripHistory: start and destination, date
	 * and time, departure or arrival mode, fastest flag, foot option and the full product mask. It
	 * returns false only for a null history; the outcome reaches the listener through sendStatus
	 * or sendStageOne.
	 */
	@Override
	public final boolean requestTripHistory(final TripHistory tp) {
		if(tp == null)
			return false;

		new Thread() {

			@Override
			public void run() {
				setName("requestTPThread");

				try {

					StringBuilder url = new StringBuilder(serverUrl);
					url.append(queryPath);

					ReqC reqc = new ReqC("iPhone3.1", "2.3", apiKey
							, HafasClient.this.languageCode);

					ConReq req = new ConReq("1");
					reqc.setConReq(req);

					Start start = new Start();
					Dest dest = new Dest();

					req.setStart(start);
					req.setDest(dest);

					String flag = "P"; // N when the fastest connection is wanted, otherwise P

					if (tp.isFastest() )
						flag = "N";

					req.setfFlags(new RFlags(0, 3, 0, flag));

					// The schedule time is a millisecond timestamp, split into fields in the
					// default locale's calendar.
					Calendar c = Calendar.getInstance(Locale.getDefault());
					Date date = new Date(tp.getScheduleTime());
					c.setTime(date);

					// Calendar.MONTH counts from 0, hence the +1. Each field is zero-padded to at
					// least two digits, and the time becomes "09:05" for 9:05.
					String datestr = String.format(Locale.ENGLISH, "%02d.%02d.%02d", c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1)
							, c.get(Calendar.DAY_OF_MONTH)
							);
					String timestr = String.format(Locale.ENGLISH, "%02d:%02d",c.get(Calendar.HOUR_OF_DAY)
							, c.get(Calendar.MINUTE));
					// 0 asks for connections departing at the given time, 1 for connections
					// arriving by it.
					int depOrArrTime = 0;
					if(!tp.isTimeDeparture())
						depOrArrTime = 1;

					req.setReqT(new ReqT(depOrArrTime, datestr, timestr));

					// The fourth Prod value is "1" when the history is not marked as foot and "0"
					// when it is.
					String withFootPath = "0";

					if(!tp.isFoot())
						withFootPath = "1";

					String mask = HafasClient.this.productMask();
					Prod prod = new Prod(mask, "0", "0", withFootPath, "0");

					start.setProd(prod);
					// convertLocation returns a Poi, a trip Station or an Address depending on the
					// stored type. For an unknown type it returns null, and then none of the start
					// fields is set.
					Object oo = convertLocation(tp, true);

					if(oo instanceof Poi) {
						start.setPoi((Poi) oo);
					} else if(oo instanceof at.valtetia.app.net.xml.hafas.trip.Station) {
						start.setStation((at.valtetia.app.net.xml.hafas.trip.Station) oo);
					}else if(oo instanceof Address) {
						start.setAdress((Address) oo);
					}

					oo = convertLocation(tp, false);

					if(oo instanceof Poi) {
						dest.setPoi((Poi) oo);
					} else if(oo instanceof at.valtetia.app.net.xml.hafas.trip.Station) {
						dest.setStation((at.valtetia.app.net.xml.hafas.trip.Station) oo);
					}else if(oo instanceof Address) {
						dest.setAdress((Address) oo);
					}
					if (DEBUG)
						Log.e("DEBUG", "" + url.toString());
					// Request the connections
					ResC resp = fetchTrip(url.toString(), reqc);

					if (resp != null) {
						List<Err> errors = resp.getErrors();
						if (errors != null) {
							for (int i = 0; i < errors.size(); i++) {
								Err err = errors.get(i);
								if (DEBUG)
									Log.e("DEBUG", "Hafas TP Request Error -> "
											+ err.toString());

								err.getCode().equalsIgnoreCase("I6");
							}
							sendStageOne();
							return;
						}

						// Error handling matches requestWithStatus, except that the result is
						// seeded from tp itself and is sent without merging or sorting.
						Err err = resp.getConRes().getErr();
						TripResult result = new TripResult();
						result.apply(tp);
						if (err != null) {
							if (DEBUG)
								Log.e("DEBUG", "Hafas TP Request Error -> "
										+ err.toString());
							if (err.getCode().equalsIgnoreCase("K890")) {
								result.cancelled = true;
								result.message = err.getText();
								sendStatus(result);
							} else if (err.getCode().equalsIgnoreCase("H730")) {
								result.message = err.getText();
								result.changeCount = 1;
								sendStatus(result);
							} else if (err.getCode().equalsIgnoreCase("K9220")) {
								result.message = err.getText();
								result.changeCount = 1;
								sendStatus(result);
							} else {
								sendStageOne();
							}
							return;
						}

						fillTripResult(resp, result);
						sendStatus(result);
						return;
					}

					sendStageOne();
				} catch (Exception e) {
					e.printStackTrace();
					sendStageOne();
				}
			}
		}.start();
		return true;
	}

	/**
	 * Looks up stop suggestions for the text str. Only suggestions of type 1 become Station
	 * objects of type "stop". A failed read or parse calls sendReceiveFailed. Otherwise
	 * sendInternalData receives the list, which may be empty.
	 */
	@Override
	public final boolean requestByUrl(final String str) {
		new Thread() {

			@Override
			@SuppressWarnings("deprecation")
			public void run() {
				setName("JSONRequetsThread");

				try {
					StringBuilder url = new StringBuilder(serverUrl);
					url.append(suggestPath);

					url.append("?start=1");
					url.append("&tpl=suggest2json");
					url.append("&REQ0JourneyStopsS0A=255");
					url.append("&REQ0JourneyStopsB=12");
					url.append("&js=true");

					// The search text is encoded with the provider charset. A null str throws
					// here, and the outer catch reports sendReceiveFailed.
					url.append(String.format(Locale.getDefault(),
							"&S=%s?",URLEncoder.encode(str.toString(), encoding)));


					if (DEBUG)
						Log.e("DEBUG", "" + url.toString());

					StopResponse sResp = null;
					try {

						BufferedReader r = connectReader(url.toString());
						StringBuffer stringBuffer = new StringBuffer();
						String line;
						while ((line = r.readLine()) != null) {
							stringBuffer.append(line + "\n");
						}

						String resp = stringBuffer.toString();
						// The reply is a script wrapping a JSON object. Removing the prefix and
						// suffix leaves bare JSON for Gson, for example
						// "SLs.sls={...};SLs.showSuggestion();" becomes "{...}".
						resp = resp.replace("SLs.sls=", "");
						resp = resp.replace(";SLs.showSuggestion();", "");

						sResp = new Gson().fromJson(resp, StopResponse.class);
					} catch (Exception e2) {
						e2.printStackTrace();
						sendReceiveFailed();
						return;
					}

					StationList data = new StationList();
					if(sResp != null) {
						if(sResp.suggestions != null) {
							for (int i = 0; i < sResp.suggestions.length; i++) {
								Suggestions sug = sResp.suggestions[i];
								// Entries of any other type are skipped. The xcoord value is
								// stored as longitude and ycoord as latitude.
								if(sug.type == 1) {
									Station s = new Station();
									s.setName(sug.value);
									s.setLatitude(sug.ycoord);
									s.setLongitude(sug.xcoord);
									s.setObjectname(null);
									s.setPlace(null);
									s.setType("stop");
									s.setStopID(sug.extId);
									data.addStation(s);
								}
							}
						}
					}
					sendInternalData(data);
				} catch (Exception e2) {
					e2.printStackTrace();
					sendReceiveFailed();
				}
			}
		}.start();
		return true;
	}

	/**
	 * The synchronized modifier only covers starting the thread; the board request itself runs
	 * unlocked. The outcomes differ by case. A missing table or an exception gives
	 * sendRequestTypeResult. A table without journeys gives sendDepartureError with an empty
	 * response carrying the station and type. Otherwise sendDepartureResult is called.
	 */
	@Override
	public synchronized final boolean requestDepartures(final Station station, final boolean useETA, final REQUEST_TYPE requestType) {
		new Thread() {

			@Override
			public void run() {
				setName("RequetDMThread");

				try {
					StringBuilder url = new StringBuilder(serverUrl);
					url.append(boardPath);

					// Asks for departures of every product class, up to 50 journeys, for the
					// station's stop ID.
					url.append("?productsFilter=").append(productMask());
					url.append("&boardType=dep");
					url.append("&start=yes");
					url.append("&maxJourneys=50");
					url.append("&hcount=0");
					url.append("&L=vs_java3");
					url.append("&input=").append(station.getStopID());

					if (DEBUG)
						Log.e("DEBUG", "" + url.toString());

					StationTable table = fetchStationTable(url.toString());
					if (table != null) {
						DepartureResponse resp = buildDepartures(table, station,
								requestType);
						if (resp == null) {
							resp = new DepartureResponse();
							resp.requestType = requestType;
							resp.station = station;
							sendDepartureError(resp);
						} else {
							resp.requestType = requestType;
							sendDepartureResult(resp);
						}
					} else {
						sendRequestTypeResult(requestType);
					}
				} catch (Exception exc) {
					exc.printStackTrace();
					sendRequestTypeResult(requestType);
				}
			}
		}.start();

		return true;
	}

	/**
	 * Finds up to 50 stops within 10000 of the given coordinates, across all product classes. Any
	 * stops found go to sendInternalDataRetry. A null response, zero stops or an exception ends in
	 * sendStageDone.
	 */
	@Override
	public final boolean requestByLocation(String query, String filter, final double latitude, final double longitude) {
		new Thread() {

			@Override
			public void run() {
				NearByResponse nResp = null;
				setName("RequetsThread");

				try {
					StringBuilder url = new StringBuilder(serverUrl);
					url.append(nearbyPath);

					url.append("?performLocating=2&tpl=stop2json");
					url.append("&look_maxno=50");
					url.append("&look_maxdist=10000");
					// one bit per product class
					url.append("&look_stopclass=").append((1 << productCount) - 1);
					// Coordinates are sent as integer micro-degrees and truncated toward zero, so
					// latitude 48.2082 becomes 48208200.
					url.append("&look_x=").append((int) (longitude * 1E06));
					url.append("&look_y=").append((int) (latitude * 1E06));

					if (DEBUG)
						Log.e("DEBUG", "" + url.toString());

					try {
						// A read or parse failure is only printed here. nResp stays null and the
						// check below turns that into sendStageDone.
						nResp = new Gson().fromJson(connectReader(url.toString()), NearByResponse.class);
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					// Both a null response and zero stops end in sendStageDone.
					if (nResp != null && nResp.stops != null && nResp.stops.length > 0) {
						StationList data = new StationList();
						for (int i = 0; i < nResp.stops.length; i++) {
							Stop stop = nResp.stops[i];
							Station s = new Station();
							data.addStation(s);
							s.setName(stop.name);
							s.setObjectname(null);
							// The distance is truncated to an int, so 152.9 is stored as 152.
							s.setLastdistancetostation((int) stop.dist);
							s.setLatitude(stop.y);
							s.setLongitude(stop.x);
							s.setPlace(null);
							s.setType("stop");
							s.setStopID(stop.extId);
						}
						sendInternalDataRetry(data);
					} else {
						sendStageDone();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					sendStageDone();
				}
			}
		}.start();
		return true;
	}

	/**
	 * Builds a string of productCount '1' characters, one flag per product class, so no class is
	 * filtered out. With 14 classes this gives "11111111111111". Both the board URL and the trip
	 * Prod use it.
	 */
	protected final String productMask() {
		StringBuilder sb = new StringBuilder(productCount);
		for (int i = 0; i < productCount; ++i) {
			sb.append('1');
		}
		return sb.toString();
	}

	/**
	 * Starts nothing and reports false.
	 */
	@Override
	public final boolean startRequests() {
		return false;
	}

	/**
	 * Serialises reqc with Simple XML and POSTs it with an XML declaration in front. The reply is
	 * read whole and parsed into ResC. Read or parse failures return null. Errors while
	 * serialising, building the URI or executing the POST propagate to the caller's catch.
	 */
	private ResC fetchTrip(String url, ReqC reqc) throws Exception {
		// Convert the request object to XML Text
		Serializer serial = new Persister();

		// Collects the serializer's output in memory, turning each written byte into one char.
		// toString returns what was collected.
		OutputStream stream = new OutputStream() {
			private StringBuilder string = new StringBuilder();

			@Override
			public void write(int b) throws IOException {
				this.string.append((char) b);
			}

			@Override
			public String toString() {
				return this.string.toString();
			}
		};
		serial.write(reqc, stream);
		String xmlSend = stream.toString();

		if (Application.isDebugMode()){
			Log.e("URL", "fetchTrip: " + url);
			Log.e("DEBUG", "xmlSend:" + xmlSend);
		}

		String enc = this.charset;
		// Falls back to ISO-8859-1 if charset is empty, so StringEntity and InputStreamReader
		// always get a named charset.
		if(enc == null || enc.length() <= 0)
			enc = "ISO-8859-1";
		// Send the request to the server

		final HttpParams httpParams = new BasicHttpParams();
		// Only the socket read timeout (45 s) is set; the connection timeout keeps the client
		// default.
		HttpConnectionParams.setSoTimeout(httpParams, 45000);

		HttpClient httpclient = new DefaultHttpClient(httpParams);

		HttpPost httpget = new HttpPost();

		httpget.setURI(new URI(url));

		httpget.setHeader("Cache-Control", "no-cache");
		httpget.setHeader("User-Agent", "DBNavigator/2.1.7 CFNetwork/609 Darwin/13.0.0");


		// The body is the XML declaration followed by the serialised request, encoded with enc and
		// sent as text/xml.
		StringEntity se = new StringEntity("<?xml version=\"1.0\" ?>" + xmlSend, enc);
		se.setContentType("text/xml");
		httpget.setEntity(se);

		HttpResponse resp = httpclient.execute(httpget);
		HttpEntity e = resp.getEntity();
		InputStream in = e.getContent();
		// The reply is decoded with the same charset as the request, not with a charset declared
		// in the response. connectReader does it the other way.
		InputStreamReader r = new InputStreamReader(in, enc);
		BufferedReader bufReader = new BufferedReader(r);

		try {
			StringBuffer stringBuffer = new StringBuffer();
			String inputLine = "";
			while ((inputLine = bufReader.readLine()) != null) {
				stringBuffer.append(inputLine + "\n");
			}

			String xml = stringBuffer.toString();

			Log.e("DEBUG", "xmlReceive:" + xml);
			// Convert the xml text to a response object
			ResC responseObject = serial.read(
					ResC.class,xml);

			// Now you can access the elements of your XML sting
			return responseObject;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads a departure board over a plain URLConnection and decodes it with charset. Read or
	 * parse failures return null and log whatever text was read. Errors from URL or openConnection
	 * are thrown as IOException.
	 */
	private StationTable fetchStationTable(String url) throws IOException {
		// Creating the instances for the server requests and the XML conversion
		Serializer serial = new Persister();

		URL u = new URL(url);

		String xml = null;
		URLConnection conn = u.openConnection();
		try {
			// Send the request to the server
			InputStream in = conn.getInputStream();
			InputStreamReader r = new InputStreamReader(in, this.charset);
			BufferedReader bufReader = new BufferedReader(r);

			StringBuffer stringBuffer = new StringBuffer();
			String inputLine = "";
			while ((inputLine = bufReader.readLine()) != null) {
				stringBuffer.append(inputLine + "\n");
			}

			xml = stringBuffer.toString();
			// Text without a <StationTable> tag is wrapped in one, so the parser gets a single
			// root of the StationTable type.
			if (!xml.contains("<StationTable>")) {
				xml = "<StationTable>" + xml + "</StationTable>";
			}

			return serial.read(StationTable.class, xml);

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		Log.e("DEBUG", "" + xml);
		return null;
	}

	/**
	 * create a new buffered reader by calling an url with the default http
	 * client
	 */
	@SneakyThrows
	public static BufferedReader connectReader(final String url) {
		// Opens a GET with a 45 s read timeout and returns a reader over the response body.
		// Checked exceptions from URI parsing or execution pass out unchecked through
		// SneakyThrows, so callers must catch Exception.
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParams, 45000);

		HttpClient httpclient = null;

		if (DEBUG)
			Log.d("DEBUG", "connectBufferedReader: " + url);

		httpclient = new DefaultHttpClient(httpParams);

		HttpGet httpget = new HttpGet();

		httpget.setURI(new URI(url));

		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse resp = httpclient.execute(httpget);

		HttpEntity e = resp.getEntity();

		// The charset comes from the response Content-Type. If none is declared, ISO-8859-1 is
		// used.
		String encoding = EntityUtils.getContentCharSet(e);

		if (DEBUG)
			Log.e("DEBUG", "connectBufferedReader encoding:" + encoding);

		if(encoding == null) // default encoding
			encoding = "ISO-8859-1";

		InputStream in = e.getContent();
		InputStreamReader r = new InputStreamReader(in, encoding);
		BufferedReader bufReader = new BufferedReader(r);

		return bufReader;
	}

	/**
	 * The start fields are read first and replaced by the stop fields when startLoc is false.
	 * TYPE_ID gives a trip Station with external ID and name. TYPE_NAME gives an Address with only
	 * the name. TYPE_POSITION gives a WGS84 Poi with x and y as strings. Any other type returns
	 * null.
	 */
	protected static Object convertLocation(TripHistory tp, boolean startLoc) {
		int type = tp.getStartType();
		String stationID = tp.getStartID();
		String name = tp.getStartName();
		int y = tp.getStartLatitude();
		int x = tp.getStartLongitude();

		if(!startLoc) {
			type = tp.getStopType();
			stationID = tp.getStopID();
			name = tp.getStopName();
			y = tp.getStopLatitude();
			x = tp.getStopLongitude();
		}

		Object retOj = null;

		switch (type) {
		case TripHistory.TYPE_ID:
			at.valtetia.app.net.xml.hafas.trip.Station station = new at.valtetia.app.net.xml.hafas.trip.Station();
			station.setExternalId(stationID);
			station.setName(name);
			// Coordinates are attached only when both are non-zero. With y = 0 and x = 16373000,
			// the station is sent by ID and name alone.
			if(y != 0 && x != 0) {
				station.setX(x);
				station.setY(y);
			}

			retOj = station;
			break;

		case TripHistory.TYPE_NAME:
			Address address = new Address();
			address.setName(name);
			retOj = address;
			break;
		case TripHistory.TYPE_POSITION:
			Poi poi = new Poi("WGS84", String.valueOf(x), String.valueOf(y));
			retOj = poi;
			break;
		}
		return retOj;
	}

	/**
	 * Copies the connection context text into departureName, which requestWithStatus later sends
	 * back to page. It also stores the response language in lineName, stamps referenceMillis, and
	 * builds journeys from every connection list. Exceptions are only printed. Because journeys is
	 * assigned after the loop, a failure part way leaves result.journeys as it was.
	 */
	private static void fillTripResult(ResC resp, TripResult result) {
		try {
			ConRes res = resp.getConRes();
			result.departureName = res.getConResCtxt().getText();
			result.lineName = resp.getLang();
			result.referenceMillis = System.currentTimeMillis();

			Vector<Journey2> mJourneys = new Vector<Journey2>();
			List<ConnectionList> connectionList = res
					.getConnectionLists();
			for (int i = 0; i < connectionList.size(); i++) {
				ConnectionList connects = connectionList.get(i);
				addConnections(mJourneys, connects);
			}
			result.journeys = mJourneys;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each Connection into one Journey2 with its transfer count, its duration if present,
	 * and one Segment per non-null section. A connection without sections is still added as an
	 * empty journey. Section times are resolved against the overview date, or against the current
	 * date if the connection has none.
	 */
	private static void addConnections(Vector<Journey2> journeys
			, ConnectionList connectionList) {
		List<Connection> mConnects = connectionList.getConnections();
		for (int i = 0; i < mConnects.size(); i++) {
			Connection conn = mConnects.get(i);
			Journey2 tripJourney = new Journey2();

			Overview overview = conn.getOverview();
			tripJourney.changes = overview.getTransfers();

			if (overview.getDuration() != null
					&& overview.getDuration().getTime() != null) {
				Time duration = overview.getDuration().getTime();

				tripJourney.setDuration(duration.getTimeInHours());
				tripJourney.durationMillis  = duration.getTime().getTime();
			}
			Date calendarDate = null;
			if(overview.getDate() != null)
				calendarDate = overview.getDate().getDate();

			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			if(calendarDate != null)
				calendar.setTime(calendarDate);

			ConSectionList csl = conn.getConSectionList();
			if (csl != null) {
				List<ConSection> conSections = csl.getSections();
				if (conSections != null && conSections.size() > 0 ) {
					for (int j = 0; j < conSections.size(); j++) {
						ConSection section = conSections.get(j);
						if (section != null) {
							Segment segment = new Segment();

							BasicStop basicStopDep = section.getDeparture()
									.getBasicStop();
							Dep dep = basicStopDep.getDep();

							Station dStation = basicStopDep.getRouteStation();

							String str = dep.getPlatform().getText();

							dep.getTime().getTimeInHours();
							// A clone is passed so that converting the departure time cannot
							// change the base calendar used for the arrival time.
							long departureTime = dep.getTime().getTimeInMillis((Calendar) calendar.clone());

							BasicStop basicStopArr = section.getArrival()
									.getBasicStop();

							Arr arr = basicStopArr.getArr();

							Station arrStation = basicStopArr.getRouteStation();

							arr.getTime().getTimeInHours();

							arr.getPlatform().getText();
							long arrivalTime = arr.getTime().getTimeInMillis((Calendar) calendar.clone());
							// Whole minutes between departure and arrival, truncated by integer
							// division. From 10:05 to 10:47 gives 2,520,000 ms, which is 42
							// minutes.
							int length = (int) ((arrivalTime - departureTime) / 1000 / 60);

							segment.durationMinutes = length;
							// The arrival stop name is the default direction. A DIRECTION
							// attribute found below replaces it.
							segment.direction = arrStation.getName();

							GisRoute gisRoute = section.getGisRoute();

							// A FOOT route or a walk element sets transportType 5, the same value
							// productTypeOf gives for "transfer" and "fuss".
							if(gisRoute != null && gisRoute.getType() != null) {
								if(gisRoute.getType().equalsIgnoreCase("FOOT")) {
									segment.transportType = 5;
								}
							}

							if(section.getWalk() != null) {
								segment.transportType = 5;
							}

							String direction = null;
							// Stays -1 unless a pass list is present. It ends up in
							// segment.lineIndex.
							int index = -1;
							Journey jo = section.getJourney();
							if(jo != null) {
								JourneyAttributeList list = jo.getJourneyAttributeList();

								if(list != null) {
									if(list.getAttributes() != null) {
										direction = null;
										List<JourneyAttribute> attributes = list.getAttributes();

										// DIRECTION takes the first variant's text and OPERATOR
										// the last variant's. NAME sets transportName from the
										// first variant. CATEGORY tries each variant's trimmed
										// text with productTypeOf and keeps the first type that is
										// not -1. If none matches, transportType keeps its earlier
										// value.
										for (int k = 0; k < attributes.size(); k++) {
											Attribute attribute = attributes.get(k).getAttribute();

											if (attribute != null) {

												String attrType = attribute.getType();
												if (attrType != null) {
													if (attrType
															.equalsIgnoreCase("DIRECTION")) {
														direction = attribute
																.getAttributes().get(0).getText();
													} else if (attrType
															.equalsIgnoreCase("OPERATOR")) {
														List<AttributeVariant> variants = attribute
																.getAttributes();
														segment.operatorName = variants.get(variants.size() - 1).getText();
													} else if (attrType
															.equalsIgnoreCase("CATEGORY")) {
														String code = attribute
																.getCode();

														try {
															// A non-numeric category code throws here, and the
															// catch sets transportType to -1. A numeric code is
															// only used in the debug log.
															int lineType = Integer.valueOf(code);

															List<AttributeVariant> attributeVariants = attribute
																	.getAttributes();
															for (int l = 0; l < attributeVariants
																	.size(); l++) {
																AttributeVariant yy = attributeVariants
																		.get(l);
																if (yy != null) {
																	String attribtype = yy.getType();
																	code = yy
																			.getText()
																			.trim();

																	int internalLineTypeId = productTypeOf(code);

																	if (Application.isDebugMode()) {
																		Log.e("DEBUG", "type:"
																				+ attribtype
																				+ " "
																				+ i
																				+ " - Code:"
																				+ lineType
																				+ " internalLineTypeId:" + internalLineTypeId
																				+ " NAME:" + attribute.getAttributes().get(0).getText());
																	}

																	if (internalLineTypeId != -1) {
																		segment.transportType = internalLineTypeId;
																		break;
																	}
																}
															}
														} catch (Exception e) {
															e.printStackTrace();
															segment.transportType = -1;
														}
													} else if (attrType
															.equalsIgnoreCase("NUMBER")) {
														attribute.getAttributes();
													} else if (attrType
															.equalsIgnoreCase("NAME")) {
														segment.transportName = attribute
																.getAttributes().get(0).getText();
													}
												}
											}
										}
									}
								}

								// Every stop of the pass list is added both as a station and as a
								// map point. lineIndex becomes the last position, so 5 stops give
								// 4.
								PassList passList = jo.getPassList();
								if(passList != null ) {
									if(passList.getStops() != null) {
										List<BasicStop> stops = passList.getStops();
										index = stops.size() - 1;
										for (int k = 0; k < stops.size(); k++) {
											BasicStop b = stops.get(k);
											Station station = b.getRouteStation();
											segment.stations.add(station);

											Segment.Point p = new Segment.Point();
											p.longitude1E6 = station.getLongitude();
											p.latitude1E6 = station.getLatitude();
											segment.points.add(p);
										}
									}
								}
							} else { // walk
								// Without a journey element, the map line is just the departure
								// and arrival stations.
								Segment.Point p = new Segment.Point();
								p.longitude1E6 = dStation.getLongitude();
								p.latitude1E6 = dStation.getLatitude();
								segment.points.add(p);

								p = new Segment.Point();
								p.longitude1E6 = arrStation.getLongitude();
								p.latitude1E6 = arrStation.getLatitude();
								segment.points.add(p);
							}

							{
								// Each segment gets exactly two StopTime entries, departure then
								// arrival, whatever the pass list holds.
								StopTime stopTime = new StopTime();
								stopTime.station = dStation;
								stopTime.time = new Date(departureTime);
								segment.stops.add(stopTime);
								stopTime = new StopTime();
								stopTime.station = arrStation;
								stopTime.time = new Date(arrivalTime);
								segment.stops.add(stopTime);
							}

							if(direction != null)
								segment.direction = direction;
							segment.lineIndex = index;
							// The departure platform text is stored as the segment's lineName.
							segment.lineName = str;
							tripJourney.addPart(segment);

						}

					}
				}
			}
			journeys.add(tripJourney);
		}
	}

	/**
	 * Returns null when the table has no journeys. Otherwise each journey is merged into the
	 * station's Line list, and each departure is added to its line as a Countdown. Line types,
	 * numbers and the app's filter output are then rebuilt on the station. An exception stops the
	 * loop part way, but the response is still returned.
	 */
	private DepartureResponse buildDepartures(StationTable table,
			Station station, REQUEST_TYPE requestType) {
		// Taken once, so every countdown in this response shares the same reference time.
		long current = System.currentTimeMillis();

		List<at.valtetia.app.net.xml.hafas.Journey> journeys = table
				.getJournies();

		DepartureResponse resp = null;

		if (journeys == null || journeys.size() <= 0) {
			if (DEBUG)
				Log.e("DEBUG", "No line numbers found");
		} else {
			resp = new DepartureResponse(station);
			resp.requestType = requestType;

			try {

				List<Line> lines = station.getLines();
				if (lines != null) {
					// Existing lines get empty departure lists first, so departures from an
					// earlier request do not remain next to the new ones.
					for (int i = 0; i < lines.size(); i++) {
						Line line = lines.get(i);
						if (line != null)
							line.departures = new Vector<Countdown>();
					}
				}
				Line line;
				String s;

				for (int i = 0; i < journeys.size(); i++) {
					at.valtetia.app.net.xml.hafas.Journey journey = journeys.get(i);

					if (journey != null) {

						line = new Line();

						if (journey.getDir() != null) {
							line.direction = journey.getDir();
						} else {
							line.direction = journey.getTargetLoc();
						}

						s = journey.getProd();

						if (s != null) {
							// Products look like "name#code". "Bus 13A#Bus" gives type "Bus",
							// lineName "13A" and typeId 1. For typeId 3 only the code is kept, so
							// "ICE 123#ICE" becomes "ICE". For typeId 6 a name of up to 3
							// characters gets the code prefixed, so "U 4#U" becomes "U4". A longer
							// name is replaced by the code.
							String[] chunks = s.split("#");
							String codename = null;
							try {
								if (chunks != null && chunks.length >= 2) {

									codename = chunks[1].trim();

									line.type = chunks[1].trim();
									line.lineName = chunks[0].replace(line.type, "").trim();
									line.typeId = productTypeOf(codename);


									if(line.typeId == 3)
										line.lineName = codename;
									else if(line.typeId == 6) {
										if(line.lineName.length() <= 3)
											line.lineName = codename + line.lineName;
										else 
											line.lineName = codename;
									}
								}else
									line.lineName = journey.getHafasname();
							} catch (Exception e) {
								e.printStackTrace();
								line.lineName = journey.getHafasname();
							}
						} else
							line.lineName = journey.getHafasname();

						// A line with the same direction and name as an existing one is reused, so
						// its departures collect under a single Line.
						line = HafasClient.findOrAddLine(station, line);

						String date = journey.getFpDate();
						String time = journey.getFpTime();
						// fpDate is dd.MM.yy and fpTime is HH:mm. The date's calendar receives
						// only hour and minute from the time, so seconds stay zero.
						// The formats are shared by the request threads of this client.
						Date date1, date2;
						synchronized (dateFormat) {
							date1 = dateFormat.parse(date);
							date2 = timeFormat.parse(time);
						}
						Calendar c = Calendar
								.getInstance(Locale.getDefault());
						c.setTime(date1);

						Calendar c1 = Calendar.getInstance(Locale
								.getDefault());
						c1.setTime(date2);

						c.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
						c.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));

						Countdown countdown = Countdown.create(current
								,0, c, line.direction);

						// Delay minutes, platform and info text are copied onto the countdown as
						// extraMinutes, prefix and suffix.
						countdown.extraMinutes = journey
								.getDelayInMin();
						countdown.prefix = journey.getPlatform();
						countdown.suffix = journey.getInfo();

						if (line.departures == null)
							line.departures = new Vector<Countdown>();

						line.departures.add(countdown);

					}

				}

				// Runs once after all journeys have been merged, so types and numbers reflect the
				// complete line list.
				Station.createLineTypes(station);
				station.createLineNumbers();
				station.setListOutput(app.getLineFilter(station));

			} catch (Exception e) {
				e.printStackTrace();
				if (DEBUG)
					Log.e("DEBUG", "No line numbers found");
			}
		}

		return resp;
	}

	/**
	 * Compares direction and lineName case-insensitively and returns the first existing line that
	 * matches both. Otherwise it appends the given line and returns it. The station's list is
	 * created if it is null.
	 */
	private static Line findOrAddLine(Station station, Line line) {
		if (station.lines == null) {
			station.lines = new ArrayList<Line>();
		}

		Line myL = null;
		for (int j = 0; j < station.lines.size(); j++) {
			myL = station.lines.get(j);

			if (myL.direction.equalsIgnoreCase(line.direction)) {
				if (myL.lineName.equalsIgnoreCase(line.lineName))
					return myL;
			}
		}
		station.lines.add(line);
		return line;
	}

	/**
	 * Maps a product code, case-insensitively, to an internal type number from 1 to 7, or to -1
	 * for unlisted codes and those the first branches list. Branches are checked in order and the
	 * first match wins. For example, "tram" gives 2, "U" gives 6 and "ICE" gives 3.
	 */
	private static int productTypeOf(String type) {
		int lineType = -1;
		// These groups return -1, the same as an unlisted code.
		if (type.equalsIgnoreCase("unknown") || type.equalsIgnoreCase("map") || type.equalsIgnoreCase("empty")) {
			lineType = -1;	
		} else if (type.equalsIgnoreCase("hbb") || type.equalsIgnoreCase("sbb") || type.equalsIgnoreCase("lift") || type.equalsIgnoreCase("fähre") || type.equalsIgnoreCase("kat") || type.equalsIgnoreCase("schiff")) {
			lineType = -1;
		} else if (type.equalsIgnoreCase("FAE") || type.equalsIgnoreCase("SCH") || type.equalsIgnoreCase("AS") ) {
			lineType = -1;
		} else if (type.equalsIgnoreCase("KAT") || type.equalsIgnoreCase("BAT") || type.equalsIgnoreCase("BAV") ) {
			lineType = -1;
		} else if(type.equalsIgnoreCase("FÆRGE")) {
			lineType = -1;
		} else if
		(type.equalsIgnoreCase("Bus")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("o-bus")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("NFB")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("SEV")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("BUSSEV")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("BSV")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("FB")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("EXB")) {
			lineType = 1;
		}else if
		(type.equalsIgnoreCase("TRO")) {
			lineType = 1;
		}else if
		(type.equalsIgnoreCase("HOG")) {
			lineType = 1;
		}  else if
		(type.equalsIgnoreCase("NMG")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("BYBUS")) {
			lineType = 1;
		}  else if
		(type.equalsIgnoreCase("X-BUS")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("HV-BUS")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("T-BUS")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("TOGBUS")) {
			lineType = 1;
		} else if
		(type.equalsIgnoreCase("Tram")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("ntr")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("lkb")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("lvk")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("schw-b")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("stb")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("str")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("zahnr")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("TRA")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("WLB")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("STRWLB")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("NFT")) {
			lineType = 2;
		} else if
		(type.equalsIgnoreCase("U")) {
			// Codes mapped to 6 get the short-name prefixing in buildDepartures.
			lineType = 6;
		} else if 
		(type.equalsIgnoreCase("MET")) {
			lineType = 6;
		}else if 
		(type.equalsIgnoreCase("METRO")) {
			lineType = 6;
		} else if  
		(type.equalsIgnoreCase("S")) {
			lineType = 6;
		} else if
		(type.equalsIgnoreCase("RT")) {
			lineType = 6;
		}else if
		(type.equalsIgnoreCase("rsb")) {
			lineType = 6;
		} else if
		(type.equalsIgnoreCase("S-TOG")) {
			lineType = 6;
		} else if
		(type.equalsIgnoreCase("seilbahn")) {
			lineType = 7;
		} else if
		(type.equalsIgnoreCase("sb")) {
			lineType = 7;
		} else if
		(type.equalsIgnoreCase("gb")) {
			lineType = 7;
		} else if
		(type.equalsIgnoreCase("lb")) {
			lineType = 7;
		}else if
		(type.equalsIgnoreCase("fun")) {
			lineType = 7;
		}else if
		(type.equalsIgnoreCase("sl")) {
			lineType = 7;
		} else if
		(type.equalsIgnoreCase("transfer")) {
			lineType = 5;
		} else if
		(type.equalsIgnoreCase("fuss")) {
			lineType = 5;
		} else if
		(type.equalsIgnoreCase("taxi")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("rfb")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("RUF")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("RFT")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("LT")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("AST")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("ALT")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("BUXI")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("TELEBUS")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("TELETAXI")) {
			lineType = 4;
		} else if
		(type.equalsIgnoreCase("RJ")) {
			// Codes mapped to 3 make buildDepartures show only the code as the line name.
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("ICE")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("WB")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("ave")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("cis")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("em")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("es")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("est")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("flug")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("fyr")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("lyn")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("tgv")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("tha")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("x2")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("IC")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("EN")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("OIC")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("als")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("arc")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("atr")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("cnl")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("ec")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("eic")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("ex")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("icn")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("ip")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("nc")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("oec")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("s2")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("sc")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("tlg")) {
			lineType = 3;
		}else if
		(type.equalsIgnoreCase("Rex")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("R")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("erx")) {
			lineType = 3;
		}else if
		(type.equalsIgnoreCase("me")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("re")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("EZ")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("atb")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("dpn")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("er")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("EZ")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("ire")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("dk")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("km")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("n")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("os")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("pcc")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("rb")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("re")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("rer")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("skm")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("skw")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("sp")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("via")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("wkd")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("wr")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("IR")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("s1")) {
			lineType = 3;
		}else if
		(type.equalsIgnoreCase("s2")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("s3")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("s4")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("s5")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("s6")) {
			lineType = 3;
		} else if
		(type.equalsIgnoreCase("s7")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("s8")) {
			lineType = 3;
		}  else if
		(type.equalsIgnoreCase("s9")) {
			lineType = 3;
		} else if
		(type.contains("Ø")) {
			lineType = 3;
		} else if (type.equalsIgnoreCase("ØR")) {
			lineType = 3;
		}  else if (type.equalsIgnoreCase("RA")) {
			lineType = 3;
		}  else if (type.equalsIgnoreCase("RX")) {
			lineType = 3;
		}  else if (type.equalsIgnoreCase("PP")) {
			lineType = 3;
		}  else if (type.equalsIgnoreCase("ICL")) {
			lineType = 3;
		}
		return lineType;
	}
}
