package it.zenviro.comp.inputpanel;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.DynamicDateInterface;
import it.zenviro.comp.DynamicObjectInterface;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Input panel component (INP): a form whose fields come from the *INIT answer of its service and
 * are checked (*CHECK) and submitted (*UPDATE) to the update service named by the UpdSvc, UpdPar
 * and UpdExt attributes. Date fields may switch to dynamic dates ("&" values) and object fields
 * whose extension allows it ("<Cmp>Dyn(true)") to dynamic objects.
 */
public class InputPanel extends TelbetixDataComponent
		implements InputDataContext, UpdaterComponent, CacheComponent, DynamicDateInterface, DynamicObjectInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * Setup attribute names that hold the update service, its parameters and its extension.
	 */
	private static final String UPD_SVC = "UpdSvc", UPD_PAR = "UpdPar", UPD_EXT = "UpdExt";

	private TelbetixForm telbetixForm;
	private String serviceInstanceId;
	private boolean forceViewUpdate;
	/**
	 * Never replaced, so every caller shares one map. Entries are never removed for the life of
	 * the panel.
	 */
	private final Map<Object, TelbetixTable> cache = new HashMap<>();
	private final Set<String> dynDateFields = new HashSet<>();
	/**
	 * A missing entry means off. This holds only the current switch, while isDynObjField decides
	 * whether the field may switch at all.
	 */
	private final Map<String, Boolean> dynObjFields = new HashMap<>();

	public InputPanel() {
	}

	public InputPanel(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.INP;
	}

	public TelbetixForm getTelbetixForm() {
		return telbetixForm;
	}

	public void setTelbetixForm(TelbetixForm telbetixForm) {
		this.telbetixForm = telbetixForm;
	}

	/**
	 * The fields shown, in form order; empty without a form.
	 */
	public List<InputField> getVisibleFields() {
		// Without a form each call returns a new list, so adding to it changes nothing.
		return telbetixForm == null ? new ArrayList<>() : telbetixForm.getVisibleInputFields();
	}

	/**
	 * Set when an answer changed a field message, so the view is redrawn even if no value changed.
	 */
	public boolean isForceViewUpdate() {
		return forceViewUpdate;
	}

	public void setForceViewUpdate(boolean forceViewUpdate) {
		this.forceViewUpdate = forceViewUpdate;
	}

	/**
	 * The tables loaded for the combo fields, kept for the life of the panel.
	 */
	@Override
	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}

	@Override
	public void switchDynDateField(String fieldName, boolean dynamic) {
		if (dynamic) {
			dynDateFields.add(fieldName);
		} else {
			dynDateFields.remove(fieldName);
		}
	}

	/**
	 * True when the date field shows a dynamic date.
	 */
	public boolean isDynDateField(String fieldName) {
		return dynDateFields.contains(fieldName);
	}

	/**
	 * True when the field may switch between its value and a dynamic object: its extension
	 * holds "<Cmp>Dyn(true)" for its graphic component.
	 */
	@Override
	public boolean isDynObjField(String fieldName) {
		InputField f = telbetixForm == null ? null : telbetixForm.getInputFieldByName(fieldName);
		return f != null && f.getGraphComp() != null
				&& "true".equals(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue() + "Dyn"));
	}

	@Override
	public void switchDynObjField(String fieldName, boolean dynamic) {
		// The switch is recorded even for fields that isDynObjField rejects; the two are not
		// cross-checked.
		dynObjFields.put(fieldName, dynamic);
	}

	/**
	 * True when the field currently shows a dynamic object.
	 */
	public boolean isDynObjFieldOn(String fieldName) {
		return Boolean.TRUE.equals(dynObjFields.get(fieldName));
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
		return attr(UPD_SVC);
	}

	@Override
	public String getUpdPar() {
		return attr(UPD_PAR);
	}

	@Override
	public String getUpdExt() {
		return attr(UPD_EXT);
	}

	@Override
	public String getCgr() {
		// Fixed to "INP", whatever the setup says.
		return "INP";
	}

	@Override
	public boolean hasUpdateService() {
		// A UpdSvc made only of spaces counts as no update service. attr already returns null for
		// an empty one.
		return getUpdSvc() != null && !getUpdSvc().trim().isEmpty();
	}

	/**
	 * The fields come from the *INIT answer, so a *SETUP answer only completes them.
	 */
	@Override
	public boolean isOnlySetupFields() {
		return false;
	}

	private String attr(String name) {
		// Returns null, not an empty string, when the attribute is missing or empty. Otherwise it
		// returns the resolved value.
		return existsAndNotEmptyAttribute(name) ? getResolvedAttributeValue(name) : null;
	}
}
