/*
 * Binds an XML element through Simple XML. Every attribute is read as an optional string, and
 * three optional children map to ItdNoTrain, MotDivaParams and ItdRouteDescText. Beyond the plain
 * accessors, getMotType falls back to the type attribute when motType is missing. equalsLine and
 * equalsLineWienerLinien compare this entry's number and direction with an app-side Line. The two
 * differ only in how they match the direction: one by exact equality, the other through
 * WienerLinienDepartureClient.namesMatch.
 */
package at.valtetia.app.net.xml.efa;

import at.valtetia.app.internal.Line;
import at.valtetia.app.net.wienerlinien.WienerLinienDepartureClient;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * No root name is given, and strict = false still makes the parser skip unknown attributes and
 * children.
 */
@Root(strict = false)
public class ItdServingLine
{
	/**
	 * Every attribute, including number-like ones such as index and number, is bound as a String.
	 * No value can fail parsing here, and callers do any conversion.
	 */
	@Attribute(required = false)
	private String assignedStopID;

	@Attribute(required = false)
	private String destID;

	@Attribute(required = false)
	private String directionName;

	@Attribute(required = false)
	private String stateless;

	@Attribute(required = false)
	private String index;

	@Attribute(required = false)
	private String valid;

	@Attribute(required = false)
	private String code;

	@Attribute(required = false)
	private String number;

	@Attribute(required = false)
	private String symbol;

	@Attribute(required = false)
	private String direction;

	@Attribute(required = false)
	private String realtime;

	@Attribute(required = false)
	private String compound;

	@Attribute(required = false)
	private String selected;

	@Attribute(required = false)
	private String motType;

	@Attribute(required = false)
	private String TTB;

	@Attribute(required = false)
	private String STT;

	@Attribute(required = false)
	private String ROP;

	@Attribute(required = false)
	private String type;

	@Attribute(required = false)
	private String spTr;

	@Element(name = "itdNoTrain", required = false)
	private ItdNoTrain itdNoTrain;

	@Element(name = "motDivaParams", required = false)
	private MotDivaParams motDivaParams;

	@Element(name = "itdRouteDescText", required = false)
	private ItdRouteDescText itdRouteDescText;

	public ItdServingLine()
	{
	}

	/**
	 * This constructor does not take assignedStopID, destID, directionName or stateless. An
	 * instance built with it keeps those four null until their setters are called.
	 */
	public ItdServingLine(String index, String valid, String code, String number, String symbol, String direction,
			String realtime, String compound, String selected, String motType, String TTB, String STT, String ROP,
			String type, String spTr, ItdNoTrain itdNoTrain, MotDivaParams motDivaParams,
			ItdRouteDescText itdRouteDescText)
	{
		this.index = index;
		this.valid = valid;
		this.code = code;
		this.number = number;
		this.symbol = symbol;
		this.direction = direction;
		this.realtime = realtime;
		this.compound = compound;
		this.selected = selected;
		this.motType = motType;
		this.TTB = TTB;
		this.STT = STT;
		this.ROP = ROP;
		this.type = type;
		this.spTr = spTr;
		this.itdNoTrain = itdNoTrain;
		this.motDivaParams = motDivaParams;
		this.itdRouteDescText = itdRouteDescText;
	}

	public String getDirectionName()
	{
		return directionName;
	}

	public void setDirectionName(String directionName)
	{
		this.directionName = directionName;
	}

	public String getStateless()
	{
		return stateless;
	}

	public void setStateless(String stateless)
	{
		this.stateless = stateless;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index;
	}

	public String getValid()
	{
		return valid;
	}

	public void setValid(String valid)
	{
		this.valid = valid;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	public String getDirection()
	{
		return direction;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public String getRealtime()
	{
		return realtime;
	}

	public void setRealtime(String realtime)
	{
		this.realtime = realtime;
	}

	public String getCompound()
	{
		return compound;
	}

	public void setCompound(String compound)
	{
		this.compound = compound;
	}

	public String getSelected()
	{
		return selected;
	}

	public void setSelected(String selected)
	{
		this.selected = selected;
	}

	/**
	 * Returns motType when it is present, otherwise type. With motType missing and type "4" the
	 * result is "4"; with both missing it is null.
	 */
	public String getMotType()
	{
		return motType == null ? getType() : motType;
	}

	public void setMotType(String motType)
	{
		this.motType = motType;
	}

	public String getTTB()
	{
		return TTB;
	}

	public void setTTB(String tTB)
	{
		TTB = tTB;
	}

	public String getSTT()
	{
		return STT;
	}

	public void setSTT(String sTT)
	{
		STT = sTT;
	}

	public String getROP()
	{
		return ROP;
	}

	public void setROP(String rOP)
	{
		ROP = rOP;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getSpTr()
	{
		return spTr;
	}

	public void setSpTr(String spTr)
	{
		this.spTr = spTr;
	}

	public ItdNoTrain getItdNoTrain()
	{
		return itdNoTrain;
	}

	public void setItdNoTrain(ItdNoTrain itdNoTrain)
	{
		this.itdNoTrain = itdNoTrain;
	}

	public MotDivaParams getMotDivaParams()
	{
		return motDivaParams;
	}

	public void setMotDivaParams(MotDivaParams motDivaParams)
	{
		this.motDivaParams = motDivaParams;
	}

	public ItdRouteDescText getItdRouteDescText()
	{
		return itdRouteDescText;
	}

	public void setItdRouteDescText(ItdRouteDescText itdRouteDescText)
	{
		this.itdRouteDescText = itdRouteDescText;
	}

	public String getAssignedStopID()
	{
		return assignedStopID;
	}

	public void setAssignedStopID(String assignedStopID)
	{
		this.assignedStopID = assignedStopID;
	}

	public String getDestID()
	{
		return destID;
	}

	public void setDestID(String destID)
	{
		this.destID = destID;
	}

	/**
	 * True only when lineName equals number and the Line's direction equals direction exactly,
	 * case included. A null number just yields false. A null line or lineName throws
	 * NullPointerException, and so does a null Line direction once the names match.
	 */
	public boolean equalsLine(Line line)
	{
		return line.lineName.equals(getNumber()) && line.direction.equals(getDirection());
	}

	/**
	 * The line-name check is the same as in equalsLine. The direction goes to namesMatch with this
	 * entry's direction first, the Line's second, and the fixed argument "wien". Because &&
	 * short-circuits, namesMatch runs only after the names match.
	 */
	public boolean equalsLineWienerLinien(Line line)
	{
		return line.lineName.equals(getNumber()) && WienerLinienDepartureClient.namesMatch(getDirection(), line.direction, "wien");
	}
}
