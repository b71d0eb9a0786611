package it.zenviro.transformer.smeupobj.input;

/**
 * Graphic component of a field or of a table cell, as written in the "Cmp" attribute of the XML
 * (e.g. Cmp="Acp"). The XML code is also the shape name given to the web components and the prefix
 * of the component's extension attributes (e.g. "AcpDrp(true)").
 */
public enum GraphComp {
	/**
	 * The codes are matched ignoring case. Changing one also changes the shape name and the
	 * extension prefix this component is known by.
	 */
	ACP("Acp"), AML("Aml"), BCD("Bcd"), BLB("Blb"), BTM("Btm"), BTO("Bto"), CAL("Cal"), CHI("Chi"), CHK("Chk"),
	CHL("Chl"), CLP("Clp"), CMB("Cmb"), EDT("Edt"), ESO("Eso"), FRE("Fre"), FUP("Fup"), GRA("Gra"), IMG("Img"), INR("Inr"),
	ITX("Itx"), KEY("Key"), LST("Lst"), MEM("Mem"), MLV("Mlv"), PCK("Pck"), PGB("Pgb"), PWD("Pwd"), RAD("Rad"),
	RTG("Rtg"), SIG("Sig"), SLD("Sld"), SPN("Spn"), SRC("Src"), SWT("Swt"), TIM("Tim"), TPK("Tpk");

	private final String xmlAttributeValue;

	GraphComp(String xmlAttributeValue) {
		this.xmlAttributeValue = xmlAttributeValue;
	}

	public String getXmlAttributeValue() {
		return xmlAttributeValue;
	}

	/**
	 * The constant whose XML code matches, ignoring case and surrounding blanks; null for a null,
	 * blank or unknown code.
	 */
	public static GraphComp fromString(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String v = value.trim();
		// values() returns a new array on each call; the scan is linear over the constants.
		for (GraphComp g : values()) {
			if (g.xmlAttributeValue.equalsIgnoreCase(v)) {
				return g;
			}
		}
		// An unknown code gives null, the same as no component.
		return null;
	}
}
