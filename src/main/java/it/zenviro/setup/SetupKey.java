package it.zenviro.setup;

/**
 * The component key under which an answer's setup sections and the known setup fields are grouped.
 * The name is the key used in the XML ({@code <Setup _Type="...">}) and in setupDefaults.json.
 */
public enum SetupKey {
	/**
	 * Declaration order is the order of Setup.getSetupKeys and of EnumMap iteration.
	 * SetupFieldType prefixes must name a constant here.
	 */
	ACC, ACT, ATM, BOX, BTN, CAL, CAM, CDE, CND, DSH, DYN, EDT, EML, EMU, EXA, EXB, EXC, EXD, EXU, FBK, FIS, FLD, FLT, FLU,
	FOR, G53, GAU, GEO, GNT, HTM, HTR, IFL, IMD, IMG, IML, INP, INT, JSO, KNO, LAB, LIN, MIN, MSS, OGN, OPN, OUT, PAT, PAY,
	PDF, PGB, PLN, RDS, REP, SEM, SHE, SPL, SVF, TCL, TED, TML, TMP, TRE, UNK, WUP, XED;

	/** The key named by an XML {@code _Type} value (case-insensitive), or null when none matches. */
	public static SetupKey fromName(String name) {
		if (name == null) {
			return null;
		}
		// Surrounding spaces and case are ignored, so " jso " gives JSO. Unlike valueOf, an
		// unknown name gives null instead of throwing.
		String n = name.trim().toUpperCase();
		for (SetupKey k : values()) {
			if (k.name().equals(n)) {
				return k;
			}
		}
		return null;
	}
}
