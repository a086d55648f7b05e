/*
 * One JSON stop object with public fields named as its keys; extId is read as a long.
 */
package at.valtetia.app.net.json.hafas;

/** A stop near a position; x and y are micro-degrees, dist is in metres. */
public class Stop {
	public String name;
	public int x;
	public int y;
	public double dist;
	public long extId;
}
