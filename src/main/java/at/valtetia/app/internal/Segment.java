/*
 * One leg of a Journey2, holding line and transport data, its StopTime entries and the map points
 * of those stops. transportType and durationMinutes start at -1, and Journey2.collectChartData
 * skips any segment whose type is -1. getPoints builds points from the stations of stops and keeps
 * them in points, so later calls reuse that list.
 */
package at.valtetia.app.internal;

import at.valtetia.app.database.beans.Station;

import com.google.android.gms.maps.model.LatLng;

import java.util.Vector;

/**
 * A part of a {@link Journey2} with its line data and {@link StopTime stops}.
 */
public final class Segment 
{
	public int lineIndex = -1;
    public Vector<Station> stations = new Vector<Station>();
   	
	public String lineName = null;
	
	public String direction = null;

    public int durationMinutes = -1;
    
    public String transportName = null;
    
	public int transportType = -1;
	
	public String operatorName = null;
    
    public Vector<StopTime> stops = new Vector<StopTime>();
  
    
    // MAP
    public Vector<Point> points = new Vector<Point>();
    
    /**
     * Equality and hash use both coordinates, so two stations at the same position give equal
     * points.
     */
    public static final class Point
    {
    	public int longitude1E6;
		public int latitude1E6;
   	    
		public Point(){}
		
		/**
		 * Divides in floating point, e.g. 48208000 becomes 48.208.
		 */
		public LatLng toLatLng()
    	{
    		return new LatLng(latitude1E6 / 1E6, longitude1E6 / 1E6);
    	}
		
    	@Override
		public int hashCode() 
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + longitude1E6;
			result = prime * result + latitude1E6;
			return result;
		}
    	
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Point other = (Point) obj;
			if (longitude1E6 != other.longitude1E6)
				return false;
			if (latitude1E6 != other.latitude1E6)
				return false;
			return true;
		}
		
		@Override
		public String toString() {
			return "X:"+ longitude1E6 + " Y:" + latitude1E6;
		}
    }
    

	
    /**
     * Builds the map points from the stations of {@link #stops} once, if none are present yet.
     */
    public Vector<Point> getPoints()
    {
    	// Rebuilds only when there is no cached list or it is empty. If stops is null, points is
    	// left as it was. Stops without a station are skipped, so the result can be shorter than
    	// stops.
    	if(this.points == null || points.size() <= 0)
    	{
    		Vector<Point> collected = new Vector<Point>();
    		if(stops != null){
	    		for(int s=0;s<stops.size();s++)
	    		{
	    			StopTime stopTime = stops.get(s);
	    			if(stopTime == null) continue;
	    			else if(stopTime.station == null) continue;
	    			else
	    			{
			    		Station station = stopTime.station;
			    		Point point = new Point();
			    		point.longitude1E6 = station.getLongitude1E6();
			    		point.latitude1E6 = station.getLatitude1E6();
			    		collected.add(point);
	    			}
	    		}
	    		points = collected;
    		}
    	}
    	return points;
    }
	
}
