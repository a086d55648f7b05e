package at.valtetia.app.internal;

import at.valtetia.app.database.beans.Station;

/**
 * Wrapper for a departure response. Carries the station the request was made for
 * and the type of the request together with the response data.
 */
public final class DepartureResponse
{
	/**
	 * Station of completed request.
	 */
	public Station station;

	/**
	 * Request Type of completed request.
	 */
	public REQUEST_TYPE requestType;

	public String errorText;

	public String errorCode;

	public String language;
	public String lengthUnit;
	public String now;
	public String serverId;
	public String sessionId;

	public String provider;

	public String stationId;
	public String stationName;
	public String lineName;


	/**
	 * Kind of departure request.
	 */
	public enum REQUEST_TYPE {
		/**
		 * NORMAL, REFRESH and NEAREST_STATION say how the request was started, so the response can
		 * be routed back.
		 */
		NORMAL,
		REFRESH,
		NEAREST_STATION
	};
    


	/**
	 * Creates a new DepartureResponse Object.
	 */
	public DepartureResponse() {
	}

	/**
	 * Creates a new DepartureResponse Object.
	 * @param station Station of the request
	 */
	public DepartureResponse(Station station) {
		// Only the station is set; requestType, errorText, provider and the id and name fields
		// stay null until a caller assigns them.
		this.station = station;
	}

}
