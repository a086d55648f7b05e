/*
 * Binds the itdMeansOfTransport element, whose thirteen attributes are all optional and all stored
 * as raw strings. Three getters convert on read: getType, getMotType and getDestID parse to
 * Integer and treat null or empty text as absent, and getMotType falls back to getType when
 * motType is missing. Because conversion happens only in these getters, a malformed number is not
 * rejected when the XML is read but throws NumberFormatException when the getter is called.
 */
package at.valtetia.app.net.xml.efa;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 *  <itdMeansOfTransport name="" type="" shortname="" destination="" symbol="" network="" productName="" motType="" TTB="" STT="" ROP=""
 destID="" spTr="">
 */
@Root(name = "itdMeansOfTransport", strict = false)
public class ItdMeansOfTransport {

    @Attribute(required = false)
    private String name;

    @Attribute(required = false)
    private String type;

    @Attribute(required = false)
    private String shortname;

    @Attribute(required = false)
    private String destination;

    @Attribute(required = false)
    private String symbol;

    @Attribute(required = false)
    private String network;

    @Attribute(required = false)
    private String productName;

    @Attribute(required = false)
    private String motType;

    @Attribute(required = false)
    private String TTB;

    @Attribute(required = false)
    private String STT;

    @Attribute(required = false)
    private String ROP;

    @Attribute(required = false)
    private String destID;

    @Attribute(required = false)
    private String spTr;

    public ItdMeansOfTransport() {

    }

    /**
     * Arguments are taken positionally in the same order as the fields; since all thirteen are
     * Strings, the compiler cannot catch two swapped values.
     */
    public ItdMeansOfTransport(String name, String type, String shortname, String destination, String symbol, String network, String productName, String motType, String TTB, String STT, String ROP, String destID, String spTr) {
        this.name = name;
        this.type = type;
        this.shortname = shortname;
        this.destination = destination;
        this.symbol = symbol;
        this.network = network;
        this.productName = productName;
        this.motType = motType;
        this.TTB = TTB;
        this.STT = STT;
        this.ROP = ROP;
        this.destID = destID;
        this.spTr = spTr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null or empty text yields null, and anything else goes straight to Integer.parseInt, so "5"
     * gives 5 while " 5" or "bus" throws NumberFormatException to the caller.
     */
    public Integer getType() {
        return (type != null && type.length() > 0) ? Integer.parseInt(type) : null;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Prefers motType and consults type only when motType is null or empty: motType="" with
     * type="3" gives 3, and both absent gives null. A non-numeric motType throws instead of
     * falling back.
     */
    public Integer getMotType() {
        return (motType != null && motType.length() > 0) ? Integer.valueOf(Integer.parseInt(motType)) : getType();
    }

    public void setMotType(String motType) {
        this.motType = motType;
    }

    public String getTTB() {
        return TTB;
    }

    public void setTTB(String TTB) {
        this.TTB = TTB;
    }

    public String getSTT() {
        return STT;
    }

    public void setSTT(String STT) {
        this.STT = STT;
    }

    public String getROP() {
        return ROP;
    }

    public void setROP(String ROP) {
        this.ROP = ROP;
    }

    /**
     * Same null-or-empty rule as getType; unlike the catching getters in ItdOdvAssignedStop and
     * ItdPoint, a parse failure here propagates to the caller.
     */
    public Integer getDestID() {
        return (destID != null && destID.length() > 0) ? Integer.parseInt(destID) : null;
    }

    public void setDestID(String destID) {
        this.destID = destID;
    }

    public String getSpTr() {
        return spTr;
    }

    public void setSpTr(String spTr) {
        this.spTr = spTr;
    }

}
