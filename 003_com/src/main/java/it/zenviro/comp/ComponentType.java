/*
 * Maps each component kind to the XML tag it is read from, its setup key, its function name, the
 * DAO type to load it with, whether it is drawn, its default event and its view. Callers get a
 * constant in one of two ways. fromXmlTagName falls back to UNK when nothing matches.
 * fromFunComponentName returns an empty Optional when nothing matches. They then read its fields
 * through the getters. The default event and view id can be changed at run time, and since each
 * constant is one shared instance the change reaches every later caller.
 */
package it.zenviro.comp;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.atm.dao.ActivityTimelineDAO;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.comp.buttonlist.dao.ButtonListDAO;
import com.telbetix.comp.cal.dao.CalendarDAO;
import com.telbetix.comp.cam.dao.CameraDAO;
import com.telbetix.comp.cnd.dao.CountdownDAO;
import com.telbetix.comp.codeeditor.dao.CodeEditorDAO;
import com.telbetix.comp.dsh.dao.DshDAO;
import com.telbetix.comp.dyn.dao.DynDAO;
import com.telbetix.comp.edt.dao.EDTDAO;
import com.telbetix.comp.emu.EmuDAO;
import com.telbetix.comp.eml.dao.EmlDAO;
import com.telbetix.comp.json.dao.JsonDAO;
import com.telbetix.comp.ted.dao.TedDAO;
import com.telbetix.comp.exc.dao.EXCDAO;
import com.telbetix.comp.fbk.dao.FBKDAO;
import com.telbetix.comp.fld.dao.FldDAO;
import com.telbetix.comp.flt.dao.FltDAO;
import com.telbetix.comp.form.dao.FormComponentDAO;
import com.telbetix.comp.g53.dao.G53DAO;
import com.telbetix.comp.gantt.dao.GanttDAO;
import com.telbetix.comp.gauge.dao.GaugeDAO;
import com.telbetix.comp.geo.dao.GeoDAO;
import com.telbetix.comp.graph.dao.GraphDAO;
import com.telbetix.comp.htm.dao.HtmDAO;
import com.telbetix.comp.ifl.dao.IFLDAO;
import com.telbetix.comp.imd.dao.IMDDAO;
import com.telbetix.comp.img.dao.ImageDAO;
import com.telbetix.comp.iml.dao.ImageListDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.knob.dao.KnobDAO;
import com.telbetix.comp.label.dao.LabelDAO;
import com.telbetix.comp.line.dao.LineDAO;
import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.comp.min.dao.MindMapDAO;
import com.telbetix.comp.mss.dao.MssDAO;
import com.telbetix.comp.opn.dao.OPNDAO;
import com.telbetix.comp.organigram.dao.OrganigramDAO;
import com.telbetix.comp.out.dao.OutputPanelDAO;
import com.telbetix.comp.path.dao.PathDAO;
import com.telbetix.comp.pay.PayDAO;
import com.telbetix.comp.pdf.dao.PDFDAO;
import com.telbetix.comp.pln.dao.PlannerDAO;
import com.telbetix.comp.progressbar.dao.ProgressBarDAO;
import com.telbetix.comp.rds.dao.RdsDAO;
import com.telbetix.comp.rep.dao.REPDAO;
import com.telbetix.comp.sem.dao.SemaphoreDAO;
import com.telbetix.comp.she.dao.SpreadSheetDAO;
import com.telbetix.comp.spl.dao.SpotLightDAO;
import com.telbetix.comp.svf.dao.SVFDAO;
import com.telbetix.comp.tcl.dao.TagCloudDAO;
import com.telbetix.comp.timeline.dao.TimelineDAO;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.comp.treemap.dao.TreeMapDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.setup.SetupKey;

import java.util.Arrays;
import java.util.Optional;

import javax.enterprise.util.TypeLiteral;

/**
 * Constant arguments in order are XML tag, setup key, function name, DAO type literal, visual
 * flag, default event and view id. Constant name, tag and function name mostly match, but EXD is
 * read from tag SCH, and MAT and CHA answer to function names EXB and EXA.
 */
public enum ComponentType {
	EXD("SCH", SetupKey.EXD, "EXD", new TypeLiteral<SchedaDAO>(){}, true, "", "/components/web/exd/scheda.xhtml"), 
	TRE("TRE", SetupKey.TRE, "TRE", new TypeLiteral<TreeDAO>(){}, true, "change", "/components/web/tre/tre.xhtml"),
	/**
	 * ACC shares TRE's DAO type, default event and view file, and differs only in tag, setup key
	 * and function name.
	 */
	ACC("ACC", SetupKey.ACC, "ACC", new TypeLiteral<TreeDAO>(){}, true, "change", "/components/web/tre/tre.xhtml"), 
	/**
	 * MAT is the one constant whose default event is changeRow; TRE and ACC use change and all
	 * others an empty string.
	 */
	MAT("MAT", SetupKey.EXB, "EXB", new TypeLiteral<MatrixDAO>(){}, true, "changeRow", "/components/web/mat/mat.xhtml"), 
	PGB("PGB", SetupKey.PGB, "PGB", new TypeLiteral<ProgressBarDAO>(){}, true, "", "/components/web/pgb/pgb.xhtml"),
	BTN("BTN", SetupKey.BTN, "BTN", new TypeLiteral<ButtonListDAO>(){}, true, "", "/components/web/btn/btn.xhtml"),
	LAB("LAB", SetupKey.LAB, "LAB", new TypeLiteral<LabelDAO>(){}, true, "", "/components/web/lab/lab.xhtml"),
	CHA("CHA", SetupKey.EXA, "EXA", new TypeLiteral<GraphDAO>(){}, true, "", "/components/web/gra/graph.xhtml"),
	IMG("IMG", SetupKey.IMG, "IMG", new TypeLiteral<ImageDAO>(){}, true, "", "/components/web/img/img.xhtml"),
	IML("IML", SetupKey.IML, "IML", new TypeLiteral<ImageListDAO>(){}, true, "", "/components/web/iml/iml.xhtml"),
	GEO("GEO", SetupKey.GEO, "GEO", new TypeLiteral<GeoDAO>(){}, true, "", "/components/web/geo/geo.xhtml"),
	DYN("DYN", SetupKey.DYN, "DYN", new TypeLiteral<DynDAO>(){}, true, "", "/components/web/dyn/dyn.xhtml"),
	INP("INP", SetupKey.INP, "INP", new TypeLiteral<InputPanelDAO>(){}, true, "", "/components/web/inp/inp.xhtml"),
	HTM("HTM", SetupKey.HTM, "HTM", new TypeLiteral<HtmDAO>(){}, true, "", "/components/web/htm/htm.xhtml"),
	/**
	 * UNK is what fromXmlTagName returns for an unmatched tag; its view id is a relative path,
	 * unlike the /components/web paths of the other views.
	 */
	UNK("UNK", SetupKey.UNK, "UNK", new TypeLiteral<ComponentDAO<TelbetixUIComponent>>(){}, true, "", "unknownComponent.xhtml"),
	/**
	 * WUP is the only visual constant with a null view id; every constant built with visual false
	 * also has a null view id.
	 */
	WUP("WUP", SetupKey.WUP, "WUP", new TypeLiteral<WebupDAO>(){}, true, "", null),
	/**
	 * FBK, ACT, INT and FLU all load through FBKDAO.
	 */
	FBK("FBK", SetupKey.FBK, "FBK", new TypeLiteral<FBKDAO>(){}, false, "", null),
	ACT("ACT", SetupKey.ACT, "ACT", new TypeLiteral<FBKDAO>(){}, false, "", null),
	INT("INT", SetupKey.INT, "INT", new TypeLiteral<FBKDAO>(){}, false, "", null),
	CAL("CAL", SetupKey.CAL, "CAL", new TypeLiteral<CalendarDAO>(){}, true, "", "/components/web/cal/cal.xhtml"),
	SPL("SPL", SetupKey.SPL, "SPL", new TypeLiteral<SpotLightDAO>(){}, true, "", "/components/web/spl/spl.xhtml"),
	BOX("BOX", SetupKey.BOX, "BOX", new TypeLiteral<BoxDAO>(){}, true, "", "/components/web/box/box.xhtml"),
	GAU("GAU", SetupKey.GAU, "GAU", new TypeLiteral<GaugeDAO>(){}, true, "", "/components/web/gau/gau.xhtml"),
	SEM("SEM", SetupKey.SEM, "SEM", new TypeLiteral<SemaphoreDAO>(){}, true, "", "/components/web/sem/sem.xhtml"),
	G53("G53", SetupKey.G53, "G53", new TypeLiteral<G53DAO>(){}, false, "", null),
	IMD("IMD", SetupKey.IMD, "IMD", new TypeLiteral<IMDDAO>(){}, false, "", null),
	OPN("OPN", SetupKey.OPN, "OPN", new TypeLiteral<OPNDAO>(){}, false, "", null),
	EXC("EXC", SetupKey.EXC, "EXC", new TypeLiteral<EXCDAO>(){}, false, "", null),
	REP("REP", SetupKey.REP, "REP", new TypeLiteral<REPDAO>(){}, false, "", null),
	EXU("EXU", SetupKey.EXU, "EXU", new TypeLiteral<UpdateMatrixDAO>(){}, true, "", "/components/web/exu/exu.xhtml"),
	PAY("PAY", SetupKey.PAY, "PAY", new TypeLiteral<PayDAO>(){}, true, "", "/components/web/pay/pay.xhtml"),
	EMU("EMU", SetupKey.EMU, "EMU", new TypeLiteral<EmuDAO>(){}, true, "", "/components/web/emu/emu.xhtml"),
	FLU("FLU", SetupKey.FLU, "FLU", new TypeLiteral<FBKDAO>(){}, false, "", null),
	EDT("EDT", SetupKey.EDT, "EDT", new TypeLiteral<EDTDAO>(){}, false, "", null),
	SVF("SVF", SetupKey.SVF, "SVF", new TypeLiteral<SVFDAO>(){}, false, "", null),
	TML("TML", SetupKey.TML, "TML", new TypeLiteral<TimelineDAO>(){}, true, "", "/components/web/tml/timeline.xhtml"),
	FLD("FLD", SetupKey.FLD, "FLD", new TypeLiteral<FldDAO>(){}, true, "", "/components/web/fld/fld.xhtml"),
	OUT("OUT", SetupKey.OUT, "OUT", new TypeLiteral<OutputPanelDAO>(){}, true, "", "/components/web/out/out.xhtml"),
	GNT("GNT", SetupKey.GNT, "GNT", new TypeLiteral<GanttDAO>(){}, true, "", "/components/web/gnt/gantt.xhtml"),
	MIN("MIN", SetupKey.MIN, "MIN", new TypeLiteral<MindMapDAO>(){}, true, "", "/components/web/min/mindmap.xhtml"),
	TCL("TCL", SetupKey.TCL, "TCL", new TypeLiteral<TagCloudDAO>(){}, true, "", "/components/web/tcl/tagcloud.xhtml"),
	IFL("IFL", SetupKey.IFL, "IFL", new TypeLiteral<IFLDAO>(){}, false, "", null),
	ATM("ATM", SetupKey.ATM, "ATM", new TypeLiteral<ActivityTimelineDAO>(){}, true, "", "/components/web/atm/atm.xhtml"),
	CAM("CAM", SetupKey.CAM, "CAM", new TypeLiteral<CameraDAO>(){}, true, "", "/components/web/cam/cam.xhtml"),
	CDE("CDE", SetupKey.CDE, "CDE", new TypeLiteral<CodeEditorDAO>(){}, true, "", "/components/web/cde/cde.xhtml"),
	CND("CND", SetupKey.CND, "CND", new TypeLiteral<CountdownDAO>(){}, true, "", "/components/web/cnd/cnd.xhtml"),
	DSH("DSH", SetupKey.DSH, "DSH", new TypeLiteral<DshDAO>(){}, true, "", "/components/web/dsh/dsh.xhtml"),
	FLT("FLT", SetupKey.FLT, "FLT", new TypeLiteral<FltDAO>(){}, true, "", "/components/web/flt/flt.xhtml"),
	FOR("FOR", SetupKey.FOR, "FOR", new TypeLiteral<FormComponentDAO>(){}, true, "", "/components/web/for/for.xhtml"),
	LIN("LIN", SetupKey.LIN, "LIN", new TypeLiteral<LineDAO>(){}, true, "", "/components/web/lin/lin.xhtml"),
	MSS("MSS", SetupKey.MSS, "MSS", new TypeLiteral<MssDAO>(){}, true, "", "/components/web/mss/mss.xhtml"),
	OGN("OGN", SetupKey.OGN, "OGN", new TypeLiteral<OrganigramDAO>(){}, true, "", "/components/web/ogn/ogn.xhtml"),
	PAT("PAT", SetupKey.PAT, "PAT", new TypeLiteral<PathDAO>(){}, true, "", "/components/web/pat/pat.xhtml"),
	PDF("PDF", SetupKey.PDF, "PDF", new TypeLiteral<PDFDAO>(){}, true, "", "/components/web/pdf/pdf.xhtml"),
	PLN("PLN", SetupKey.PLN, "PLN", new TypeLiteral<PlannerDAO>(){}, true, "", "/components/web/pln/pln.xhtml"),
	RDS("RDS", SetupKey.RDS, "RDS", new TypeLiteral<RdsDAO>(){}, true, "", "/components/web/rds/rds.xhtml"),
	SHE("SHE", SetupKey.SHE, "SHE", new TypeLiteral<SpreadSheetDAO>(){}, true, "", "/components/web/she/she.xhtml"),
	TMP("TMP", SetupKey.TMP, "TMP", new TypeLiteral<TreeMapDAO>(){}, true, "", "/components/web/tmp/tmp.xhtml"),
	/**
	 * Types with no DAO of their own are loaded, as UNK is, through the generic component DAO
	 * (EML, JSO, KNO, TED have their own).
	 */
	EML("EML", SetupKey.EML, "EML", new TypeLiteral<EmlDAO>(){}, true, "", "/components/web/eml/eml.xhtml"),
	FIS("FIS", SetupKey.FIS, "FIS", new TypeLiteral<ComponentDAO<TelbetixUIComponent>>(){}, true, "", "/components/web/fis/fis.xhtml"),
	HTR("HTR", SetupKey.HTR, "HTR", new TypeLiteral<ComponentDAO<TelbetixUIComponent>>(){}, true, "", "/components/web/htr/htr.xhtml"),
	JSO("JSO", SetupKey.JSO, "JSO", new TypeLiteral<JsonDAO>(){}, true, "", "/components/web/jso/jso.xhtml"),
	KNO("KNO", SetupKey.KNO, "KNO", new TypeLiteral<KnobDAO>(){}, true, "", "/components/web/kno/kno.xhtml"),
	TED("TED", SetupKey.TED, "TED", new TypeLiteral<TedDAO>(){}, true, "", "/components/web/ted/ted.xhtml");

	/**
	 * Usually the setup key of the same name as the constant; MAT and CHA use EXB and EXA.
	 */
	private final SetupKey setupKey;

	/**
	 * Matched case-insensitively and after trimming by fromXmlTagName.
	 */
	private final String xmlTagName;

	/**
	 * Matched by fromFunComponentName with equals after the input is trimmed and upper-cased, so
	 * each value here is written in upper case to be found.
	 */
	private final String funComponentName;

	/**
	 * False for constants with no view of their own, such as FBK, ACT, INT and FLU.
	 */
	private final boolean visual;

	/**
	 * Kept as a TypeLiteral because the anonymous subclasses retain generic arguments such as
	 * ComponentDAO<TelbetixUIComponent>, which a Class object cannot express.
	 */
	private final TypeLiteral<?> type;
	
	/**
	 * Not final, unlike the other fields: setDefaultEvent replaces it on the shared constant.
	 */
	private String defaultEvent;

	/**
	 * Path of the .xhtml view, or null for constants with none; also reassignable through
	 * setViewId.
	 */
	private String viewId;

	public static final Optional<ComponentType> fromFunComponentName(String funComponentName)
	{
		// A null name throws NullPointerException here; input " exb " becomes EXB and finds MAT.
		String compName = funComponentName.trim().toUpperCase();
		// findAny is enough because no two constants share a function name.
		return Arrays.stream(values()).filter(s -> compName.equals(s.getFunComponentName())).findAny();
	}

	/**
	 * Lookup by XML tag, ignoring case and blanks: "SCH" finds EXD. A tag no constant has, or null,
	 * gives UNK, so a scheda with an unknown component still loads.
	 */
	public static final ComponentType fromXmlTagName(String xmlTagName)
	{
		// Null is replaced before trim is called, so it cannot throw here.
		String tag = xmlTagName == null ? "" : xmlTagName.trim();
		// findFirst keeps declaration order if two tags ever collide; values() copies the constant
		// array on each call.
		return Arrays.stream(values()).filter(s -> tag.equalsIgnoreCase(s.getXMLTagName())).findFirst().orElse(UNK);
	}

	/**
	 * Runs once per constant at class initialisation; defaultEvent and viewId are only starting
	 * values.
	 */
	ComponentType(String xmlTagName, SetupKey setupKey, String funComponentName, TypeLiteral<?> type, boolean visual, String defaultEvent, String viewId) {
		this.xmlTagName = xmlTagName;
		this.setupKey = setupKey;
		this.funComponentName = funComponentName;
		this.type = type;
		this.visual = visual;
		this.defaultEvent = defaultEvent;
		this.viewId = viewId;
	}
	
	public String getDefaultEvent() {
		return defaultEvent;
	}

	public final String getFunComponentName() {
		return funComponentName;
	}
	public final SetupKey getSetupKey() {
		return setupKey;
	}
	public TypeLiteral<?> getTypeLiteral()
	{
		return type;
	}
	public String getViewId() {
		return viewId;
	}

	public final String getXMLTagName() {
		return xmlTagName;
	}
	public final boolean isVisual() {
		return visual;
	}
	/**
	 * Changes the value for every holder of this constant, not for one component; getDefaultEvent
	 * returns the new value from then on.
	 */
	public void setDefaultEvent(String defaultEvent) {
		this.defaultEvent = defaultEvent;
	}
	/**
	 * Same shared effect as setDefaultEvent; passing null makes getViewId return null as it does
	 * for the non-visual constants.
	 */
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
	

}
