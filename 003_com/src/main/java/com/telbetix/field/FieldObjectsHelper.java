/*
 * Builds lists of TelbetixObject entries (class, code, text) from the result of a FUN, read either
 * as a table or as a tree. Table results come through getCache, keyed by the FUN string; only
 * InputPanel and UpdateMatrix contexts keep a real cache. Tree results are flattened depth-first,
 * with each entry's text indented by its depth.
 */
package com.telbetix.field;

import com.telbetix.comp.api.TelbetixTableDataDAO;
import com.telbetix.comp.api.TelbetixTreeNodeDataDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

@Named 
public class FieldObjectsHelper {
  
	private static final Logger LOGGER = Logger.getLogger(FieldObjectsHelper.class.toString());
	
	@Inject 
	private TelbetixTreeNodeDataDAO telbetixTreeNodeDataDAO;
	
	@Inject 
	private TelbetixTableDataDAO telbetixTableDataDAO;
	
	@Inject 
	private FunUtilityDAO funUtilityDAO;
	
	public FieldObjectsHelper () {}
	
	/**
	 * Get cache of TelbetixTable
	 * @param vc VariableContext
	 * @return Map of cache
	 */
	public static Map<Object, TelbetixTable> getCache(VariableContext vc){
	  // Any other context gets a new empty map on each call, so what getObjectsFromMat puts into
	  // it is lost and the table is loaded again on every call.
	  if(vc instanceof InputPanel) return ((InputPanel)vc).getCache();
	  else if(vc instanceof UpdateMatrix) return ((UpdateMatrix)vc).getCache();
	  
	  return new HashMap<Object, TelbetixTable>();
	}
	
	
	/**
	 * Append all TelbetixObject in a tree
	 * @param node TelbetixTreeNode
	 * @param telbetixObjectsList Current list of TelbetixObject that will be appended
	 * @param level Current level 
	 */
	private static void getObjectsFromTreeNode(TelbetixTreeNode node, List<TelbetixObject> telbetixObjectsList, int level) {
	  // Pre-order walk: the node is added before its children, which go one level deeper. Each
	  // level prefixes the text with four HTML non-breaking space entities, so level 2 adds eight.
	  if(node != null) {
		  StringBuilder sb = new StringBuilder();
		  for( int i = 0; i < level; i++) {
			  sb.append("&#160;&#160;&#160;&#160;");
		  }
		  TelbetixObject so = new TelbetixObject();
		  so.setTelbetixClass(node.getUserObject().getTelbetixClass());
		  // Only the code is right-trimmed; the text keeps its spacing after the indent.
		  so.setCodice(rtrim(node.getUserObject().getCodice()));
		  so.setExec(node.getUserObject().getExec());
		  so.setTesto(sb.toString() + node.getUserObject().getTesto());

		  telbetixObjectsList.add(so);
		  
		  node.getChildren().forEach(children -> { 
			  getObjectsFromTreeNode(children, telbetixObjectsList, level + 1);
		  });
	  }
	}

	/**
	 * Drops trailing characters that Character.isWhitespace accepts; an all-whitespace or empty
	 * string gives "". A null argument throws NullPointerException.
	 */
	public static String rtrim (String s) {
		int i = s.length()-1;
	    while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
	        i--;
	    }
	    return s.substring(0,i+1);
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}
  
  /**
	 * Get a list of TelbetixObject from a FUN
	 * @param comboFun FUN
	 * @param vc VariableContext (Grid)
	 * @return a list of TelbetixObject
	 */
	public List<TelbetixObject> getObjectsFromMat(String comboFun, VariableContext vc, boolean excludeBlanks) {
		// The table is loaded only on a cache miss. A loaded table with at most one column makes
		// the method return null, and such a table is never cached.
		TelbetixTable table=null;
		if(getCache(vc).containsKey(comboFun)) {
			LOGGER.log(Level.INFO,"retrieving {0} from cache",comboFun);
			table = getCache(vc).get(comboFun);
		}
		else {
			table = getTelbetixTableDataDAO().getTelbetixTable(comboFun);
			if(table.getColumnCount()<=1) return null;
			getCache(vc).put(comboFun, table);
		}
		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
		int colSize=table.getColumnCount();
		// In each row, the first visible column supplies the code and class and the next visible
		// one supplies the text. For columns [hidden, A, B], the code comes from A and the text
		// from B. Rows with fewer than two visible columns add nothing.
		for (int i = 0; i < table.getRowCount(); i++) {
		    int idx=0;
		    while(idx<colSize && table.getColumn(idx).isHidden()) idx++;
		    if(idx<colSize) {
		      final int idxcod=idx;
		      String codice=((TelbetixObject) table.getColumnValuesByIndex(idxcod).get(i)).getCodice();
		      idx++;
		      while(idx<colSize && table.getColumn(idx).isHidden()) idx++;
		      if(idx<colSize) {
		        final int idxdes=idx;
		        TelbetixObject soTemp = (TelbetixObject) table.getColumnValuesByIndex(idxdes).get(i);
		        // When the text is null or blank, the code is used as the text.
		        String testo = (soTemp.getTesto() != null && !soTemp.getTesto().trim().isEmpty())? soTemp.getTesto()  : soTemp.getCodice(); 
		        // With excludeBlanks, a row is dropped only when both code and text are blank;
		        // without it, every row with two visible columns is kept.
		        if(!"".equals(codice.trim()) || !"".equals(testo.trim()) || !excludeBlanks) {
		          TelbetixClass telbetixClass = ((TelbetixObject) table.getColumnValuesByIndex(idxcod).get(i)).getTelbetixClass();
		          TelbetixObject so = new TelbetixObject();
	              so.setTelbetixClass(telbetixClass);
	              so.setCodice(rtrim(codice));
	              so.setTesto(testo);
	              telbetixObjectsList.add(so);
		        }
		     }
		  }
		}
		
		return telbetixObjectsList;
	  
	}
	
	
	/**
	 * Get a list of TelbetixObject from a FUN
	 * @param comboFun FUN
	 * @param vc VariableContext
	 * @return a list of TelbetixObject
	 */
	public List<TelbetixObject> getObjectsFromTre(String comboFun, VariableContext vc, boolean excludeBlanks) {
		// The root node itself is never emitted: its children start at level 0, and a null root
		// gives an empty list.
		TelbetixTreeNode root = getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(comboFun);
		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
		if(root != null) {
		    root.getChildren().forEach(c -> getObjectsFromTreeNode(c, telbetixObjectsList, 0));
		}
		return telbetixObjectsList;
	  
	}
	
	
	
	protected TelbetixTreeNodeDataDAO getTelbetixTreeNodeDataDAO() {
		return telbetixTreeNodeDataDAO;
	}

	protected void setTelbetixTreeNodeDataDAO(TelbetixTreeNodeDataDAO telbetixTreeNodeDataDAO) {
		this.telbetixTreeNodeDataDAO = telbetixTreeNodeDataDAO;
	}

	protected TelbetixTableDataDAO getTelbetixTableDataDAO() {
		return telbetixTableDataDAO;
	}

	protected void setTelbetixTableDataDAO(TelbetixTableDataDAO telbetixTableDataDAO) {
		this.telbetixTableDataDAO = telbetixTableDataDAO;
	}
	
	
	
}
