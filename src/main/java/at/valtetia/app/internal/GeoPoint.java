package at.valtetia.app.internal;

import com.google.android.gms.maps.model.LatLng;

/**
 * Java Representation Object of a GeoPoint with Latitude and Longitude.
 */
public final class GeoPoint {

	/**
	 * Latitude
	 * @see #getLatitude()
	 */
	public int latitude1E6;
	
	/**
	 * Longitude
	 * @see #getLongitude()
	 */
	public int longitude1E6;
	
	/**
	 * Arguments are already in millionths of a degree and are stored as given.
	 */
	public GeoPoint(int latitude, int longitude)
	{
		this.latitude1E6 = latitude;
		this.longitude1E6 = longitude;
	}
	
	public double getLatitude() {
		return (double) latitude1E6 / 1E6;
	}
	
	public double getLongitude() {
		return (double) longitude1E6 / 1E6;
	}

	public GeoPoint(double lat, double lon)
	{
		// The cast truncates toward zero: 48.2082219 becomes 48208221, so a round trip can lose up
		// to one millionth of a degree.
		this.latitude1E6 = (int) (lat * 1E6);
		this.longitude1E6 = (int) (lon * 1E6);
	}
	
	/**
	 * <p>Calculates the distance between two coordinates. Result is in Kilometers.</p>
	 * 
	 * @return Distance between two coordinates in KM
	 * 
	 * cos(x)=cos(a)cos(c)+sin(a)sin(c)cos(B)
		* @param lat1 Coord1
		* @param long1 Coord1
		* @param lat2 Coord2
		* @param long2 Coord2
	 */
	public static double distanceKm(double lat1, double long1, double lat2, double long2) {

		// Earth's equatorial radius in kilometres.
		double radius = 6378.137;
		
		double rlat1 = lat1 / 180.0 * Math.PI;
		double rlat2 = lat2 / 180.0 * Math.PI;
	
		double rtheta = long1 / 180.0 * Math.PI - long2 / 180.0 * Math.PI;

		double dist = 
				Math.sin(rlat1) * Math.sin(rlat2) +
				Math.cos(rlat1) * Math.cos(rlat2) * Math.cos(rtheta);
		// acos gives the central angle in radians; multiplying it by the radius gives the arc
		// length in kilometres.
		dist = Math.acos(Math.min(1.0, dist));
		dist = radius * dist;
		return Math.abs(dist);
	}
	public LatLng toLatLng() {
		return new LatLng(getLatitude(), getLongitude());
	}
	

	
}
