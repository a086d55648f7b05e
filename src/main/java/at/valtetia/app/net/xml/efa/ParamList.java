/*
 * Collects inline param entries in a raw List; type = Param.class makes each element a Param, so
 * callers must cast.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "paramList", strict = false)
public class ParamList {

	@ElementList(entry = "param", inline = true, required = false, type = Param.class)
	private List param;

	public List getParam() {
		return param;
	}
}
