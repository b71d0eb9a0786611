package it.zenviro.transformer.sch;

import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupKey;

/**
 * The setup sub-types of a scheda: one per component type, named by the XML tag of the component
 * (the "_Type" of a setup entry), with the FUN component name and the setup key of the component.
 */
public enum SubType {
	/**
	 * SCH is backed by ComponentType.EXD, not by a SCH type, so the scheda takes that component's
	 * tag, name and setup key.
	 */
	SCH(ComponentType.EXD), TRE(ComponentType.TRE), ACC(ComponentType.ACC), MAT(ComponentType.MAT), PGB(ComponentType.PGB),
	BTN(ComponentType.BTN), LAB(ComponentType.LAB), CHA(ComponentType.CHA), IMG(ComponentType.IMG), IML(ComponentType.IML),
	GEO(ComponentType.GEO), DYN(ComponentType.DYN), INP(ComponentType.INP), HTM(ComponentType.HTM), UNK(ComponentType.UNK),
	WUP(ComponentType.WUP), FBK(ComponentType.FBK), ACT(ComponentType.ACT), INT(ComponentType.INT), CAL(ComponentType.CAL),
	SPL(ComponentType.SPL), BOX(ComponentType.BOX), GAU(ComponentType.GAU), SEM(ComponentType.SEM), G53(ComponentType.G53),
	IMD(ComponentType.IMD), OPN(ComponentType.OPN), EXC(ComponentType.EXC), REP(ComponentType.REP), EXU(ComponentType.EXU),
	PAY(ComponentType.PAY), EMU(ComponentType.EMU), FLU(ComponentType.FLU), EDT(ComponentType.EDT), SVF(ComponentType.SVF),
	TML(ComponentType.TML), FLD(ComponentType.FLD), OUT(ComponentType.OUT), GNT(ComponentType.GNT), MIN(ComponentType.MIN),
	TCL(ComponentType.TCL), IFL(ComponentType.IFL), ATM(ComponentType.ATM), CAM(ComponentType.CAM), CDE(ComponentType.CDE),
	CND(ComponentType.CND), DSH(ComponentType.DSH), FLT(ComponentType.FLT), FOR(ComponentType.FOR), LIN(ComponentType.LIN),
	MSS(ComponentType.MSS), OGN(ComponentType.OGN), PAT(ComponentType.PAT), PDF(ComponentType.PDF), PLN(ComponentType.PLN),
	RDS(ComponentType.RDS), SHE(ComponentType.SHE), TMP(ComponentType.TMP), EML(ComponentType.EML), FIS(ComponentType.FIS),
	HTR(ComponentType.HTR), JSO(ComponentType.JSO), KNO(ComponentType.KNO), TED(ComponentType.TED);

	/**
	 * All three getters delegate to this, so changing the component type changes tag, name and key
	 * together.
	 */
	private final ComponentType componentType;

	SubType(ComponentType componentType) {
		this.componentType = componentType;
	}

	public String getXmlTagName() {
		return componentType.getXMLTagName();
	}

	public String getFunComponentName() {
		return componentType.getFunComponentName();
	}

	public SetupKey getSetupKey() {
		return componentType.getSetupKey();
	}

	/**
	 * The sub-type of an XML tag name (upper case, e.g. "MAT"); UNK for an unknown tag.
	 */
	public static SubType fromXmlTagName(String tag) {
		// Linear scan with equals, so the match is case-sensitive: "mat" gives UNK, and so does a
		// null tag. If two sub-types had the same tag, the first one declared would win.
		for (SubType s : values()) {
			if (s.getXmlTagName().equals(tag)) {
				return s;
			}
		}
		return UNK;
	}
}
