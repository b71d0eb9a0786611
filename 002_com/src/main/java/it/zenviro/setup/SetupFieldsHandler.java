/*
 * Picks the source of setup fields per SetupKey: keys in a fixed list go to SetupFieldType, and
 * all others go to the JSON-loaded SetupDefaults built once in the constructor.
 */
package it.zenviro.setup;

import java.util.Arrays;
import java.util.Map;

public class SetupFieldsHandler {
	/**
	 * Membership in this list decides the source and is checked by a linear scan on each call.
	 */
	private static final SetupKey[] SETUP_KEYS_CHECKED = { SetupKey.IMG, SetupKey.MIN, SetupKey.TCL, SetupKey.BOX,
			SetupKey.SHE, SetupKey.TML, SetupKey.PAY, SetupKey.CAL, SetupKey.HTR, SetupKey.EXA, SetupKey.OGN,
			SetupKey.GNT, SetupKey.OUT, SetupKey.FLD, SetupKey.CAM, SetupKey.JSO, SetupKey.HTM, SetupKey.IML,
			SetupKey.TMP, SetupKey.GAU, SetupKey.SEM, SetupKey.PDF, SetupKey.CDE, SetupKey.GEO, SetupKey.LAB,
			SetupKey.OPN, SetupKey.TRE, SetupKey.ACC, SetupKey.EXB, SetupKey.XED, SetupKey.BTN, SetupKey.PGB,
			SetupKey.ATM, SetupKey.EXU, SetupKey.SPL, SetupKey.KNO, SetupKey.LIN, SetupKey.INP, SetupKey.PAT,
			SetupKey.DSH, SetupKey.TED };

	private final SetupDefaults setupDefaults;

	public SetupFieldsHandler(boolean shouldTruncate) {
		setupDefaults = new SetupDefaults(shouldTruncate);
	}

	public Map<String, SetupField> getFieldsBySetupKey(SetupKey setupKey) {
		if (Arrays.asList(SETUP_KEYS_CHECKED).contains(setupKey)) {
			return SetupFieldType.getFieldsBySetupKey(setupKey);
		}

		// Looked up by the key's toString; returns null when the JSON has no section with named
		// fields for it.
		return setupDefaults.getMap().get(setupKey.toString());
	}

	public boolean hasOnlyDevModeSetupFields(SetupKey setupKey) {
		if (Arrays.asList(SETUP_KEYS_CHECKED).contains(setupKey)) {
			return SetupFieldType.getAllBySetupKeyAndDevModeOnly(setupKey, false).isEmpty();
		}

		// Keys outside the list always report false, whatever their JSON devModeOnly flags.
		return false;
	}
}
