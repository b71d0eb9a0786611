/*
 * Loads matrix components from a function. The result table is fetched over a connection that is
 * closed afterwards, sorted by the matrix's default column sort and extended with formula-driven
 * extra columns. It is then attached as the matrix data together with setup, popups, variables,
 * messages and actions. When a row object column is named, its canonical form selects the swipe
 * menu and extra buttons through configured function templates. Extra columns can also be added
 * later, and paginator events are routed to next-page handling.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.util.ExtraColumnsBuilder;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent @Default
public class MatrixDAOTelbetix extends AbstractComponentDAO<Matrix> implements MatrixDAO{

	private static final long serialVersionUID = 1L;
	
	@Inject
	private LayoutProvider layoutProvider;
	@Inject
	private FunUtilityDAO funUtilityDAO;
	@Inject
	FUNProvider webUpFUNProvider ;

	
	/**
	 * Layouts are recomputed only when data is present and the matrix is not shown as a grid,
	 * using the mobile cell style as the layout name.
	 */
	@Override
	public void applySetup(Matrix m, Setup setup) {
		super.applySetup(m, setup);
		if (m.getData() != null) {
			String layoutName = null;
			if(!m.isViewAsGrid()) {
				layoutName = m.getMobileCellStyle();
				m.setLayouts(getLayoutProvider().getLayout(layoutName, m));
			}
		}
	}

	
	@Override
	public Matrix buildComponent(String f) {
		Matrix m = new Matrix();
        m.setKey( TelbetixID.nextUUID() );
        m.setFun(f);
        return m;

	}

	/**
	 * Il canonicalForm dell'OGG contenuto nella colonna identificata dall'attributo
	 * rowObject oppure OG;OG;OG se rowObject non è valorizzato
	 * 
	 * @param matrix il Component per recuperare data e rowObject
	 * @return il canonicalForm della colonna rowObject oppure OG;OG;OG
	 */
	@Override
	public String getCanonicalRowObject(Matrix matrix) {
		String canonicalForm = "OG;OG;OG";
		// Falls back to the default unless rowObject is non-empty and data is loaded; the named
		// column is then expected to exist in the data.
		if (null != matrix.getRowObject() && !matrix.getRowObject().isEmpty() && null != matrix.getData()) {
			canonicalForm = matrix.getData().getColumnByName(matrix.getRowObject()).getCanonicalForm();
		}
		return canonicalForm;
	}

	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}
	
	private Matrix loadMatrix(Matrix m, String funToLaunch) {
		m.setFilterTags(null);
		TelbetixTable table = loadTelbetixTable(funToLaunch);
		// This first setup pass runs before the new table is attached, so its layout step sees the
		// previous data or none; the second pass below runs once the table is set.
		applySetup(m, table.getSetup());

		m.resolveColumnDftSort();
		
		// Columns and directions are copied into parallel arrays in the map's iteration order; an
		// empty map skips sorting.
		Map<String, Boolean> sortMap = m.getColumnSortValue();
		String cols[] = new String[sortMap.size()];
		boolean descs[] = new boolean[sortMap.size()];
		int x=0;
		for(Map.Entry<String, Boolean> entry :sortMap.entrySet()){
			cols[x] = entry.getKey().toString();
			descs[x] = entry.getValue();
			x++;
		}
		if(sortMap.size()> 0) {
			table.sortBy(cols, descs);
		}	
		//calcolo l'oggetto della colonna da E1S e la fun da eseguire
		addExtraColumns(m, table);
		m.setData(table);
		applySetup(m, table.getSetup());
		ComponentDAO.applyUIPopup(m, table.getUIPopup());
		if (table.getVariables()!=null) {
			m.executeAssignments(table.getVariables());
		}
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(m, sml);
		
		if (null != m.getRowObject() && !m.getRowObject().trim().isEmpty()) {

			// Setto il defaultRowObjectMenu solo se è stato impostato l'attributo rowObject
			String canonicalRowObject = getCanonicalRowObject(m);
			// Semicolons are stripped and the first bracketed part removed, e.g. AB;CD[ef] becomes
			// ABCD[ef] and then ABCD; without a closing bracket after the opening one the text is
			// kept.
			canonicalRowObject = canonicalRowObject.replaceAll(";", "");
			int index = canonicalRowObject.indexOf('[');
			int last_index = canonicalRowObject.indexOf(']');
			if (index >= 0 && last_index > index) {
				canonicalRowObject = canonicalRowObject.substring(0, index) + canonicalRowObject.substring((last_index + 1));
			}

			// Recupero la fun del default_swipe
			String rowFun = MessageFormat.format(webUpFUNProvider.getFUN("default_swipe"), canonicalRowObject);
			m.setDefaultRowObjectMenu(funUtilityDAO.getTelbetixTreeNode(rowFun));
			String extBtnFun = MessageFormat.format(webUpFUNProvider.getFUN("ui_ext_buttons"), canonicalRowObject);
			m.setUiExtButtons(funUtilityDAO.getTelbetixTreeNode(extBtnFun));
		}

		m.setActions(table.getActions());
		
		return m;
	}

	/**
	 * Exceptions from transform propagate after the connection is closed in finally.
	 */
	protected TelbetixTable loadTelbetixTable(String fun) {
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table = null;
		Connection conn = null;
		try {
			conn = getConnection(fun);
			funToTable.setConnection(conn);
			table = funToTable.transform(fun);
		} finally {
			if (null != conn)
				conn.close();
		}
		return table;
	}

	@Override
	public Matrix reload(Matrix matrix, String funToLaunch, Webup webup) {
		return loadMatrix(matrix, funToLaunch);
	}

	void setLayoutProvider(LayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}
	
	/**
	 * CDI observer: paginator requests for matrices are handed to the inherited nextPage.
	 */
	public void addPage(@Observes PaginatorRequestEvent<Matrix> e) {
		nextPage(e);
	}
	
	/**
	 * add extra column from formula attribute
	 * @param m
	 * @param table
	 */
	void addExtraColumns(Matrix m, TelbetixTable table) {
		if (m.getAttributeValue("Formulas") != null && !m.getAttributeValue("Formulas").trim().isEmpty()) {
			ExtraColumnsBuilder builder = new ExtraColumnsBuilder(table);
			List<ExtraColumn> extraColumns = ExtraColumnsBuilder.getExtraColumns(m.getAttributeValue("Formulas"), table);
			
			extraColumns.forEach(ec-> {
				ec.setObject(builder.getColumnObject(table,  m.getExtraColumns(),  ec.getSourceColumn()));
				String fun = builder.buildExtraColumnFUN(ec, webUpFUNProvider.getFUN("extra_column"), m.getExtraColumns());
				if(fun != null) {
					ec.setData(loadTelbetixTable(fun));
					if(m.getExtraColumns() != null) {
						m.getExtraColumns().addAll(ExtraColumnsBuilder.calculateColumnCode(ec));
					}else {
						m.setExtraColumns(ExtraColumnsBuilder.calculateColumnCode(ec));
					}
				}
			});
			
		}
		
	}
	
	/**
	 * Expects loaded data containing sourceColumn; the derived object's code, type and parameter
	 * describe the new column, and the data is refreshed only when a function could be built.
	 */
	public void addExtraColumn(Matrix m, TelbetixObject derivedObj, String sourceColumn) {

		ExtraColumnsBuilder builder = new ExtraColumnsBuilder(m.getData());
		ExtraColumn ec = new ExtraColumn();
		ec.setSourceColumn(sourceColumn);
		ec.setAttribute(Optional.of(derivedObj.getCodice()));
		ec.setParamType(derivedObj.getTipo());
		ec.setRequestedObject(derivedObj.getParametro());
		ec.setObject(m.getData().getColumnByName(sourceColumn).getOgg());
		String fun = builder.buildExtraColumnFUN(ec, webUpFUNProvider.getFUN("extra_column"), m.getExtraColumns());

		if (fun != null) {
			ec.setData(loadTelbetixTable(fun));

			if (m.getExtraColumns() != null) {
				m.getExtraColumns().addAll(ExtraColumnsBuilder.calculateColumnCode(ec));
			} else {
				m.setExtraColumns(ExtraColumnsBuilder.calculateColumnCode(ec));
			}

			m.updateData();
		}

	}
	

	protected FUNProvider getWebUpFUNProvider() {
		return webUpFUNProvider;
	}


	protected void setWebUpFUNProvider(FUNProvider webUpFUNProvider) {
		this.webUpFUNProvider = webUpFUNProvider;
	}

}
