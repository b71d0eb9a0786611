/*
 * Contract for a UI component: its type, attributes, setup, actions, dynamisms, messages, parent
 * section and Webup, background image settings and load state. Since it extends VariableContext, a
 * component can itself act as a variable scope, which UITelbetixTable uses when its wrapped table
 * has none. Attribute reads come in plain and resolved forms, keyed by attribute name and
 * optionally by component type or setup key.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.emulator.EmulationRequest;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public interface TelbetixUIComponent extends VariableContext, IdentifiableComponent {

	public void addDynamism(Dynamism dynamism);

	public String addExtendedDebug(String message);

	/**
	 * UITelbetixTable calls the name-only form before reading Formulas and Columns, so an
	 * attribute can be tested before it is read.
	 */
	public boolean existsAndNotEmptyAttribute(SetupKey setupKey, String attributeName);

	public boolean existsAndNotEmptyAttribute(String attributeName);

	public List<Action> getActions();
	
	public List<? extends TelbetixUIComponent> getAncestors();
	/**
	 * UITelbetixTable reads Formulas through getAttributeValue but Columns through
	 * getResolvedAttributeValue.
	 */
	public String getAttributeValue(ComponentType componentType, String attributeName);
	public String getAttributeValue(String attributeName);
	
	public String getComponentSwitch();
	
	@XmlElement
	public ComponentType getComponentType();
	public String getDebugInfo();
	public String getDefaultEvent();
	
	@XmlElement
	public List<Dynamism> getDynamisms();
	
	/**
	 * Overload taking an event name; ComponentType gives change and changeRow as default events
	 * for some types.
	 */
	public List<Dynamism> getDynamisms(String eventName);
	
	public EmulationRequest getEmulationRequest();
	
	public String getExpandButton();
	
	public String getExtendedDebug();
	
	@XmlElement
	String getFun();
	
	public String getShowViewAs();

	public String getIco();

	public String getIdsToNotifyOnClose();

	public List<TelbeTixMessage> getMessages();
	
	public TelbetixUIComponent getNotifyFrom();
	
	/**
	 * @return the oid
	 */
	@XmlElement
	public String getOid();
	@XmlElement
	public String getOTitle();
	
	public TelbetixUIComponent getParent();
	
	public String getRefreshButton();
	public Integer getRefreshSeconds();
	public String getResolvedAttributeValue(ComponentType componentType, String attributeName);
	public String getResolvedAttributeValue(SetupKey setupKey, String attributeName);
	/**
	 * The VariableContext overloads let the caller supply the variable scope explicitly.
	 */
	public String getResolvedAttributeValue(SetupKey setupKey, String attributeName, VariableContext variableContext);
	public String getResolvedAttributeValue(String attributeName);
	public String getResolvedAttributeValue(String attributeName, VariableContext variableContext);
	public Section getSection();
	
	public Setup getSetup();
	public String getStyleClass();
	public String getTitle();
	
	public String getToolState();
	 
	public UIPopup getUIPopup();
	
	/**
	 * UITelbetixTable reads getWebup().isDebug() on MAT and EXU components, so those need a Webup
	 * set before their visible columns are requested.
	 */
	public Webup getWebup();
	public boolean hasDynamisms();
	
	public boolean isLoaded();

	public boolean isInDialog();

	public void setActions(List<Action> actions);

	public void setComponentSwitch(String componentSwitch);

	public void setDynamisms(List<Dynamism> templateDynamisms);

	public void setEmulationRequest(EmulationRequest emulationRequest);

	public void setExpandButton(String expandButton);

	public void setFun(String fun);

	public void setShowViewAs(String showViewAs);

	public void setIco(String ico);

	public void setIdsToNotifyOnClose(String idsToNotifyOnClose);

	/**
	 * Written without public, but as an interface method it is public all the same, as are
	 * setParentComponent and setWebup.
	 */
	void setKey(String string);

	public void setLoaded(boolean loaded);

	public void setNotifyFrom(TelbetixUIComponent sourceComponent);

	public void setOid(String oid);

	public void setOTitle(String oTitle);

	/**
	 * Takes a Section, although getParent returns a TelbetixUIComponent.
	 */
	void setParentComponent(Section section);
	
	public void setSetup(Setup setup);
	
	public void setRefreshButton(String refreshButton);
	public void setStyleClass(String styleClass);
	
	public void setToolState(String toolState);
	
	public void setUIPopup(UIPopup uiPopup);

	void setWebup(Webup webup);

	public String getBackgroundURL();

	public String getImageRepeat() ;

	public String getImageCenter() ;

	public String getImageSize();

	public String getImageTop() ;
	
	public String getImageLeft();

	public void setBackgroundURL(String setting);

	public void setImageRepeat(String setting);
		
	public void setImageCenter(String setting);

	public void setImageSize(String setting);

	public void setImageTop(String setting);

	public void setImageLeft(String setting);

	public String getSubNote();

	public void setSubNote(String setting);
	
	public String getFieldID();
	
	public void setFieldID(String fieldID);
	
	public String getIflKey();
	
	public void setIflKey(String iflKey);
}
