/*
 * Builds a setup-editing input panel for a UI component and applies the edited values back to that
 * component. load formats a FUN string, loads the panel through InputPanelDAO, then initFields
 * fills each visible field from the component's attributes and its type's setup defaults.
 * applySetup later gathers the modified fields into a new Setup, passes it to the component type's
 * DAO and fires a view update. applySetup reads the panel that load stores on the wizard, so load
 * runs first.
 */
package com.telbetix.setup.wizard;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupDefaults;
import it.zenviro.setup.SetupField;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class SetupWizardDAO {

	private static final String SERVICE = "LOA32_SE";

	@Inject
	private FUNProvider funProvider;

	@Inject
	private InputPanelDAO inputPanelDAO;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	/**
	 * Resolves the DAO at runtime from the component type's type literal, so each component type
	 * is handled by its own ComponentDAO.
	 */
	private static final ComponentDAO<BasicTelbetixUIComponent> getDAOFromComponent(BasicTelbetixUIComponent comp) {
		return CDIServiceLocator
				.createInstance(comp.getComponentType().getTypeLiteral().getType());
	}

	void applySetup(SetupWizard sw) {
		BasicTelbetixUIComponent comp = sw.getComp();
		Setup newSetup = new Setup();
		Map<String, SetupField> defaultFields = new SetupDefaults(true).getMap()
				.get(comp.getComponentType().getSetupKey().toString());
		sw.getInp().getVisibleFields().forEach(f -> {
			// Only modified fields with a matching default are copied; if nothing was edited, no
			// attributes are added to the new Setup.
			if (f.isModified()) {
				SetupField sf = defaultFields.get(f.getName());
				if (sf != null) {
					newSetup.getAttributes(comp.getComponentType().getSetupKey()).put(sf.getName(), f.getValue());
				}
			}
		});

		// Apply the setup modifications
		ComponentDAO<BasicTelbetixUIComponent> dao = getDAOFromComponent(comp);
		dao.applySetup(comp, newSetup);
		// Fired after the DAO has applied the setup, so observers see the updated component.
		viewUpdateEvent.fire(comp);
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}

	InputPanelDAO getInputPanelDAO() {
		return inputPanelDAO;
	}

	private static void initFields(BasicTelbetixUIComponent comp, InputPanel inp) {
		Map<String, SetupField> defaultFields = new SetupDefaults(true).getMap()
				.get(comp.getComponentType().getSetupKey().toString());
		ComponentDAO<BasicTelbetixUIComponent> compDao = getDAOFromComponent(comp);
		inp.getVisibleFields().forEach(f -> {
			// A field with no matching default, or a type with no defaults at all, falls to the
			// else branch and is hidden.
			SetupField sf = defaultFields != null ? defaultFields.get(f.getName()) : null;
			if (defaultFields != null && sf != null) {
				if (comp.existsAndNotEmptyAttribute(sf.getName())) {
					f.setValue(comp.getResolvedAttributeValue(sf.getName()));
					f.setOldValue(f.getValue());
				}
				if (sf.getGraphComp() != null) {
					f.setGraphComp(sf.getGraphComp());
				}
				if (sf.getExt() != null) {
					f.setExtension(sf.getExt());
				}
				// Runs before the copy below, so combo values loaded from data reach the field.
				if (sf.isComboValuesFromData()) {
					compDao.initComboValuesFromData(sf, comp);
				}

				f.setComboValues(sf.getComboValues());
				if (f.getComboValues() != null) {
					f.setLoadComboValues(true);
				}
			} else {
				// se non attiva nessun ornamento setto il campo hidden
				f.setIO("H");
			}
		});
	}

	void load(SetupWizard sw) {
		String fun = getFunProvider().getFUN("conf_inp_2");
		BasicTelbetixUIComponent comp = sw.getComp();
		InputPanel confPanel = new InputPanel();

		confPanel.setKey(TelbetixID.nextUUID());
		confPanel.setWebup(sw.getComp().getWebup());
		// MessageFormat fills the template's placeholders with the service, "J5" and a path built
		// from the XML tag; a tag "X" gives "EDT_SCH/G.SET.X".
		confPanel.setFun(MessageFormat.format(fun, SERVICE, "J5", "EDT_SCH/G.SET." + comp.getComponentType().getXMLTagName()));
		getInputPanelDAO().load(confPanel, comp.getWebup());
		// Runs after the DAO load, since that load supplies the visible fields that initFields
		// fills.
		initFields(comp, confPanel);
		sw.setInp(confPanel);
	}
}
