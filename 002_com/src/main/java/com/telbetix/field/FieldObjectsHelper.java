/*
 * Builds the lists of TelbetixObject entries offered as choices for a field, from either a table
 * or a tree fetched through the service gateway for a given fun string. Table results are kept in
 * the variable context's cache under the fun string, but only when that context is a
 * CacheComponent. Both paths copy code, text and class into new objects, and both take the class
 * from fieldClass unless its text is ";", in which case each source object's own class is kept.
 */
package com.telbetix.field;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.CacheComponent;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class extracts TelbetixObjects from multiple objects
 *
 */
@Named
public class FieldObjectsHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(FieldObjectsHelper.class);
	
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	
	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Any other context, null included, gets a new empty map on each call, so entries put into it
	 * are lost and the next lookup misses.
	 */
	public static Map<Object, TelbetixTable> getCache(VariableContext vc) {
		if (vc instanceof CacheComponent) {
			return ((CacheComponent) vc).getCache();
		}
		return new HashMap<>();
	}

	/**
	 * Depth-first walk that adds a node before its children, one level deeper each time; the text
	 * gets four &#160; entities per level, so a node at lvl 2 is indented by eight.
	 */
	private static void getObjectsFromTreeNode(TelbetixTreeNode n, List<TelbetixObject> telbetixObjectsList, int lvl, TelbetixClass fieldClass) {
		if (n != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < lvl; i++) {
				sb.append("&#160;&#160;&#160;&#160;");
			}
			TelbetixObject so = new TelbetixObject();
			if (!";".equals(fieldClass.toString())) {
				so.setTelbetixClass(fieldClass);
			} else {
				so.setTelbetixClass(n.getUserObject().getTelbetixClass());
			}
			so.setCodice(rtrim(n.getUserObject().getCodice()));
			so.setExec(n.getUserObject().getExec());
			so.setTesto(sb.toString() + n.getUserObject().getTesto());
			telbetixObjectsList.add(so);
			
			n.getChildren().forEach(children -> {
				getObjectsFromTreeNode(children, telbetixObjectsList, lvl + 1, fieldClass);
			});
		}
	}

	/**
	 * Scans back from the last character while it is whitespace; "ab  " gives "ab" and an
	 * all-whitespace string gives "". s must not be null.
	 */
	public static String rtrim(String s) {
		int i;
		for (i = s.length() - 1; i >= 0 && Character.isWhitespace(s.charAt(i)); i--) {}
		return s.substring(0, i + 1);
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}
	
	/**
	 * Names of the code and description columns; found is true only when both are set, which needs
	 * at least two visible columns.
	 */
	private static final class CodeDescColumns {
		String code;
		String description;
		boolean found(){
			return null != code && null != description;
		}
	}

	/**
	 * On a cache miss the table is fetched and cached even when canUseCache is false; a fetched
	 * table with one column or none returns null and is not cached, while a cached table skips
	 * that check.
	 */
	public List<TelbetixObject> getObjectsFromMat(String comboFun, VariableContext vc, TelbetixClass fieldClass, boolean canUseCache) {
		TelbetixTable t;
		if (canUseCache && getCache(vc).containsKey(comboFun)) {
			LOGGER.info("retrieving {} from cache", comboFun);
			t = getCache(vc).get(comboFun);
		} else {
			t = getTelbetixServiceGateway().get(TelbetixTable.class, comboFun);
			if (t.getColumnCount() <= 1) {
				return null;
			}
			getCache(vc).put(comboFun, t);
		}

		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
		
		CodeDescColumns codeDescColumns = codeAndDescriptionColumns(t.getVisibleColumns());
		// With fewer than two visible columns, an empty list is returned.
		if (codeDescColumns.found()) {
			for (Row row : t.getRows()) {
				
				TelbetixObject codeAsObject = row.get(codeDescColumns.code).getTelbetixObject();
				String codice = codeAsObject.getCodice();
				
				TelbetixObject soTemp = row.get(codeDescColumns.description).getTelbetixObject();
				// When the description cell has null or blank text, its code is shown instead.
				String testo = (soTemp.getTesto() == null || soTemp.getTesto().trim().isEmpty()) ? soTemp.getCodice() : soTemp.getTesto();
				// only the first two visible columns (code, description) are used
				TelbetixObject so = new TelbetixObject();
				// The change listener stays off while the fields are filled and is turned back on
				// before the object is handed out.
				so.setDisableChangeListener(true);
				if (!";".equals(fieldClass.toString())) {
					so.setTelbetixClass(fieldClass);
				} else {
					TelbetixClass telbetixClass = codeAsObject.getTelbetixClass();
					so.setTelbetixClass(telbetixClass);
				}
				so.setCodice(rtrim(codice));
				so.setTesto(testo);
				so.setDisableChangeListener(false);
				telbetixObjectsList.add(so);
			}
		}

		return telbetixObjectsList;
	}

	/**
	 * Takes the codes of the first two visible columns in order, first as code and second as
	 * description, and stops at the third.
	 */
	private static CodeDescColumns codeAndDescriptionColumns(List<Column> visibleColumns) {
		CodeDescColumns codeDescColumns = new CodeDescColumns();
		for (Column c : visibleColumns) {
			if (null == codeDescColumns.code) {
				codeDescColumns.code = c.getCode();
			} else if (null == codeDescColumns.description) {
				codeDescColumns.description = c.getCode();
			} else {
				break;
			}
		}
		return codeDescColumns;
	}

	/**
	 * The root itself is never added; its children start at level 0, a null root yields an empty
	 * list, and nothing is cached.
	 */
	public List<TelbetixObject> getObjectsFromTre(String comboFun, VariableContext vc, TelbetixClass fieldClass) {
		TelbetixTreeNode root =  getTelbetixServiceGateway().get(TelbetixTreeNode.class, comboFun);
		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
		if (root != null) {
			root.getChildren().forEach(c -> {
				getObjectsFromTreeNode(c, telbetixObjectsList, 0, fieldClass);
			});
		}
		
		return telbetixObjectsList;
	}

	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	public void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}
}
