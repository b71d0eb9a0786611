/*
 * Represents an output panel whose options are read from setup attributes on each getter call
 * rather than cached: columns, decode, layout name, alignment, hidden labels and the update
 * service with its parameters and extension. Fields hold the state that other code attaches: the
 * form, setup info, service instance id, layouts and debug text. The panel also keeps per-panel
 * maps of configurator fields. For the update contract it reports the fixed category "OUT".
 */
package it.zenviro.comp.out;

import com.telbetix.util.BoxExbUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.out.OutObject;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OutputPanel extends TelbetixDataComponent
		implements LayoutContainer, InputDataContext, UpdaterComponent {

	private static final long serialVersionUID = 1L;

	private String layoutDebug;
	private String serviceInstanceId;
	private TelbetixForm form;
	private String setupInfo;
	private Map<String, ConfiguratorField> configuratorFields;
	/**
	 * Created eagerly and final, so its getter never returns null. configuratorFields is created
	 * only on first access instead.
	 */
	private final Map<String, MultipleConfiguratorField> multiConfigFields = new HashMap<>();
	private List<NodeLayout<LinkedList<OutObject>>> layouts;

	public OutputPanel() {
		super();
	}

	public OutputPanel(String id) {
		super(id);
	}

	public String buttonIcon(TelbetixObject so) {
		return BoxExbUtil.buttonIcon(so);
	}

	public String getCols() {
		return getResolvedAttrValue(SetupFieldType.OUT_COLS);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.OUT;
	}

	public String getDecode() {
		return getResolvedAttrValue(SetupFieldType.OUT_DEC);
	}

	/**
	 * Both alignments come from the same attribute, so at most one can match. For example, "Right"
	 * with hidden labels gives "rightAlign hideLabels". "Left" alone builds " leftAlign", which
	 * trim turns into "leftAlign". With no options set the result is "".
	 */
	public String getHtmlClass() {
		String cls = "";
		if (isRightAlign())
			cls = "rightAlign";
		if (isLeftAlign())
			cls = cls + " leftAlign";
		if (isHideLabels())
			cls = cls + " hideLabels";
		return cls.trim();
	}

	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	public String getLayoutName() {
		return getResolvedAttrValue(SetupFieldType.OUT_LAYOUT);
	}

	/**
	 * Returns null both when there is no data table and when it has no rows.
	 */
	public Row getFirstRow() {
		if (getData() != null && !getData().getRows().isEmpty())
			return getData().getRows().get(0);
		else
			return null;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public boolean hasCols() {
		return existsAndNotEmptyAttr(SetupFieldType.OUT_COLS);
	}

	public boolean hasDecode() {
		return existsAndNotEmptyAttr(SetupFieldType.OUT_DEC);
	}

	/**
	 * Checks only the layout attribute, not the layouts list, so the two can disagree.
	 */
	public boolean hasLayout() {
		return existsAndNotEmptyAttr(SetupFieldType.OUT_LAYOUT);
	}

	@Override
	public void setLayoutDebug(String layoutDebug) {
		this.layoutDebug = layoutDebug;
	}

	public boolean isRightAlign() {
		return "Right".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.OUT_ALIGN));
	}

	public boolean isLeftAlign() {
		return "Left".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.OUT_ALIGN));
	}

	@Override
	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	@Override
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}

	@Override
	public String getUpdSvc() {
		return getResolvedAttrValue(SetupFieldType.OUT_UPD_SVC);
	}

	@Override
	public String getUpdPar() {
		return getResolvedAttrValue(SetupFieldType.OUT_UPD_PAR);
	}

	@Override
	public String getUpdExt() {
		return getResolvedAttrValue(SetupFieldType.OUT_UPD_EXT);
	}

	@Override
	public String getCgr() {
		return "OUT";
	}

	@Override
	public boolean hasUpdateService() {
		// Whitespace-only text counts as present, since only null and the empty string are
		// rejected.
		return getUpdSvc() != null && !getUpdSvc().isEmpty();
	}

	public TelbetixForm getForm() {
		return form;
	}

	public void setForm(TelbetixForm form) {
		this.form = form;
	}

	public String getSetupInfo() {
		return setupInfo;
	}

	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	public boolean showOnlyVisibleColumns() {
		return true;
	}

	/**
	 * The three result lists are merged into the list returned by the first call. That list must
	 * therefore be modifiable, or addAll throws UnsupportedOperationException. The result is true
	 * when any of the events "changeRow", "change" or "*ALL" has a dynamism.
	 */
	public boolean hasAutomaticDynamism() {
		List<Dynamism> dyns = getDynamisms("changeRow");
		dyns.addAll(getDynamisms("change"));
		dyns.addAll(getDynamisms("*ALL"));
		return !dyns.isEmpty();
	}

	public Map<String, ConfiguratorField> getConfiguratorFields() {
		if (configuratorFields == null) {
			configuratorFields = new HashMap<>();
		}
		return configuratorFields;
	}

	public boolean isHideLabels() {
		// Matches "yes" in any case, and an absent value gives false.
		return "yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.OUT_HIDE_LABELS));
	}

	public Map<String, MultipleConfiguratorField> getMultiConfigFields() {
		return multiConfigFields;
	}

	public List<NodeLayout<LinkedList<OutObject>>> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<NodeLayout<LinkedList<OutObject>>> layouts) {
		this.layouts = layouts;
	}

	@Override
	public boolean isOnlySetupFields() {
		return true;
	}
}
