/*
 * Binds the itdOdvName element: state and method attributes, an optional itdMessage child, an
 * optional odvNameInput child, and any number of odvNameElem children collected into one list. It
 * declares no constructor, so the parser uses the implicit no-argument one, and each field is null
 * when its part is missing.
 */
package at.valtetia.app.net.xml.efa;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *  <itdOdvName state="" method="">
 */
@Root(name = "itdOdvName", strict = false)
public class ItdOdvName {

    @Element(name = "itdMessage", required = false)
    private ItdMessage itdMessage;

    @Attribute(required = false)
    private String method;

    /**
     * The odvNameElem entries repeat directly under itdOdvName with no wrapper tag. When none
     * appear, the list can be null rather than empty, so check before iterating.
     */
    @ElementList(entry = "odvNameElem", inline = true, required = false)
    private List<OdvNameElem> odvNameElements;

    @Element(name = "odvNameInput", required = false)
    private OdvNameInput odvNameInput;

    @Attribute(required = false)
    private String state;

    public List<OdvNameElem> getOdvNameElements() {
        return odvNameElements;
    }

    public void setOdvNameElements(List<OdvNameElem> odvNameElements) {
        this.odvNameElements = odvNameElements;
    }

    public ItdMessage getItdMessage() {
        return itdMessage;
    }

    public void setItdMessage(ItdMessage itdMessage) {
        this.itdMessage = itdMessage;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public OdvNameInput getOdvNameInput() {
        return odvNameInput;
    }

    public void setOdvNameInput(OdvNameInput odvNameInput) {
        this.odvNameInput = odvNameInput;
    }

}
