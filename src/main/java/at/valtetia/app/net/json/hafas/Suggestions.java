/*
 * Public fields named as the JSON keys, so renaming one breaks its mapping.
 */
package at.valtetia.app.net.json.hafas;

/** One suggested location; type 1 is a stop, coordinates are micro-degrees. */
public class Suggestions {
	public int type;
	public String value;
	public int xcoord;
	public int ycoord;
	public long extId;
}
