package it.zenviro.comp.tree;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Classe che rappresenta il TREE
 */
public class Tree extends BasicTelbetixUIComponent implements PropertyChangeListener {
  private static final long serialVersionUID = 1L;
  private static final String ROOT_PROPERTY_NAME = "root";
  private static final String SETUP_PROPERTY_NAME = "setup";
  private TelbetixTreeNode root;
  private String filter;
  private String columnCode;
  private Object selected;

  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

  /**
   * Valori oggetti JAVA associati al tree, azzerati al cambio della root
   */
  private Object userData;

  /**
   * Costruttore
   */
  public Tree() {
    // The tree listens to its own property changes, so setRoot and setSetup run propertyChange
    // synchronously before they store the new value.
    pcs.addPropertyChangeListener(this);
  }

  /***
   * Metodo per determinare la classe del colore
   * 
   * @param myRow
   * @param column
   * @return
   */
  public String getCellClass(Map<String, TelbetixObject> myRow, Column column) {
    // Empty string means no extra style class. Precedence is the previous G column, then a
    // previous G column whose code ends in "1", then the cell's own style.
    String cellClass = "";
    if (myRow != null && column != null) {
      Column prev = this.getRoot().getPrevColumn(column.getCode());
      Column prevGCol = this.getRoot().getPrevGColumn(column.getCode());
      if (null != prev && prev.isGColumn()) {
        // The previous column's cell and the current column's cell are read without null checks,
        // so the row must hold every column it is asked for.
        cellClass = "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + myRow.get(prev.getCode()).getCodice());
      } else if (prevGCol != null && myRow.get(prevGCol.getCode()).getCodice().endsWith("1")) {
        cellClass = "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + myRow.get(prevGCol.getCode()).getCodice());
      } else {
        String style = myRow.get(column.getCode()).getStyle();
        if (!org.apache.commons.lang.StringUtils.isEmpty(style)) {
          cellClass = "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + style);
        }
      }
    }
    return cellClass;
  }

  /***
   * Metodo per determinare la classe del colore
   * 
   * @param treeNode
   * @return
   */
  public String getTreeNodeClass(TelbetixObject treeNode) {
    if (treeNode != null && !org.apache.commons.lang.StringUtils.isEmpty(treeNode.getStyle())) {
      return "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + treeNode.getStyle());
    }
    return "";
  }

  /**
   * @return La variabile setup contenente il valore dell'indice della colonna su cui inibire lo scroll sul click
   */
  public int getClickItem() {
    int index = -1;
    Setup s = getSetup();
    if (null != s && existsAndNotEmptyAttribute("ClickItem")) {
      // Leading and trailing spaces are trimmed before parsing. A non-numeric value throws
      // NumberFormatException. Without a ClickItem attribute the result is -1.
      index = Integer.parseInt(getResolvedAttributeValue("ClickItem").trim());
    }
    return index;
  }

  /**
   * @return the columnCode
   */
  public String getColumnCode() {
    return columnCode;
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.TRE;
  }

  @Override
  public String getDebugInfo() {
    return (null != root) ? root.getDebugInfo() : null;
  }

  /**
   * @return the filter
   */
  public String getFilter() {
    return filter;
  }

  @Override
  public String getFun() {
    // Throws NullPointerException when no root has been set, and so does setFun.
    return root.getFun();
  }

  /**
   * @return the pcs
   */
  private PropertyChangeSupport getPcs() {
    return pcs;
  }

  /**
   * @return the root
   */
  public TelbetixTreeNode getRoot() {
    return root;
  }

  /**
   * @return the selected
   */
  public Object getSelected() {
    return selected;
  }

  /***
   * @return flag per capire se il primo nodo del tree deve essere selezionato
   */
  public boolean getSelFirst() {
    boolean selfirst = false;
    if (existsAndNotEmptyAttribute("SelFirst")) {
      // Case-sensitive, unlike DynExpand, ShowColumns and Expanded, which use equalsIgnoreCase. A
      // value of "yes" reads as false here.
      selfirst = "Yes".equals(getResolvedAttributeValue("SelFirst"));
    }
    return selfirst;
  }

  @Override
  public Setup getSetup() {
    // Created lazily so callers never get null.
    if (null == setup) {
      setup = new Setup();
    }
    return setup;
  }

  @Override
  public UIPopup getUIPopup() {
    // The component's own popup wins. The root's popup is the fallback.
    if (super.getUIPopup() != null) {
      return super.getUIPopup();
    } else {
      return (root != null) ? root.getUIPopup() : null;
    }
  }

  /**
   * @return the userData
   */
  public Object getUserData() {
    return userData;
  }

  public boolean hasAction() {
    return !getDynamisms().isEmpty();
  }

  public Boolean hasDoubleClick() {
    Collection<Dynamism> dblC = getDynamisms("DblClick");
    return dblC != null && !dblC.isEmpty();
  }

  /**
   * @return true se esistono dinamismi di espansione
   */
  public boolean hasExpandDyn() {
    List<Dynamism> expandDyn = getDynamisms("Expand");
    return expandDyn != null && !expandDyn.isEmpty();
  }

  /**
   * Determina se il tree deve richiedere l'evento di espansione al server
   * 
   * @return
   */
  public boolean isDynExpand() {
    return existsAndNotEmptyAttribute("DynExpand") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("DynExpand"));
  }

  public boolean isShowColumns() {
    return existsAndNotEmptyAttribute("ShowColumns") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("ShowColumns"));
  }

  public boolean isExpanded() {
    return existsAndNotEmptyAttribute("Expanded") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("Expanded"));
  }

  /**
   * @return Booleano per determinare se la lista di elementi visualizzata deve avere un campo di ricerca
   */
  public boolean isFilterable() {
    boolean filterable = false;
    if (existsAndNotEmptyAttribute("FilterEnabled")) {
      // Case-sensitive match on "Yes", as in getSelFirst.
      filterable = "Yes".equals(getResolvedAttributeValue("FilterEnabled"));
    }
    return filterable;
  }

  public boolean isFiltered() {
    // A filter made only of whitespace counts as not filtered.
    return this.filter != null && !this.filter.trim().isEmpty();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    final String eventName = evt.getPropertyName();
    TelbetixTreeNode r;
    if (ROOT_PROPERTY_NAME.equals(eventName)) {
      setUserData(null);
      r = (TelbetixTreeNode) evt.getNewValue();
    } else {
      r = getRoot();
    }
    Setup s;
    if (SETUP_PROPERTY_NAME.equals(eventName)) {
      s = (Setup) evt.getNewValue();
    } else {
      s = getSetup();
    }
    // Merging happens only for root or setup events, and only when a setup exists. With a null new
    // setup nothing is merged.
    if ((ROOT_PROPERTY_NAME.equals(eventName) || SETUP_PROPERTY_NAME.equals(eventName)) && null != s) {
      SetupKey setupKey = this.getComponentType().getSetupKey();
      Map<String, String> setupMap = s.getAttributes(setupKey);
      if (null != r) {
        Setup rSetup = r.getSetup();
        if (rSetup == null) {
          // A root with no setup takes this tree's setup object itself, not a copy of its
          // attributes.
          r.setSetup(s);
        } else {
          // The tree's TRE attributes are written into the root's own map, so on equal keys the
          // tree's values win over the root's.
          Map<String, String> m = rSetup.getAttributes(setupKey);
          m.putAll(setupMap);
        }

        // ACC and TRE attributes are copied back from the root only when the tree has none for
        // that key. Attributes already set on the tree are never replaced.
        if (null != rSetup && s.getAttributes(ComponentType.ACC.getSetupKey()).isEmpty()) {
          s.setAttributes(ComponentType.ACC.getSetupKey(), rSetup.getAttributes(ComponentType.ACC.getSetupKey()));
        }

        if (null != rSetup && s.getAttributes(ComponentType.TRE.getSetupKey()).isEmpty()) {
          s.setAttributes(ComponentType.TRE.getSetupKey(), rSetup.getAttributes(ComponentType.TRE.getSetupKey()));
        }

      }
    }
  }

  /**
   * @param columnCode
   *          the columnCode to set
   */
  public void setColumnCode(String columnCode) {
    this.columnCode = columnCode;
  }

  /**
   * @param filter
   *          the filter to set
   */
  public void setFilter(String filter) {
    this.filter = filter;
  }

  @Override
  public void setFun(String fun) {
    root.setFun(fun);
  }

  /**
   * @param root
   *          the root to set
   */
  public void setRoot(TelbetixTreeNode root) {
    // The event fires before the field is set. propertyChange reads the new root from the event
    // and clears userData. Fires only when old and new differ, so setting the same root again
    // keeps userData.
    getPcs().firePropertyChange(ROOT_PROPERTY_NAME, this.root, root);
    this.root = root;
  }

  /**
   * @param selected
   *          the selected to set
   */
  public void setSelected(Object selected) {
    this.selected = selected;
  }

  @Override
  public void setSetup(Setup setup) {
    // The field is assigned after the event, so propertyChange reads the new setup from the event.
    getPcs().firePropertyChange(SETUP_PROPERTY_NAME, this.setup, setup);
    this.setup = setup;
  }

  /**
   * @param userData
   *          the userData to set
   */
  public void setUserData(Object userData) {
    this.userData = userData;
  }

  /**
   * Metodo per determinare se viene mostrata o meno l'icona nell'header degli ACCORDION
   * 
   * @param column
   * @return
   */
  public boolean hasHeaderIcon(Column column) {
    if (this.getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg()) && column.isTelbetixClassDefined()) {
      return true;
    } else {
      return false;
    }
  }

  public Boolean getShowIcons() {
    if (existsAndNotEmptyAttribute("Icone")) {
      return "Yes".equalsIgnoreCase(getResolvedAttributeValue("Icone"));
    }
    return false;
  }

  /**
   * @param column
   * @return la forma canonica della colonna
   */
  public String getHeaderIconName(Column column) {
    return column.getCanonicalForm();
  }

  public Boolean getShowHeader() {
    if (existsAndNotEmptyAttribute("ShowHeader")) {
      return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ShowHeader"));
    }
    return Boolean.FALSE;
  }

  /**
   * @param column
   * @param telbetixObject
   * @return true se la cella contiene un'immagine
   */
  public boolean hasImage(Column column, TelbetixObject telbetixObject) {
    // The code is read before its null check, so a null code throws. telbetixObject must not be null.
    if (null != column && null != column.getOgg() && "J4;IMG".equals(column.getCanonicalForm()) && !"".equals(telbetixObject.getCodice()) && null != telbetixObject.getCodice()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @param column
   * @param telbetixObject
   * @return true se la cella deve mostrare un'icona
   */
  public boolean hasIcon(Column column, TelbetixObject telbetixObject) {
    if (null == telbetixObject || null == telbetixObject.getTelbetixClass() || null == telbetixObject.getCodice() || telbetixObject.getCodice().isEmpty()) {
      return false;
    }
    if ("J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) || "VO;COD_VER".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
        || "J4;WEBICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) || column.getOgg().contains("[")) {
      return true;
    }
    if (getShowIcons()) {
      // Only when icons are on. Buttons, strings, texts, numeric types and objects whose canonical
      // form is ";;" show no icon.
      if (!telbetixObject.getCodice().isEmpty() && !"J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"J1;STR".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
          && !"J1;TXT".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"NR".equals(telbetixObject.getTelbetixClass().getTipo()) && !";;".equals(telbetixObject.getCanonicalForm())) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param telbetixObject
   * @return true se al bottone va aggiunta la classe css dell'icona
   */
  public boolean addCssClass(TelbetixObject telbetixObject) {
    // J4;WEBICO icons carry their CSS class directly in the code, so no icon class is added for
    // them.
    return telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;");
  }

  /**
   * @param telbetixObjectSelected
   * @return i primi tre elementi del codice, separati da ';'
   */
  public String buttonIcon(TelbetixObject telbetixObjectSelected) {
    // A null code throws NullPointerException here.
    if (telbetixObjectSelected == null || telbetixObjectSelected.getCodice().isEmpty()) {
      return "";
    }
    // The code needs at least two ';' separators, else chunks[2] throws. For example, "A;B;C;D"
    // gives "A;B;C".
    String[] chunks = telbetixObjectSelected.getCodice().split(";", 5);
    return chunks[0] + ";" + chunks[1] + ";" + chunks[2];
  }

  /**
   * @param telbetixObjectSelected
   * @return la classe css dell'icona del bottone
   */
  public String getCssClass(TelbetixObject telbetixObjectSelected) {
    String buttonIcon = buttonIcon(telbetixObjectSelected);
    if (buttonIcon.startsWith("J4;WEBICO;")) {
      // For "J4;WEBICO;x;y" the class is "x", because buttonIcon keeps only the first three
      // chunks.
      String classe = buttonIcon.substring("J4;WEBICO;".length());
      return classe;
    } else {
      return TelbetixUtils.getSecureTelbetixStyleClass(buttonIcon);
    }
  }

  @Override
  public boolean existsAndNotEmptyAttribute(String attribute) {
    // An attribute counts as set if it is in either the TRE or the ACC setup, so accordion
    // attributes apply to the tree too.
    return existsAndNotEmptyAttribute(SetupKey.TRE, attribute) || existsAndNotEmptyAttribute(SetupKey.ACC, attribute);

  }

  @Override
  public String getAttributeValue(String attribute) {
    // TRE is searched before ACC. ACC is used only when TRE gives null; an empty TRE value is
    // still returned.
    return Optional.ofNullable(getAttributeValue(ComponentType.TRE, attribute)).orElse(getAttributeValue(ComponentType.ACC, attribute));
  }

  @Override
  public String getResolvedAttributeValue(String attribute) {
    // Same TRE-then-ACC order as getAttributeValue, with variables resolved.
    return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute)).orElse(getResolvedAttributeValue(SetupKey.ACC, attribute));
  }

  @Override
  public String getResolvedAttributeValue(String attribute, VariableContext ctx) {
    return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute, ctx)).orElse(getResolvedAttributeValue(SetupKey.ACC, attribute, ctx));
  }
}
