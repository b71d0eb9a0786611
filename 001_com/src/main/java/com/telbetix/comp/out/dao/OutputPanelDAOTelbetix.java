/*
 * Loads output panels from a table service and keeps them in step with an updater service. reload
 * parses the fun, fetches a table, makes it the panel's data, builds a form on its first row,
 * applies setup and layout, sends the table's messages, and finally asks the updater for setup;
 * any layout the updater returns replaces the form's layout. CDI events drive the rest. A setup
 * change reloads the layout and, when the panel decodes, batches its field objects into one decode
 * call. Destroying a panel runs exit, which applies the updater's variables and messages.
 */
package com.telbetix.comp.out.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.InputFieldUtils;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class OutputPanelDAOTelbetix extends TelbetixTableDAO<OutputPanel> implements OutputPanelDAO {
	private static final long serialVersionUID = 1L;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	@Inject
	private LayoutProvider layoutProvider;

	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	/**
	 * Collects the objects of every field that needs decoding, skipping combo-loading fields and
	 * those whose object is null or has an empty code, and hands them all to one getMultipleDec
	 * call. Fields for which isJLTelbetixObject is true contribute their whole object list instead
	 * of the single object. No call is made when no field qualifies.
	 */
	private void decodeFields(final TelbetixForm form) {
		final List<TelbetixObject> telbetixObjects = new ArrayList<>();
		form.getInputFieldList()
				.stream()
					.filter(inpField -> {
						return InputFieldUtils.hasToBeDecoded(inpField) && !inpField.isLoadComboValues()
								&& null != inpField.getTelbetixObject() && !inpField.getTelbetixObject().getCodice()
										.isEmpty();
					})
					.forEach(inpField
								-> {
							if (inpField.isJLTelbetixObject()) {
								telbetixObjects.addAll(inpField.getTelbetixObjectList());
							} else {
								telbetixObjects.add(inpField.getTelbetixObject());
							}
						});
		if (!telbetixObjects.isEmpty()) {
			funUtilityDAO.getMultipleDec(telbetixObjects);
		}
	}

	@Override
	public OutputPanel buildComponent(String f) {
		OutputPanel c = new OutputPanel();
		c.setFun(f);
		return c;
	}

	@Override
	protected OutputPanel reload(final OutputPanel outPanel, final String funToLanch, final Webup webup) {
		// The fun string is parsed before the gateway call, and the UI table is told which panel
		// owns it.
		final UITelbetixTable telbetixTable = new UITelbetixTable(getTelbetixServiceGateway().get(TelbetixTable.class,
				new FUNParser().parse(funToLanch)));
		telbetixTable.setComponent(outPanel);

		outPanel.setData(telbetixTable);
		outPanel.setActions(telbetixTable.getActions());
		outPanel.setDebugInfo(telbetixTable.getDebugInfo());

		// The form starts on row 0 of the table.
		final TelbetixForm telbetixForm = new TelbetixFormTable(telbetixTable, 0 /*
																		 * lastSelectedRow
																		 */, outPanel);
		outPanel.setForm(telbetixForm);
		applySetup(outPanel, telbetixTable.getSetup());
	
		getLayoutProvider().loadOutputPanelLayout(outPanel);

		final List<TelbeTixMessage> sml = telbetixTable.getMessages();
		sendMessages(outPanel, sml);

		// setup runs last, so the updater sees the form already built and the layout already
		// loaded; a layout it returns overrides the one loaded above.
		setup(outPanel);

		return outPanel;
	}

	/**
	 * CDI observer for output-panel setup changes: it always reloads the layout, and it decodes
	 * fields again only when the panel has a form and hasDecode is true.
	 */
	public void setupChanged(@Observes final SetupChangedEvent<OutputPanel> event) {
		final OutputPanel comp = event.getComp();
		getLayoutProvider().loadOutputPanelLayout(comp);
		if (comp.getForm() != null && comp.hasDecode()) {
			decodeFields(comp.getForm());
		}
	}

	/**
	 * CDI observer for destroyed output panels; it routes them through exit, so a panel with an
	 * update service gets the updater's exit response applied.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed final OutputPanel c) {
		exit(c);
	}

	@Inject
	private TelbetixUpdater telbetixUpdater;

	@Override
	public void exit(final OutputPanel out) {
		if (out.hasUpdateService()) {
			final InputPanelResponse resp = telbetixUpdater.exit(out);
			if (resp != null) {
				if (resp.getVariables() != null) {
					executeAndLogAssignments(out, out, resp.getVariables());
				}
				resp.getMessages().stream().forEach(msg -> sendMessage(out, msg));
			}
		}
	}

	/**
	 * Fires the setup request to the updater
	 *
	 * @param out
	 */
	private void setup(final OutputPanel out) {
		// Only panels with an update service reach the updater. The response's debug info feeds
		// both the panel's setup info and the layout lookup, and layout debug is stored only when
		// a layout comes back.
		if (out.hasUpdateService()) {
			final InputPanelResponse response = telbetixUpdater.setup(out, out.getForm());
			out.setSetupInfo(response.getDebugInfo());
			final List<NodeLayout<InputFieldGroup>> layout = layoutProvider.loadLayoutFromSetup(out.getForm(),
					response.getDebugInfo());
			if (layout != null) {
				out.getForm().setLayouts(layout);
				out.setLayoutDebug(response.getLayoutDebug());
			}
			out.addExtendedDebug("Resulting input panel is: " + out);
		}
	}
}
