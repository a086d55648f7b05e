/*
 * Fetches departures, traffic disruptions and news from a realtime JSON API and posts the results
 * through the inherited handler messages, building on the EFA request logic of its superclass.
 * Superclass result, error and failure callbacks are intercepted here: when the station's stop id
 * maps to realtime stop numbers, a monitor request is queued through Volley. Its answer is merged
 * into the station's lines and sent, and the original callback is replayed only if that request
 * fails or finds no departures. startRequests fires two independent list requests whose parsed
 * entries become Info objects sent to the handler. All network work is asynchronous, so each
 * public method returns before any handler message is posted.
 */
package at.valtetia.app.net.wienerlinien;

import android.os.Handler;
import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.database.StationDatabase;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.WLRealTimeRBL;
import at.valtetia.app.internal.Countdown;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.internal.Line;
import at.valtetia.app.net.efa.EfaRequest;
import at.valtetia.app.net.json.wl.WLDMResponse;
import at.valtetia.app.net.xml.efa.ItdServingLine;
import at.valtetia.common.app.analytics.AnalyticsTracker;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Wiener Linien Specific Service to fetch departures.
 * Basic Functions are inherited from EFA
 */
public final class WienerLinienDepartureClient extends EfaRequest {

	/**
	 * Gates log(); it starts from the application's debug flag, and because it is not final it can
	 * be changed at runtime.
	 */
	public static boolean DEBUG_LOGGING = Application.debugMode;
	
	/**
	 * Created once in the constructor; the monitor, traffic info and news requests all go through
	 * this queue, and their listeners run when Volley delivers the replies.
	 */
	private RequestQueue requestQueue;
	
	private String baseUrl;
	
	private String monitorPath;
	
	private String trafficInfoPath;

	private String newsPath;

	private StationDatabase database;
	
	/**
	 * Parses timestamps in the API's JSON, which carry milliseconds and a numeric zone offset, for
	 * the message time and each departure's planned and real times.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ" , Locale.getDefault());
	
	/**
	 * Parses the day.month.year hour:minute strings in the ausVon and ausBis attributes of traffic
	 * infos and POIs.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm" , Locale.getDefault());
	
	public WienerLinienDepartureClient(AnalyticsTracker callback,
			Handler handler, Application application) {
		super(callback, handler, application);
		
		database = application.stationDatabase;
		// The queue is bound to the application context, so it lives as long as this client and
		// not one screen.
		requestQueue = Volley.newRequestQueue(application);
		
		
		// The paths below are concatenated directly onto this value, so it must already end with
		// the separator that precedes them.
		baseUrl = provider.getRealtimeapi();
		
		// The sender parameter is built once and prefixed into every path, so each of the three
		// request types carries it without further work.
		String parameterStringSender = "sender=" + (Application.debugMode ? "YOUR_DEBUG_SENDER_ID" : "YOUR_SENDER_ID");
		
		monitorPath = "monitor?" + parameterStringSender;

		trafficInfoPath = "trafficInfoList?" + parameterStringSender;
		
		newsPath = "newsList?" + parameterStringSender;
	}

	private static void log(String txt) {
		if( DEBUG_LOGGING )
			Log.d("WIEN", txt);
	}
	
	/**
	 * Synchronized on this client, like loadDepartures, so a new departure request and a monitor
	 * lookup triggered from a callback never interleave on the same instance.
	 */
	@Override
	public final synchronized boolean requestDepartures(Station station,
			boolean accessibilityMode, DepartureResponse.REQUEST_TYPE requestType) {
		return super.requestDepartures(station, accessibilityMode,
				requestType);
	}
	/**
	 * Tries the realtime monitor first; only when no request could be queued (no stop numbers) is
	 * the EFA result passed straight on. Otherwise loadDepartures sends either the enriched result
	 * or this same data later (type 0).
	 */
	@Override
	public final void sendDepartureResult(DepartureResponse data) {
		if( !loadDepartures(data.station, data.requestType, data, 0) ) {
			super.sendDepartureResult(data);
		}
	}
	@Override
	public final void sendDepartureError(DepartureResponse data) {
		// This specific error code sends the same station request again to a fixed alternative EFA
		// endpoint instead of reporting the error.
		if( data != null && data.errorCode != null && data.errorCode.equals("VOR-OGDR01") ) {
			super.requestDeparturesFromUrl(data.station, true, data.requestType, "http://www.anachb"+".at/vip2/");
		} else {
			// A null response cannot be looked up, so it goes straight to the handler as an error;
			// otherwise the monitor is tried with fallback type 1.
			if( data == null || !loadDepartures(data.station, data.requestType, data, 1) ) {
				super.sendDepartureError(data);
			}
		}
		
	}
	@Override
	public final void sendRequestTypeResult(DepartureResponse.REQUEST_TYPE requestType) {
		super.sendRequestTypeResult(requestType);
	}
	@Override
	public final void sendStageOne() {
		super.sendStageOne();
	}
	
	/**
	 * Retries once against the alternative endpoint: if the failing response already starts with
	 * that host, the retry has happened and the monitor is tried next. A null station or response
	 * also skips the retry, and when no monitor request can be queued only the request type is
	 * reported.
	 */
	@Override
	public final void notifyDeparturesFailed(Station station, DepartureResponse.REQUEST_TYPE request_type, String response) {
		if( station != null && response != null && !response.startsWith("http://www.anachb"+".at") ) {
			super.requestDeparturesFromUrl(station, true, request_type, "http://www.anachb"+".at/vip2/");
		} else {
			if( !loadDepartures(station, request_type, null, 2) ) {
				super.sendRequestTypeResult(request_type);
			}
		}
	}
	
	/**
	 * Queues the traffic info and news requests and returns true at once. Each reply independently
	 * posts either a list of infos or an empty result, so the handler can receive up to two
	 * messages, in either order.
	 */
	@Override
	public final boolean startRequests() {

		// WIEN LINIEN - DATA
				
		// Traffic Info
		String requestUrl = baseUrl + trafficInfoPath;
		log("Traffic WL URL:" + requestUrl);
		StringRequest request = new StringRequest(
			requestUrl, 
			new Response.Listener<String>() {
		
				@Override
				public void onResponse(String response) {
					if(response != null) {
						try {
							Gson gson = new GsonBuilder().create();
		                    WLDMResponse requestResponse = gson.fromJson(response.toString(),WLDMResponse.class);
		                    boolean gotInfo = false;
		                    boolean ok = false;
		                    if( requestResponse != null ) {
		                    	if( requestResponse.message != null ) {
			                    	log(""+requestResponse.message.messageCode + ": " + requestResponse.message.value);
			                    	
			                    	 // These three message codes mark the reply as ok, which skips
			                    	 // parsing; gotInfo stays false and an empty result is sent.
			                    	 // Any other code, or no message at all, falls through to
			                    	 // parsing the data block.
			                    	 switch(requestResponse.message.messageCode) {
										case 316:
											ok = true;
											break;
										case 317:
											ok = true;
											break;
										case 320:
											ok = true;
											break;
									}
		                    	}
		                    	 
		                    	 // A parse failure makes parseTrafficInfos return false, which
		                    	 // also ends in an empty result below.
		                    	 if( !ok && requestResponse.data != null ) {
	         	                	gotInfo = parseTrafficInfos(requestResponse.data);
		                    	 }
		                    }
		                    
		                    
	                    	// Exactly one message per reply: either sendInfos inside the parser or
	                    	// this empty result.
	                    	if( !gotInfo ) {
	                    		sendEmptyResult();
	         	            }
		                    
						}catch (Exception e) {
							 e.printStackTrace();
	                    	sendEmptyResult();
						}
					} else {
						log("Nothing received");
                    	sendEmptyResult();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					log("onErrorResponse: " + error.getLocalizedMessage());
					sendEmptyResult();
				}
				
			}
		);
		
		// News
		String requestUrl2 = baseUrl + newsPath;
		log("Traffic WL2 URL:" + requestUrl2);
		// Same flow as the traffic info request above, but over the news path and parsed as POIs.
		StringRequest request2 = new StringRequest(
						requestUrl2, 
						new Response.Listener<String>() {
					
				@Override
				public void onResponse(String response) {
					if(response != null) {
						try {
							Gson gson = new GsonBuilder().create();
		                    WLDMResponse requestResponse = gson.fromJson(response.toString(),WLDMResponse.class);
		                    boolean gotInfo = false;
		                    boolean ok = false;
		                    if( requestResponse != null ) {
		                    	if( requestResponse.message != null ) {
			                    	log(""+requestResponse.message.messageCode + ": " + requestResponse.message.value);
			                    	 switch(requestResponse.message.messageCode) {
										case 316:
											ok = true;
											break;
										case 317:
											ok = true;
											break;
										case 320:
											ok = true;
											break;
									}
		                    	}
		                    	 
		                    	 // Points of interest are read from pois and poiCategories instead
		                    	 // of trafficInfos.
		                    	 if( !ok && requestResponse.data != null ) {
	         	                	gotInfo = parsePoiInfos(requestResponse.data);
		                    	 }
		                    }
		                    
		                    
	                    	if( !gotInfo ) {
	                    		sendEmptyResult();
	         	            }
		                    
						}catch (Exception e) {
							 e.printStackTrace();
	                    	sendEmptyResult();
						}
					} else {
						log("Nothing received");
                    	sendEmptyResult();
					}
						
				}
			}, new Response.ErrorListener() {
						
				@Override
				public void onErrorResponse(VolleyError error) {
					log("onErrorResponse: " + error.getLocalizedMessage());
					sendEmptyResult();
				}
				
			}
		);
		
		
		// Both requests are queued before either reply can arrive; the return value does not
		// depend on their outcome.
		requestQueue.add(request);
		requestQueue.add(request2);
		
		return true;
	}

	/**
	 * Returns true only when a monitor request was queued, telling the caller not to send its own
	 * message. The type selects which superclass message is replayed when the request later fails
	 * or yields nothing: 0 result, 1 error, 2 request type. Because it is asynchronous, false
	 * never means the request failed.
	 */
	private synchronized boolean loadDepartures(final Station station, final DepartureResponse.REQUEST_TYPE requestType, final DepartureResponse data, final int type) {
		
		boolean ok = false;
		
		
		// A null station, no database, no stored row or a lookup exception all yield null, so no
		// request is made.
		String[] numbers = station == null ? null : getRblNumbers(station.getStopID());
		if( numbers != null ) {
			String requestUrl = baseUrl + monitorPath;
			
			// Each stop number becomes its own rbl parameter, e.g. numbers 12 and 34 give
			// monitor?sender=...&rbl=12&rbl=34.
			for (int i = 0; i < numbers.length; i++) {
				requestUrl+="&rbl=" + numbers[i];
			}
			
			// Asks the monitor to include long and short disruptions and elevator information
			// alongside departures.
			requestUrl+="&activateTrafficInfo=stoerunglang";
			requestUrl+="&activateTrafficInfo=stoerungkurz";
			requestUrl+="&activateTrafficInfo=aufzugsinfo";
			
			log("DM WL URL:" + requestUrl);
			
			StringRequest request = new StringRequest(requestUrl, 
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						if(response != null) {
								try {
									Gson gson = new GsonBuilder().create();
									WLDMResponse requestResponse = gson.fromJson(response.toString(),WLDMResponse.class);
									boolean ok = false;
									if( requestResponse != null && requestResponse.message != null ) {
										
										log(""+requestResponse.message.messageCode + ": " + requestResponse.message.value);
										// Only message code 1 is parsed; any other code leaves ok
										// false and triggers the fallback below.
										switch(requestResponse.message.messageCode) {
											case 1:
												ok = parseMonitors(requestResponse.data, station, requestType, requestResponse.message.getTime(timeFormat), data);
												break;
										}
									}
									
									
									// The same three-way fallback appears for a negative parse, a
									// thrown exception, a null body and a network error, so every
									// path posts exactly one message.
									if( !ok ) {
										switch(type) {
											// Calls go to the superclass directly, because the
											// overrides in this class would start another monitor
											// lookup.
											case 0:	WienerLinienDepartureClient.super.sendDepartureResult(data); break;
											case 1:	WienerLinienDepartureClient.super.sendDepartureError(data); break;
											case 2:	WienerLinienDepartureClient.super.sendRequestTypeResult(requestType);
										}
									}
									
									
								}catch (Exception e) {
									 e.printStackTrace();
		                    	 
									switch(type) {
											case 0:	WienerLinienDepartureClient.super.sendDepartureResult(data); break;
											case 1:	WienerLinienDepartureClient.super.sendDepartureError(data); break;
											case 2:	WienerLinienDepartureClient.super.sendRequestTypeResult(requestType);
									}
			                    	
								}
							} else {
								log("Nothing received");
								switch(type) {
									case 0:	WienerLinienDepartureClient.super.sendDepartureResult(data); break;
									case 1:	WienerLinienDepartureClient.super.sendDepartureError(data); break;
									case 2:	WienerLinienDepartureClient.super.sendRequestTypeResult(requestType);
								}
							}
						}
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							log(""+ error.getLocalizedMessage());
							switch(type) {
								case 0:	WienerLinienDepartureClient.super.sendDepartureResult(data); break;
								case 1:	WienerLinienDepartureClient.super.sendDepartureError(data); break;
								case 2:	WienerLinienDepartureClient.super.sendRequestTypeResult(requestType);
							}
						}
					}
				);
			requestQueue.add(request);
			
			// Means the request is queued, not that it succeeded.
			ok = true;
		}
		
		return ok;
	}

	/**
	 * Merges the monitors' departures into the station's lines and sends the response when at
	 * least one departure time parsed. The passed response is reused, so EFA data is sent together
	 * with the realtime countdowns; for fallback type 2 there is none, and a new one is created.
	 */
	private boolean parseMonitors(WLDMResponse.Data data, Station station, DepartureResponse.REQUEST_TYPE requestType, long liveTime, DepartureResponse response) {
		long cTime = System.currentTimeMillis();
		if(data != null && data.monitors != null && data.monitors.length > 0) {
			
			// Type 2 passes null data, so a fresh response is built around the station.
			if( response == null ) {
				response = new DepartureResponse();
			}
			
			response.requestType = requestType;
			response.station = station;
			
			
			WLDMResponse.Monitor monitor;
			WLDMResponse.Line[] lines;
			
			boolean foundCounters = false;
			for (int i = 0; i < data.monitors.length; i++) {
				
				monitor = data.monitors[i];
				if(monitor == null )
					continue;
				lines = monitor.lines;
				
				if( lines == null || lines.length <= 0 )
					continue;
				
				for(int q = 0;q < lines.length;q++) {
					
					if (lines[q] == null)
						continue;
					
					Line line = null;
					
					// The first station line that eqalsLine accepts receives these departures.
					List<Line> stationLines = station.getLines();
					if( stationLines != null && stationLines.size() > 0 ) {
						for (int j = 0; j < stationLines.size(); j++) {
							Line sl = stationLines.get(j);
							if( lines[q].eqalsLine(sl) ) {
								line = sl;
								break;
							}
						}
					}
					
					
					
					// A line not yet known to the station is created from the monitor data and
					// appended to station.lines, creating that list if needed.
					if( line == null ) {
						line = new Line();
						line.direction = lines[q].towards;
						line.directionShort = lines[q].direction;
						line.lineName = lines[q].name;

						String type = lines[q].type;
						
						// Type ids by type string: ptTram and ptTramWLB give 2, ptTrainS and
						// ptMetro give 6, and every other type, including the two bus types, keeps
						// 1.
						int lineTypeId = 1;
						
						if( type.equalsIgnoreCase("ptTram") ) {
							lineTypeId = 2;
						} else if( type.equalsIgnoreCase("ptBusNight") ) {
							lineTypeId = 1;
						} else if( type.equalsIgnoreCase("ptBusCity") ) {
							lineTypeId = 1;
						} else if( type.equalsIgnoreCase("ptTrainS") ) {
							lineTypeId = 6;
						} else if( type.equalsIgnoreCase("ptMetro") ) {
							lineTypeId = 6;
						} else if( type.equalsIgnoreCase("ptTramWLB") ) {
							lineTypeId = 2;
						}
						
						line.typeId = lineTypeId;
						
						line.type = lines[q].type;
						
						if( station.lines == null ) {
							station.lines = new Vector<Line>();
						}
						station.lines.add(line);
					} 
					
					
					WLDMResponse.Departures lineDepartures = lines[q].departures;
					if( lineDepartures != null ) {

						WLDMResponse.Departure[] departures = lineDepartures.departure;
						
						if( departures != null && departures.length > 0 ) {
							
							
							
							Vector<Countdown> lineDeps = new Vector<Countdown>();
							
							WLDMResponse.Departure departure;
							WLDMResponse.DepartureTime departureTime ;
							Date d;
							
							
							for(int s = 0; s < departures.length; s++) {
								departure = departures[s];
								
								departureTime = departure.departureTime;
								// Departures without a parseable time are skipped one by one, so a
								// partly broken list still yields countdowns.
								if(departureTime == null ) {
									log(""+s + ": DepartureTime is null!");
									continue;
								}
								
								d = departureTime.getDepartureTime(timeFormat);
								
								if(d == null ) {
									log(""+s + ": ERROR NO DEPARUTRE TIME FOUND!");
									continue;
								}

								// Set only after a time parsed, so a response whose monitors have
								// no usable times sends nothing and the caller's fallback runs.
								foundCounters = true;
								
								Calendar cal = Calendar.getInstance();
								cal.setTime(d);
								
								// Difference in milliseconds between the server's message time and
								// the device clock, narrowed to int for Countdown.create.
								long min  = liveTime - cTime;
								
								
								Countdown countdown = Countdown.create(liveTime, (int)min, cal, lines[q].towards);
								
								// Both values come from departureTime: this one from
								// hasRealTime(), date from the planned time.
								countdown.expired = departureTime.hasRealTime();
								countdown.date = departureTime.getPlanned(timeFormat);
								
								if( departure.vehicle != null ) {
									
									if( departure.vehicle.barrierFree != null ) {
										countdown.marked = departure.vehicle.barrierFree;
									}
								}
								
								lineDeps.add(countdown);
							}
							
							
							// Lines whose departures all lacked times keep their existing
							// departures untouched.
							if( lineDeps.size() > 0 ) {		
								mergeDepartures(line, line.departures, lineDeps);
							}
						}
					}
					

				}
			}
			// Sorting, type creation and line numbering run once after all monitors, also for
			// lines just added above.
			station.sortLines();
			
			Station.createLineTypes(station);

			station.createLineNumbers();

			if( foundCounters ) {
				WienerLinienDepartureClient.super.sendDepartureResult(response);
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * Matches EFA serving lines against station lines with equalsLineWienerLinien and returns the
	 * first hit, or null when nothing matches or the list is null.
	 */
	@Override
	public final Line findLine(List<Line> lines, ItdServingLine line) {
		Line l = null;
		
		if( lines != null ) {
			Line sl;
			for (int j = 0; j < lines.size(); j++) {
				sl = lines.get(j);
				if( line.equalsLineWienerLinien(sl) ) {
					l = sl;
					break;
				}
			}
		}
		
		return l;
	}

	
	/**
	 * Builds the line's departure list from the new countdowns n plus old entries from o starting
	 * at index n.size(). Example: n holds 3 entries ending at 10:00 and o holds 5; only o[3] and
	 * o[4] are considered, and each is appended only if later than 10:02. With an empty n every
	 * old entry is appended.
	 */
	private static void mergeDepartures(Line line, Vector<Countdown> o, Vector<Countdown> n) {

		// With no earlier departures the new list is used as is.
		if( o == null ) {
			line.departures = n;
			return;
		}
		
		
		Countdown last = null;
		Countdown lastNew = null;
		
		int s = n.size();
		if( n.size() > 0 ) {
			last = n.lastElement();
			lastNew = last;
		}
		

		long time;
		// Old entries below index n.size() are not examined at all.
		for(int i = s; i < o.size();  i++) {
			last = o.get(i);

			if( last == null) {
				continue;
			}
			
			time = last.calendar.getTimeInMillis();
			if( lastNew != null ) {
				// only keep old departures more than two minutes after the newest fresh one
				if( time > lastNew.calendar.getTimeInMillis() + (1000 * 60 * 2) ) {
					n.add(last);
				}
			} else {
				n.add(last);
			}
		}
		
		line.departures = n;
	}
	
	/**
	 * Turns each non-null POI into an Info and sends the whole batch in one message. Returns false
	 * on any exception, in which case nothing is sent and the caller posts an empty result
	 * instead.
	 */
	private boolean parsePoiInfos(WLDMResponse.Data data) {

		boolean ok = false;
		
		try{
			Vector<Info> infos = new Vector<Info>();
			
			WLDMResponse.Poi[] trafficInfos = data.pois;
			WLDMResponse.PoiCategorie[] trafficInfoCats = data.poiCategories;
			
			log("trafficInfos:" + trafficInfos.length);
			
			WLDMResponse.Poi ti;
			
			WLDMResponse.PoiCategorie trafficCategory;
			Info info;
			
			WLDMResponse.Attribute attr;
			for (int i = 0; i < trafficInfos.length; i++) {
				
				ti = trafficInfos[i];
				
				if( ti == null ) {
					continue;
				}
				
				// With no matching category the result is null, and reading its title throws, so
				// the catch below returns false for the whole batch.
				trafficCategory = findPoiCategory(ti.refPoiCategoryId, trafficInfoCats);
				
				
				info = new Info();
				infos.add(info);
				
				
				
				
				info.setTitle(trafficCategory.title);
				
				// Elevator categories get type 700 and every other category 600.
				if( trafficCategory.name != null && trafficCategory.name.equalsIgnoreCase("aufzugsinfo") ) {
					info.setType(700);
				} else {
					info.setType(600);
				}
				
				// set other data
				info.setServerid(ti.name);
				
				info.setSubtitle(ti.title);
				info.setMessage(ti.description);
				
				
				attr = ti.attributes;
				if( attr != null ) {
					if( attr.ausVon != null ) {
						// The start date also becomes the creation time; a parse error drops the
						// whole batch through the catch.
						Date d  = dateFormat.parse(attr.ausVon);
						info.setStart(d);
						info.setCreationtime(d);
					}
					if( attr.ausBis != null ) 
						info.setEnd(dateFormat.parse(attr.ausBis));
				}
				
				
			}
			// Sent even when empty, in which case ok is still true and no empty-result message
			// follows.
			sendInfos(infos);
			ok = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return ok;
	}

	/**
	 * Same conversion as parsePoiInfos, applied to trafficInfos and their categories.
	 */
	private boolean parseTrafficInfos(WLDMResponse.Data data) {

		boolean ok = false;
		
		try{
			Vector<Info> infos = new Vector<Info>();
			
			WLDMResponse.TrafficInfo[] trafficInfos = data.trafficInfos;
			WLDMResponse.TrafficInfoCategorie[] trafficInfoCats = data.trafficInfoCategories;
			
			log("trafficInfos:" + trafficInfos.length);
			
			WLDMResponse.TrafficInfo ti;
			
			WLDMResponse.TrafficInfoCategorie trafficCategory;
			Info info;
			
			WLDMResponse.Attribute attr;
			for (int i = 0; i < trafficInfos.length; i++) {
				
				ti = trafficInfos[i];
				
				if( ti == null ) {
					continue;
				}
				
				trafficCategory = findTrafficInfoCategory(ti.refTrafficInfoCategoryId, trafficInfoCats);
				
				
				info = new Info();
				infos.add(info);
				
				
				
				
				info.setTitle(trafficCategory.title);
				
				if( trafficCategory.name != null && trafficCategory.name.equalsIgnoreCase("aufzugsinfo") ) {
					info.setType(700);
				} else {
					info.setType(600);
				}
				
				// set other data
				info.setServerid(ti.name);
				
				info.setSubtitle(ti.title);
				info.setMessage(ti.description);
				
				
				attr = ti.attributes;
				if( attr != null ) {
					if( attr.ausVon != null ) {
						Date d  = dateFormat.parse(attr.ausVon);
						info.setStart(d);
						info.setCreationtime(d);
					}
					if( attr.ausBis != null ) 
						info.setEnd(dateFormat.parse(attr.ausBis));
				}
				
				
			}
			sendInfos(infos);
			ok = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return ok;
	}

	/**
	 * Linear search by id returning the first match; a null id or array, or no match, gives null.
	 */
	private static WLDMResponse.PoiCategorie findPoiCategory(
			Integer refTrafficInfoCategoryId,
			WLDMResponse.PoiCategorie[] trafficInfoCats) {

		WLDMResponse.PoiCategorie r = null;

		if( refTrafficInfoCategoryId != null && trafficInfoCats != null ) {
			WLDMResponse.PoiCategorie t;
			for (int i = 0; i < trafficInfoCats.length; i++) {
				t = trafficInfoCats[i];
				if( t != null && t.id != null && t.id.intValue() == refTrafficInfoCategoryId.intValue() ) { 
					r = t;
					break;
				}
			}
		}
		
		return r;
	}

	private static WLDMResponse.TrafficInfoCategorie findTrafficInfoCategory(
			Integer refTrafficInfoCategoryId,
			WLDMResponse.TrafficInfoCategorie[] trafficInfoCats) {

		WLDMResponse.TrafficInfoCategorie r = null;

		if( refTrafficInfoCategoryId != null && trafficInfoCats != null ) {
			WLDMResponse.TrafficInfoCategorie t;
			for (int i = 0; i < trafficInfoCats.length; i++) {
				t = trafficInfoCats[i];
				if( t != null && t.id != null && t.id.intValue() == refTrafficInfoCategoryId.intValue() ) {
					r = t;
					break;
				}
			}
		}
		
		return r;
	}

	/**
	 * Reads the comma-separated stop number list stored for this stop id, e.g. "12,34" becomes two
	 * entries. Returns null when there is no database, no row or an exception; the log line is
	 * reached only in the first and last cases.
	 */
	private String[] getRblNumbers(long stopid) {
		String[] nums = null;
		

		try{
			if( database != null ) {
				WLRealTimeRBL rbl  = database.getRealTimeRbl( stopid );
				if( rbl == null ) {
					return nums;
				}
				return rbl.getRblNums().split(",");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		log("NO RBLS FOUND FOR:" + stopid);
		return nums;
	}
	
	/**
	 * Fuzzy station name comparison: exact case-insensitive equality wins at once, otherwise word
	 * overlap decides. Example: "Schwedenplatz U" against "Schwedenplatz" gives same 13 over a
	 * longer length of 15, about 0.87, so true.
	 */
	public static boolean namesMatch(String name1, String name2, String replace) {
		
		boolean res  = false;
		
		
		if( name1 == null || name2 == null){
			return false;
		}
		if( name1.equalsIgnoreCase(name2)) {
			return true;
		}
		
		
		String t1;
		String t2;
		
		// The replace text is removed after lowercasing, so only a lowercase value can match.
		t1 = name1.toLowerCase().replace(replace, "");
		t2 = name2.toLowerCase().replace(replace, "");
		
		
		// Characters outside ASCII letters, digits and space, umlauts included, become spaces, and
		// runs of spaces collapse to one.
		t1 = t1.replaceAll("[^a-zA-Z0-9 ]", " ").replaceAll(" +"," ").trim();
		t2 = t2.replaceAll("[^a-zA-Z0-9 ]", " ").replaceAll(" +"," ").trim();
		
		
		String[] s1 = t1.split("\\s+");
		String[] s2 = t2.split("\\s+");

		
		if( s1 != null && s1.length > 0 && s2 != null && s2.length > 0 ) {
			int same = 0;

			for (int i = 0; i < s2.length; i++) {
				for (int j = 0; j< s1.length; j++) {
					
					// Each matching pair adds the word length, so a word repeated in name1 counts
					// more than once and the ratio can exceed 1.
					if( s1[j] != null && s1[j].equals(s2[i] ) ) {
						
						same += s2[i].length();
					}
				}
			}
			

			float ra = ((float)same / (float)Math.max(t1.length(), t2.length()));
			
			// At least 30 percent of the longer cleaned name must be covered by shared words.
			if(ra >= 0.30 ) {
				res = true;
			}
				
		} 
		return res;
	}

}
