package it.zenviro.comp.she;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.transformer.smeupobj.input.InputDataContext;

/**
 * Spreadsheet component: an editable table whose rows are submitted as forms; its setup attributes
 * are listed by SpreadSheetSetupAttribute.
 */
public class SpreadSheet extends TelbetixDataComponent implements InputDataContext, UpdaterComponent {

	private static final long serialVersionUID = 1L;

	private String serviceInstanceId;

	public SpreadSheet() {
	}

	public SpreadSheet(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SHE;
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
		return attr(SpreadSheetSetupAttribute.UPD_SVC);
	}

	@Override
	public String getUpdPar() {
		return attr(SpreadSheetSetupAttribute.UPD_PAR);
	}

	@Override
	public String getUpdExt() {
		return attr(SpreadSheetSetupAttribute.UPD_EXT);
	}

	@Override
	public String getCgr() {
		return "SHE";
	}

	@Override
	public boolean hasUpdateService() {
		// The default counts too: a non-blank default for UpdSvc makes this true without any
		// setup.
		return getUpdSvc() != null && !getUpdSvc().trim().isEmpty();
	}

	/** The fields are the columns of the data; a *SETUP answer only completes them. */
	@Override
	public boolean isOnlySetupFields() {
		return false;
	}

	private String attr(SpreadSheetSetupAttribute a) {
		// Unlike InputPanel, a missing or empty attribute falls back to the attribute's default
		// instead of null.
		return existsAndNotEmptyAttribute(a.getLabel()) ? getResolvedAttributeValue(a.getLabel()) : a.getDefaultValue();
	}
}
