package it.zenviro.comp;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.toolbar.ToolbarState;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.table.Row;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Interfaccia che rappresenta un oggetto grafico telbetix.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public interface TelbetixUIComponent extends VariableContext, IdentifiableComponent {

  /**
   * By default there is no user connection code; the setter ignores its argument.
   */
  default public String getUserConap() {
    return "";
  }

  default public void setUserConap(String userConap) {
  }

  /**
   * Read from the "*CONAP" variable of this component's context.
   */
  default public String getConap() {
    return get("*CONAP");
  }

  /**
   * Puts the code of each cell of the row in this component's variables, under the column name
   * (temporary row variables, removed with clearVariables).
   */
  default void putAllRowObjects(Row row) {
    if (row != null)
      row.forEach((k, c) -> {
        if (c != null && c.getTelbetixObject() != null)
          getVariables().put(k, c.getTelbetixObject().getCodice());
      });
  }

  default void clearVariables(Row row) {
    if (row != null)
      getVariables().keySet().removeAll(row.keySet());
  }

  /**
   * Aggiunge un dinamismo al componente.
   *
   * @param dynamism
   */
  void addDynamism(Dynamism dynamism);

  /**
   * Aggiunge informazioni di debug estese.
   * @param text
   * @return
   */
  String addExtendedDebug(String text);

  /**
   * Controlla se l'attributo esiste e ha valore non vuoto
   *
   * @param key
   * @return
   */
  boolean existsAndNotEmptyAttr(SetupFieldType key);

  /**
   * Controlla se l'attributo esiste e ha valore non vuoto
   *
   * @param key
   * @return
   */
  boolean existsAndNotEmptyAttribute(SetupKey setupKey, String key);

  /**
   * Controlla se l'attributo esiste e ha valore non vuoto
   *
   * @param key
   * @return
   */
  boolean existsAndNotEmptyAttribute(String key);

  /**
   * Ritorna l'elenco completo delle actions possibili per il componente
   *
   * @return
   */
  List<Action> getActions();

  /**
   * Components above this one, closest first is not guaranteed by this contract.
   */
  List<? extends TelbetixUIComponent> getAncestors();

  /**
   * Ritorna un attributo relativo al tipo di componente indicato
   *
   * @param key
   * @return attributo oppure null se non trovato
   */
  String getAttributeValue(final ComponentType componentType, final String key);

  /**
   * Ritorna un attributo del component
   *
   * @param key
   * @return attributo del component oppure null se non trovato
   */
  String getAttributeValue(final String key);

  String getComponentSwitch();

  /**
   * Ritorna il tipo di componente.
   *
   * @return
   */
  @XmlElement
  ComponentType getComponentType();

  /**
   * Stringa contenente le informazioni di debug.
   *
   * @return
   */
  String getDebugInfo();

  /**
   * Ritorna l'attributo di setup DefaultEvent impostato.
   *
   * @return
   */
  String getDefaultEvent();

  /**
   * Ritorna l'elenco di de dinamismi dichiarati sul componente.
   *
   * @return
   */
  @XmlElement
  List<Dynamism> getDynamisms();

  /**
   * Return the list of requested dynamisms.
   * @param telbetixMsgName Dynamism name.
   * @return List of dynamisms.
   */
  public List<Dynamism> getDynamisms(String telbetixMsgName);

  /**
   * Ritorna il tipo di emulazione.
   *
   * @return
   */
  EmulationRequest getEmulationRequest();

  String getExpandButton();

  String getExtendedDebug();

  @XmlElement
  String getFun();

  String getShowViewAs();

  String getIco();

  List<TelbeTixMessage> getMessages();

  @XmlElement
  String getOid();

  @XmlElement
  String getOTitle();

  TelbetixUIComponent getParent();

  /**
   * Ritorna il pulsante di refresh esposto nell'intestazione della finestra del componente.
   *
   * @return pulsante di refresh oppure null
   */
  String getRefreshButton();

  /**
   * Ritorna il numero di secondi dopo il quale aggiornare il componente.
   *
   * @return
   */
  Integer getRefreshSeconds();

  String getResolvedAttributeValue(final ComponentType componentType, final String key);

  /**
   * Return an attribute value with its variables resolved.
   *
   * @param key Attribute name.
   * @return Resolved attribute value.
   */
  String getResolvedAttributeValue(final SetupKey setupKey, final String key);

  /**
   * Return an attribute value with its variables resolved.
   *
   * @param key Attribute name.
   * @return Resolved attribute value.
   */
  String getResolvedAttributeValue(final SetupKey setupKey, final String key,
      final VariableContext variableContext);

  /**
   * Return an attribute value with its variables resolved.
   *
   * @param key Attribute name.
   * @return Resolved attribute value.
   */
  String getResolvedAttributeValue(final String key);

  String getResolvedAttributeValue(final String key, final VariableContext variableContext);

  /**
   * Return an attribute value with its variables resolved.
   *
   * @param key Attribute name.
   * @return Resolved attribute value.
   */
  String getResolvedAttrValue(final SetupFieldType key);

  /**
   * Ritorna la sezione di appartenenza
   *
   * @return
   */
  Section getSection();

  /**
   * Ritorna il setup per il componente.
   *
   * @return
   */
  Setup getSetup();

  /**
   * Ritorna il setup di default per l'interfaccia (KUP).
   *
   * @return
   */
  Map<SetupKey, SetupEntry> getDefaultSetup();

  /**
   * Object filters are hidden exactly when the F13 filters are.
   */
  default boolean isHideObjFilters() {
    return isHideF13filters();
  }

  String getStyleClass();

  boolean isFocus();

  void setFocus(boolean focus);

  String getTitle();

  ToolbarState getToolState();

  String getPageBreak();

  UIPopup getUIPopup();

  Webup getWebup();

  boolean hasDynamisms();

  /**
   * Ritorna vero se il componente è stato già caricato nell'interfaccia.
   *
   * @return
   */
  boolean isLoaded();

  /**
   * Ritorna true se nel componente è uno zoomer.
   *
   * @return
   */
  boolean isZoomed();

  void setZoomed(boolean zoomed);

  boolean isInDialog();

  void setActions(List<Action> actions);

  void setComponentSwitch(String componentSwitch);

  void setDynamisms(List<Dynamism> dynamisms);

  /**
   * Imposta il tipo di emulazione
   *
   * @param emulationRequest
   */
  void setEmulationRequest(EmulationRequest emulationRequest);

  void setExpandButton(String expandButton);

  void setFun(String fun);

  void setShowViewAs(String show_viewas);

  void setIco(String ico);

  /**
   * Imposta il flag di componente gia' caricato nell'interfaccia utente.
   *
   * @param loaded
   */
  void setLoaded(boolean loaded);

  void setOid(String oid);

  void setOTitle(String oTitle);

  void setParentComponent(Section se);

  void setSetup(Setup setup);

  void setDefaultSetup(SetupEntry entry);

  void setRefreshButton(String refreshButton);

  void setStyleClass(String styleClass);

  void setToolState(ToolbarState toolState);

  void setPageBreak(String pageBreak);

  void setUIPopup(UIPopup uiPopup);

  void setWebup(Webup webup);

  void setBackgroundURL(String url);

  String getBackgroundURL();

  void setImageRepeat(String repeat);

  String getImageRepeat();

  void setImageCenter(String center);

  String getImageCenter();

  void setImageSize(String size);

  String getImageSize();

  void setImageTop(String top);

  String getImageTop();

  void setImageLeft(String left);

  String getImageLeft();

  /**
   * Ritorna il contesto utilizzato per i setup provenienti dall'utente.
   *
   * @return
   */
  String getUserSetupContext();

  String getSubNote();

  void setSubNote(String subNote);

  String getFieldID();

  void setFieldID(String FieldID);

  /**
   * Ritorna il delegator
   *
   * @return
   */
  TelbetixUIComponent getDelegator();

  /**
   * Imposta il delegator
   *
   * @param delegator
   */
  void setDelegator(final TelbetixUIComponent delegator);

  /**
   * Ritorna il delegate
   *
   * @return
   */
  TelbetixUIComponent getDelegate();

  /**
   * Imposta il delegate
   *
   * @param delegate
   */
  void setDelegate(final TelbetixUIComponent delegate);

  /**
   * Ritorna il companion
   *
   * @return
   */
  TelbetixUIComponent getCompanion();

  /**
   * Imposta il companion
   *
   * @param companion
   */
  void setCompanion(final TelbetixUIComponent companion);

  /**
   * Ritorna i dettagli del template del tool
   *
   * @return
   */
  Map<String, String> getToolTemplate();

  /**
   * Imposta i dettagli del template del tool
   *
   * @param toolTemplate
   */
  void setToolTemplate(final Map<String, String> toolTemplate);

  /**
   * Ritorna true se appena prima di aprire il popup deve apparire il loading
   *
   * @return
   */
  boolean isShowLoading();

  /**
   * Ritorna true se in visualizzazione apparirà il view as
   *
   * @return
   */
  Boolean isShowMdv();

  /**
   * Ritorna true se ha il supporto audio abilitato
   *
   * @return
   */
  boolean isSpeechEnabled();

  /**
   * Imposta l'audio del componente a enabled
   *
   * @param speechEnabled
   */
  void setSpeechEnabled(final boolean speechEnabled);

  /**
   * Ritorna true se ha il filtro f13 nascosto
   *
   * @return
   */
  boolean isHideF13filters();

  /**
   * Imposta l'attributo che nasconde l'f13 filter
   *
   * @param hide
   */
  void setHideF13filters(final boolean hide);

  /**
   * Ritorna true se il componente è draggable
   *
   * @return
   */
  boolean isDraggable();

  /**
   * Ritorna true se il componente è draggable nella selection
   *
   * @return
   */
  boolean isDraggableSelection();

  /**
   * Ritorna il tipo di debug info
   *
   * @return
   */
  DebugInfoType getDebugInfoType();

  /**
   * Imposta il tipo di debug info
   *
   * @param debugInfoType
   */
  void setDebugInfoType(final DebugInfoType debugInfoType);

  /**
   * Ritorna true se il componente va aggiornato al click
   *
   * @return
   */
  boolean isRefreshOnClick();

  /**
   * Ritorna il border del componente
   *
   * @return
   */
  String getBorder();

  /**
   * Imposta il border del componente
   *
   * @param border
   */
  void setBorder(final String border);

  /**
   * Ritorna i messaggi del componente
   *
   * @return
   */
  List<TelbeTixMessage> getCompMessages();

  /**
   * Ritorna il drop type
   *
   * @return
   */
  String getDropMode();

  /**
   * Ritorna il colore di background del componente
   *
   * @return
   */
  String getBackgroundColor();

  /**
   * Imposta il colore di background del componente
   *
   * @param backgroundColor
   */
  void setBackgroundColor(final String backgroundColor);

  /**
   * Ritorna se c'è il cache abilitato
   *
   * @return
   */
  String getCacheEnabled();

  /**
   * Imposta il cache enabled
   *
   * @param cacheEnabled
   */
  void setCacheEnabled(final String cacheEnabled);

  /**
   * Ritorna se il KUP del componente è stato rimosso
   *
   * @return
   */
  boolean isKupUnloaded();

  /**
   * Imposta se il KUP del componente è stato rimosso
   *
   * @param kupUnloaded
   */
  void setKupUnloaded(final boolean kupUnloaded);

  /**
   * Ritorna se la modalità numpad è abilitata
   *
   * @return
   */
  boolean isNumpadMode();

  TelbetixUIComponent getNotifyFrom();

  void setNotifyFrom(TelbetixUIComponent sourceComponent);

  String getIdsToNotifyOnClose();

  void setIdsToNotifyOnClose(String idsToNotifyOnClose);

  void setKey(String key);

  /**
   * Forgets what the last load left on the component before it is loaded again.
   */
  void clear();

  /**
   * Runs the assignments of vars: values evaluated in this component, stored in the target's scopes.
   */
  void executeAssignments(TelbetixUIComponent target, TelbetixVariables vars);

}
