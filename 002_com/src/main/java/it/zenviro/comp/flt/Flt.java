/*
 * Describes a filter component whose settings come from resolved setup attributes and whose state
 * tracks the filters applied to it. Each time the applied filters are set, they are turned into a
 * config string and compared with the previous one to keep a sticky modified flag. With a FUN
 * configured, the filter object and the enabled state depend on a filter button node; without one,
 * they depend on the FLT_OBJ attribute.
 */
package it.zenviro.comp.flt;

import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.matrix.FilterTag;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Flt extends BasicTelbetixUIComponent {
	private List<FilterTag> appliedFilters;
	private boolean modified;
	private TelbetixObject comboValue;
	private String textValue;
	private String lastConfig;
	private FBKData data;
	private TelbetixTreeNode filterButton;

	public String getFltObj() {
		return getResolvedAttrValue(SetupFieldType.FLT_OBJ);
	}

	public String getInpPar() {
		return getResolvedAttrValue(SetupFieldType.FLT_INP_PAR);
	}

	public boolean isDisabled() {
		String dis = getResolvedAttrValue(SetupFieldType.FLT_DISABLED);
		if (StringUtils.isNotBlank(dis)) {
			return dis.equalsIgnoreCase("Yes");
		}
		return false;
	}

	public boolean isTxtFilterDisabled() {
		String dis = getResolvedAttrValue(SetupFieldType.FLT_TXT_FLT);
		if (StringUtils.isNotBlank(dis)) {
			// Here "No" means the text filter is off, so only that value returns true; a blank or
			// any other value leaves it on.
			return dis.equalsIgnoreCase("No");
		}
		return false;
	}

	private void saveLastConfig() {
		if (getAppliedFilters() != null) {
			setLastConfig("");
			// Each filter becomes "name=description", joined by "#": filters A with x and B with y
			// give "A=x#B=y". With no applied filters the old config stays.
			setLastConfig(getAppliedFilters().stream()
					.map(f -> f.getFieldName() + "=" + f.getDescription())
					.collect(Collectors.joining("#")));
		}
	}

	public TelbetixObject getFilterObject() {
		if (StringUtils.isBlank(getFun())) {
			return new TelbetixObject(getFltObj());
		}
		if (getFilterButton() != null) {
			// The button's exec string is parsed and its first object is used as the filter
			// object.
			FUN exec_fun = new FUNParser().parse(getFilterButton().getUserObject().getExec());
			return exec_fun.getTelbetixObjs()[0];
		}
		return null;
	}

	@Override
	public boolean isHideObjFilters() {
		return true;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FLT;
	}

	public List<FilterTag> getAppliedFilters() {
		return appliedFilters;
	}

	public void setAppliedFilters(List<FilterTag> appliedFilters) {
		this.appliedFilters = appliedFilters;
		String lc = getLastConfig();
		saveLastConfig();
		// Modified only ever turns on here: it stays true once set, and a null previous config
		// (first call, or after resetLastConfig) never sets it. E.g. "A=x" then "A=y" sets it;
		// setting "A=x" again does not clear it.
		setModified(isModified() || (lc != null && !lc.equals(getLastConfig())));
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public TelbetixObject getComboValue() {
		return comboValue;
	}

	public void setComboValue(TelbetixObject comboValue) {
		this.comboValue = comboValue;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	private String getLastConfig() {
		return lastConfig;
	}

	private void setLastConfig(String lastConfig) {
		this.lastConfig = lastConfig;
	}

	public void resetLastConfig() {
		setLastConfig(null);
	}

	public FBKData getData() {
		return data;
	}

	public void setData(FBKData data) {
		this.data = data;
	}

	public TelbetixTreeNode getFilterButton() {
		return filterButton;
	}

	public void setFilterButton(TelbetixTreeNode filterButton) {
		this.filterButton = filterButton;
	}

	public boolean isEnabled() {
		if (isDisabled()) {
			return false;
		}
		if (StringUtils.isNotBlank(getFun())) {
			return getFilterButton() != null;
		}
		return StringUtils.isNotBlank(getFltObj());
	}
}
