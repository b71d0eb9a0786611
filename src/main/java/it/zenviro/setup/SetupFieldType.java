/*
 * Lists the setup attributes known for each component key. Each constant's constructor derives its
 * SetupKey from the name prefix and its XML attribute name from the rest, unless an explicit name
 * is given, and keeps an optional default value. The static methods scan values() in declaration
 * order to gather the fields of one key, either as SetupField objects by attribute name or as
 * constants filtered on the dev-mode flag.
 */
package it.zenviro.setup;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The known setup attributes. The first three letters of a constant are its {@link SetupKey}; the XML attribute
 * name is the rest in camel case (TRE_SHOW_HEADER = "ShowHeader") unless given. The default is used where the
 * answer's setup leaves the attribute out.
 */
public enum SetupFieldType {
	/**
	 * Every prefix must be a SetupKey name followed by an underscore, since the constructor calls
	 * SetupKey.valueOf on the first three letters. An unknown prefix throws during class
	 * initialization and makes the whole enum unusable. An explicit name is needed where the
	 * derived one would be wrong: BOX_DRAGALSOSEL would give Dragalsosel instead of DragAlsoSel,
	 * and CDE_LINE_NUMBER would give LineNumber.
	 */
	ATM_DFT_GROUP, ATM_DFT_SORT, ATM_GRP_COL, ATM_GRP_COL_FLD, ATM_GRP_ICO, ATM_GRP_ICO_FLD, ATM_GRP_TIT, ATM_GRP_TIT_FLD, ATM_ROW_EXEC, ATM_ROW_EXEC_FLD, ATM_SELECT_ROW, ATM_SEL_FIRST,
	BOX_BACKGROUND_COL_NAME, BOX_BADGE_COL, BOX_COLS, BOX_DFT_COLSIZE("DftColSize", null), BOX_DFT_GROUP, BOX_DFT_LABEL, BOX_DFT_SORT, BOX_DISABLE_SWIPE, BOX_DRAG, BOX_DRAGALSOSEL("DragAlsoSel", null), BOX_DROP_MODE, BOX_ENABLE_SORT, BOX_GLOBAL_FILTER, BOX_ICONE, BOX_KETCHUP, BOX_LAYOUT, BOX_LAYOUT_INLINE, BOX_LAYOUT_NUMBER, BOX_LOADMROW("LoadMRow", null), BOX_MULTI_SELECT, BOX_PAGE_SIZE, BOX_SCROLL_ON_HOVER, BOX_SELECT_ROW, BOX_SEL_FIRST, BOX_SHOW_SELECTION, BOX_SHOW_TOOLTIP,
	CAL_DAT_COL, CAL_DRAG, CAL_FIN_COL, CAL_ICO_COL, CAL_IMG_COL, CAL_INITIAL_DATE, CAL_INI_COL, CAL_SHOW_AS, CAL_SHOW_AS_WEEK, CAL_SHOW_NAVIGATION, CAL_SHOW_VIEW_SWITCH, CAL_STY_COL, CAL_TIT_COL,
	CAM_BTN_LABEL, CAM_FILEPATH("FilePath", null), CAM_HEIGHT, CAM_WIDTH,
	CDE_LINE_NUMBER("LineNumbers", "Yes"), CDE_MODE(null, "html"), CDE_TAB_SIZE(null, "2"),
	CND_LOOP, CND_TIME,
	DSH_COLUMNS_NUMBER, DSH_FILLSPACE("FillSpace", null), DSH_FORMULAS, DSH_HORIZONTAL,
	EXA_DATE_AXIS, EXA_FORCE_HEIGHT, EXA_FORCE_WIDTH, EXA_GEOMAP("GeoMap", null), EXA_LABEL_ANGLE, EXA_TICK_INTERVAL, EXA_TIME_AXIS, EXA_TITLE_COLOR, EXA_TITLE_POS, EXA_TITLE_SIZE, EXA_X_TICK_INTERVAL,
	EXB_DFT_GROUP, EXB_FILTER, EXB_GROUP_LABEL_DISPLAY, EXB_READ_ONLY, EXB_ROWS_PER_PAGE,
	FLT_DISABLED, FLT_INP_PAR, FLT_OBJ, FLT_TXT_FLT,
	GAU_ARC_THICKNESS, GAU_COLOR, GAU_INV, GAU_MAX, GAU_MEASURAMENT_UNIT, GAU_MIN, GAU_ONLY_VALUE, GAU_SHOW_MAX_MIN, GAU_SHOW_THRESHOLD, GAU_SHOW_VALUE, GAU_SOGLIA1, GAU_SOGLIA2, GAU_VALUE_SIZE, GAU_WIDTH,
	GEO_ADDCOL("AddCol", null), GEO_DISABLE_UI, GEO_DRAGGABLE, GEO_FITBOUNDS("FitBounds", null), GEO_GRPCOL("GrpCol", null), GEO_HEIGHT, GEO_ICOCOL("IcoCol", null), GEO_LATCOL("LatCol", null), GEO_LATITUDE, GEO_LATSWCOL("LatSwCol", null), GEO_LNGCOL("LngCol", null), GEO_LNGSWCOL("LngSwCol", null), GEO_LONGITUDE, GEO_MAPTYPE("MapType", null), GEO_STYCOL("StyCol", null), GEO_TITCOL("TitCol", null), GEO_TYPE, GEO_VALCOL("ValCol", null), GEO_VALFCO("ValFCo", null), GEO_VALFOP("ValFOp", null), GEO_VALSCO("ValSCo", null), GEO_VALSOP("ValSOp", null), GEO_WIDTH, GEO_ZOOM,
	GNT_DAT_COL, GNT_DAT_END, GNT_EVT_DPD, GNT_EVT_GRP, GNT_EVT_KEY, GNT_HOUR_END, GNT_HOUR_INI, GNT_PROGRESS_COL, GNT_TIT_COL,
	HTM_BUTTON_DESCR, HTM_BUTTON_ICON, HTM_FORCE_HEIGHT, HTM_ONLY_BUTTON, HTM_SHOWLINK("ShowLink", null),
	HTR_DYN_EXPAND, HTR_SHOW_ICONS,
	JSO_HISTORY, JSO_MODE, JSO_MODES, JSO_NAV_BAR, JSO_SEARCH, JSO_STA_BAR,
	KNO_BACK_COLOR, KNO_COLOR, KNO_CURSOR, KNO_HEIGHT, KNO_HIDE_LABEL, KNO_TEMPLATE, KNO_THICKNESS, KNO_WIDTH,
	LIN_COLOR, LIN_PERCENTAGE, LIN_THICKNESS,
	MIN_DYNEXPAND("DynExpand", null), MIN_FAKE_ROOT_TXT(null, "ROOT"), MIN_HEIGHT(null, "600px"), MIN_WIDTH(null, "99%"),
	MSS_MSG_SIZE, MSS_TITLE_SIZE,
	OGN_AUTOFIT("AutoFit", null), OGN_COLLAPSIBLE, OGN_ITEM_HEIGHT, OGN_ITEM_WIDTH, OGN_KETCHUP, OGN_LAYOUT, OGN_LAYOUT_NUMBER, OGN_SHOW_TOOLTIP, OGN_STACKED, OGN_STAFF_COLUMN,
	OUT_ALIGN, OUT_COLS, OUT_DEC, OUT_HIDE_LABELS, OUT_LAYOUT, OUT_UPD_EXT, OUT_UPD_PAR, OUT_UPD_SVC,
	PAT_SHOW_ICON, PAT_STATUS_COL,
	PAY_BUTTON_CAPTION(null, "Paga"), PAY_BUTTON_IMAGE, PAY_FILE, PAY_HOST, PAY_PROTOCOL(null, "https"), PAY_SHOW_BUTTON(null, "Yes"), PAY_SHOW_IMAGE(null, "Yes"),
	PDF_HEIGHT, PDF_HIDE_TOOLBAR, PDF_WIDTH,
	PGB_CELL_STYLE, PGB_ROW_PER_PAGE, PGB_VIEW_AS_GRID,
	PLN_DETAIL_COLOR_COL, PLN_DETAIL_COLUMNS, PLN_DETAIL_DATES, PLN_DETAIL_FUN, PLN_DETAIL_HEIGHT, PLN_DETAIL_ICON_COL, PLN_DETAIL_ID_COL, PLN_DETAIL_NAME_COL, PLN_DETAIL_PREV_DATES, PLN_KEEP_SETUP, PLN_LIST_CELL_WIDTH, PLN_MAX_WIDTH, PLN_PHASE_COLOR_COL, PLN_PHASE_COLUMNS, PLN_PHASE_COL_PAR_DEP, PLN_PHASE_DATES, PLN_PHASE_FUN, PLN_PHASE_ICON_COL, PLN_PHASE_ID_COL, PLN_PHASE_NAME_COL, PLN_PHASE_PREV_DATES, PLN_READ_ONLY, PLN_SHOW_SEC_DATES, PLN_SHOW_TOOLTIP, PLN_TASK_COLUMNS, PLN_TASK_DATES, PLN_TASK_HEIGHT, PLN_TASK_ICON_COL, PLN_TASK_ID_COL, PLN_TASK_NAME_COL, PLN_TASK_PREV_DATES, PLN_TITLE_MESS,
	TML_ADJUST_EVENTS, TML_AUTOCLEAR("AutoClear", null), TML_AUTO_SORT, TML_AXIS_ON_TOP, TML_DAT_COL, TML_DAT_END, TML_DISABLE_DRAG, TML_DISABLE_ZOOM, TML_EDITABLE, TML_EVENT_MARGIN, TML_FORCE_HEIGHT, TML_GROUPS_POS, TML_GROUP_COL, TML_HIDE_EVENT_LINE, TML_HIDE_TIME_LABELS, TML_HOUR_END, TML_HOUR_INI, TML_INLINE_EVENTS, TML_LIMIT1, TML_LIMIT2, TML_PROGRESS_COL, TML_SHOW_GROUPS, TML_SHOW_NAVIGATION, TML_START_ZOOM, TML_STY_COL, TML_TIT_COL, TML_ZOOM_MAX, TML_ZOOM_MIN,
	TRE_AUTO_FILTER_ON, TRE_CLICK_ITEM, TRE_DENSITY, TRE_DFT_TOTAL, TRE_DYN_EXPAND, TRE_EXPANDED, TRE_FILTER_ENABLED, TRE_GLOBAL_FILTER, TRE_GLOBAL_FILTER_VALUE, TRE_ICONE, TRE_KETCHUP, TRE_MAXDEPTH("MaxDepth", null), TRE_READ_ONLY, TRE_SEL_FIRST, TRE_SEL_ITEM, TRE_SEL_NAME, TRE_SHOW_CMD_BAR, TRE_SHOW_COLUMNS, TRE_SHOW_HEADER, TRE_SHOW_OBJ, TRE_SHOW_TOOLTIP, TRE_SHOW_TOTAL;

	private final SetupKey setupKey;
	private final String name;
	/**
	 * Null when the constant gives none. The constants listed here give only strings, e.g.
	 * CDE_TAB_SIZE gives "2".
	 */
	private final Object defaultValue;

	/**
	 * Constants without arguments get a derived name and no default value.
	 */
	SetupFieldType() {
		this(null, null);
	}

	/**
	 * Inside this constructor name() is the constant's own name, while the parameter name is the
	 * explicit attribute name. That parameter may be null: CDE_MODE passes null and so gets the
	 * derived Mode.
	 */
	SetupFieldType(String name, Object defaultValue) {
		this.setupKey = SetupKey.valueOf(name().substring(0, 3));
		// substring(4) skips the prefix and its underscore, so ATM_GRP_COL_FLD becomes GRP_COL_FLD
		// and then GrpColFld.
		this.name = name != null ? name : camel(name().substring(4));
		this.defaultValue = defaultValue;
	}

	/**
	 * Splits on underscores and skips empty parts, so a doubled underscore adds nothing. It keeps
	 * each part's first letter and lowercases the rest: SHOW_AS_WEEK gives ShowAsWeek.
	 */
	private static String camel(String s) {
		StringBuilder sb = new StringBuilder();
		for (String part : s.split("_")) {
			if (!part.isEmpty()) {
				sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
			}
		}
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public SetupKey getSetupKey() {
		return setupKey;
	}

	/** Only fields marked dev-mode-only are hidden outside development mode; none is marked so far. */
	public boolean isDevModeOnly() {
		return false;
	}

	/**
	 * Only the attribute name and the dev-mode flag are passed on; the default value stays on the
	 * constant.
	 */
	public SetupField toSetupField() {
		SetupField sf = new SetupField(name);
		sf.setDevModeOnly(isDevModeOnly());
		return sf;
	}

	/** The fields of a key by attribute name, in declaration order. */
	public static Map<String, SetupField> getFieldsBySetupKey(SetupKey setupKey) {
		// values() yields constants in declaration order and the LinkedHashMap keeps that order.
		// Should two fields of one key share an attribute name, the merge function keeps the
		// first. A key with no fields gives an empty map.
		return Arrays.stream(values()).filter(f -> f.setupKey == setupKey)
				.collect(Collectors.toMap(SetupFieldType::getName, SetupFieldType::toSetupField, (a, b) -> a, LinkedHashMap::new));
	}

	/**
	 * As isDevModeOnly returns false for every constant, passing false gives all fields of the key
	 * and passing true gives an empty list.
	 */
	public static List<SetupFieldType> getAllBySetupKeyAndDevModeOnly(SetupKey setupKey, boolean devModeOnly) {
		return Arrays.stream(values()).filter(f -> f.setupKey == setupKey && f.isDevModeOnly() == devModeOnly)
				.collect(Collectors.toList());
	}
}
