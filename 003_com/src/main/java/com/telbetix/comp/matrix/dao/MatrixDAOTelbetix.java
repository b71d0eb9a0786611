/*
 * Builds matrix components, loads their table data from a fun, and reacts to paging and
 * setup-change events. loadMatrix resets selection and filter state, loads the table and applies
 * its setup. It then sets the data again with extra columns and applies popups, variables and
 * messages. If a row object is set, it also fetches the default swipe menu and the extension
 * buttons for that object's form. setupChanged sorts the data by the column sort map, sets it
 * again so grouping is redone, loads the mobile layout when the matrix is not shown as a grid, and
 * chooses the selected row.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class MatrixDAOTelbetix extends TelbetixTableDAO<Matrix> implements MatrixDAO {

	private static final long serialVersionUID = 1l;

	@Inject
	private LayoutProvider layoutProvider;

	/**
	 * Clears filter, selection and row-menu state so none of it carries into a new load.
	 */
	public void reset(Matrix m) {
		m.setFilterTags(null);
		m.setSelectedRow(null);
		m.setRowObjectMenu(null);
		m.setDefaultRowObjectMenu(null);
		m.setVariableDefaultRowObjectMenu(null);
		m.setColumnsFiltersActive(null);
		m.setFilterComboValue(null);
	}
				
	@Override
	public Matrix buildComponent(String f) {
		Matrix m = getComponentBuilder().buildComponent(Matrix.class);
		m.setKey(TelbetixID.nextUUID());
		m.setFun(f);
		return m;
	}
			
	@Override
	public String getCanonicalRowObject(Matrix matrix) {
		// Falls back to the fixed default form when no row object is named or no data is loaded;
		// otherwise the form comes from the column that the row object names.
		String canonicalForm = "OG;OG;OG";
		if (null != matrix.getRowObject() && !matrix.getRowObject().isEmpty() && null != matrix.getData())
			canonicalForm = matrix.getData().getColumnByName(matrix.getRowObject()).getCanonicalForm();
		return canonicalForm;
	}
		
	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Matrix comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(),sf);
	}

	private Matrix loadMatrix(Matrix m, String funToLaunch) {
		reset(m);
		TelbetixTable table = loadTelbetixTable(funToLaunch);
		// Data is set twice: setup is applied while the plain table is in place, and then the data
		// is replaced by the table with the extra columns for the configured matrix.
		m.setData(new UITelbetixTable(table));
		applySetup(m,table.getSetup());
		m.setData(new UITelbetixTable(addExtraColumns(m,table)));
		ComponentDAO.applyUIPopup(m, table.getUIPopup());
	    if (table.getVariables() != null) m.executeAssignments(table.getVariables());
	    List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(m, sml);
		if (m.getRowObject() != null && !m.getRowObject().trim().isEmpty()) {
    		// Semicolons are stripped before the form fills the fun templates; for example the
    		// default "OG;OG;OG" becomes "OGOGOG".
    		String canonicalRowObject = getCanonicalRowObject(m).replaceAll(";", "");
    		if(!"".equals(canonicalRowObject)) {
	    		// Each template is taken from the fun provider by name, formatted with the
	    		// stripped form as its argument, and loaded as a tree node.
	    		String rowFun = MessageFormat.format(getWebUpFUNProvider().getFUN("default_swipe"), canonicalRowObject);
	    		m.setDefaultRowObjectMenu(getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(rowFun));    
	    		String extBtnFun = MessageFormat.format(getWebUpFUNProvider().getFUN("ui_ext_buttons"), canonicalRowObject);
	    		m.setUiExtButtons(getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(extBtnFun));
    		}
    	}  
		// Actions are always taken from the newly loaded table.
		m.setActions(table.getActions());

		return m;
	}
	
	@Override
	public Matrix reload(Matrix matrix, String funToLaunch, Webup webup) {
		return loadMatrix(matrix, funToLaunch);
	}

	void setLayoutProvider(LayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}

	/**
	 * Paging requests for matrices are passed to the inherited nextPage.
	 */
	public void addPage(@Observes PaginatorRequestEvent<Matrix> e) {
		nextPage(e);
	}

	public void setupChanged(@Observes SetupChangedEvent<Matrix> event) {
		Matrix m = event.getComp();
		m.resolveColumnDftSort();
		if(m.getData() !=null) {
			Map<String,Boolean> sortMap = m.getColumnSortValue();
			// Sort columns and directions go into parallel arrays in the map's iteration order, so
			// index i in both arrays describes the same column.
			String[] cols = new String[sortMap.size()];
			boolean[] descs = new boolean[sortMap.size()];
			int x = 0;
			
			for (Map.Entry<String, Boolean> entry : sortMap.entrySet()) {
				cols[x] = entry.getKey().toString();
				descs[x] = entry.getValue();
				x++;
			}
			// An empty sort map leaves the row order unchanged.
			if(sortMap.size() >0) {
				m.getData().sortBy(cols, descs);
			}
			// DftGroup is applied only by setData; a grouped table is grouped again from the rows it wraps
			m.setData(m.getData() instanceof GroupedTable ? ((GroupedTable) m.getData()).getWrapped() : m.getData());
			String layoutName = null;
			// In grid view layoutName stays null and the layouts are left untouched.
			if(!m.isViewAsGrid()) {
				layoutName = m.getMobileCellStyle();
				m.setLayouts(getLayoutProvider().getLayout(layoutName,m));
			}
			// selectRow is 1-based, -1 means no row to select
			if(m.getSelFirst() && m.getData().getRowCount() > 0) {
				m.setSelectedRow(m.getData().getRows().get(0).toTelbetixObjectMap());
			}else if(m.getSelectRow() !=-1 && m.getSelectRow()<=m.getData().getRows().size()) {
				m.setSelectedRow(m.getData().getRows().get(m.getSelectRow()-1).toTelbetixObjectMap());
			}
		}
	}
}
