/*
 * Collects the inline Connection children in document order; no connections leave the list null
 * rather than empty.
 */
package at.valtetia.app.net.xml.hafas.trip.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ConnectionList", strict = false)
public class ConnectionList {

	@ElementList(entry = "Connection", inline = true, required = false)
	private List<Connection> connections;

	public List<Connection> getConnections() {
		return connections;
	}
}
