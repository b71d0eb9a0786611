/*
 * Loads an editable matrix from a remote table and drives its update service through a fixed
 * sequence of calls. loadMatrix fetches the table and wraps each row as a form, then runs *SETUP
 * and layouts; when the table was empty it also runs *INIT to produce a blank insert row. Every
 * service call builds its FUN from the same "input_panel" template: operation code, evaluated
 * service name and parameters, the matrix's service instance id, an XML payload, evaluated extra
 * parameters and an optional field name. submit sends one row's changes, check sends a changed
 * field's form for validation, and exit is sent when the component is removed. All calls share
 * state held on the UpdateMatrix: its data table, its input rows (the first of which serves as the
 * template for setup and init), and a service instance id that load, setup, init and exit create
 * when it is still null.
 */
package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.util.TelbetixToXMLUtils;
import com.telbetix.webui.ComponentRemoved;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelCheck;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelInit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelSetup;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.FormPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldGroupFormTransformer;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelSetup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.util.TelbetixID;

import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

public class UpdateMatrixDAOTelbetix extends AbstractComponentDAO<UpdateMatrix> implements UpdateMatrixDAO {

	private static final Logger LOGGER = Logger
			.getLogger(UpdateMatrixDAOTelbetix.class.getName());

	/**
	 * Operation codes passed as the first argument of the "input_panel" FUN template; submit uses
	 * UPDATE only when the caller gives no object of its own.
	 */
	private enum Operation {
		INIT("*INIT"), UPDATE("*UPDATE"), SETUP("*SETUP"), CHECK("*CHECK"), EXIT("*EXIT");

		private final String type;

		Operation(String type) {
			this.type = type;
		}

		String getType() {
			return type;
		}
	}

	/**
	 * Builds a detached form holding only the field names of the source, with no values or field
	 * attributes, plus its enable and mode flags, init row and layouts, so that a setup or init
	 * transform can fill it from the server response and the result can then be copied selectively
	 * onto the live rows.
	 */
	private static TelbetixForm cloneForm(TelbetixForm from) {

		FormPlaceHolder holder = new FormPlaceHolder();
		for (InputField f : from.getInputFieldList()) {

			InputFieldPlaceHolder p = new InputFieldPlaceHolder();
			p.setName(f.getName());
			holder.getInputFieldList().add(p);
		}

		holder.setUpdateEnabled(from.updateEnabled());
		holder.setDeleteEnabled(from.deleteEnabled());
		holder.setInsertEnabled(from.insertEnabled());
		holder.setInInsertMode(from.isInInsertMode());
		holder.setInDeleteMode(from.isInDeleteMode());
		holder.setInitRow(from.getInitRow());
		holder.setLayouts(from.getLayouts());

		return holder;
	}

	/**
	 * Creates one TelbetixFormTable per table row; an empty table yields an empty list and skips
	 * the setup step. When the table setup carries EXU XML, only the first form is completed from
	 * it, and that form's commands become the matrix commands.
	 */
	private static List<TelbetixForm> createInputRows(TelbetixTable table, UpdateMatrix um) {
		List<TelbetixForm> forms = new ArrayList<>();
		// forms.size() is read before the add, so it is the row's own position: a three-row table
		// gives forms bound to indexes 0, 1 and 2.
		table.getRows().forEach(r -> forms.add(new TelbetixFormTable(table, forms.size(), um)));
		// apply setup
		if (!forms.isEmpty() && null != table.getSetup() && null != table.getSetup().getSetupAsXML(SetupKey.EXU)) {
			String setupXmlAsString = table.getSetup().getSetupAsXML(SetupKey.EXU);
			Reader reader = new StringReader(setupXmlAsString);
			try {
				TelbetixEventReader xmlEventReader = new TelbetixEventReader(reader);
				TelbetixForm f = forms.get(0);
				XMLToInputPanelSetup.completeForm(xmlEventReader,
						f);
				um.setCommands(f.getCommands());
			} catch (XMLStreamException e) {
				// The method declares no checked exceptions, so XML reading and factory errors
				// leave it wrapped in TelbeTixException.
				throw new TelbeTixException(e);
			} catch (FactoryConfigurationError e) {
				throw new TelbeTixException(e);
			}
		}
		return forms;
	}

	/**
	 * Replaces each parenthesis with a marker before a value goes into a request: "A(1)" becomes
	 * "A*{*1*}*", while "AB" is returned unchanged. The value must be non-null, since indexOf is
	 * called on it.
	 */
	private static String encodeValue(String value) {
		if (value.indexOf("(") < 0 && value.indexOf(")") < 0)
			return value;
		String newValue = value.replace("(", "*{*");
		newValue = newValue.replace(")", "*}*");
		return newValue;
	}

	/**
	 * Copies the flags and init row of formFrom onto every input row. For each field of formFrom
	 * it copies each non-null attribute onto the same-named field in every row; a null attribute
	 * leaves the target unchanged.
	 */
	@SuppressWarnings("PMD")
	private static void mergeForm(TelbetixForm formFrom, UpdateMatrix matrix) {

		// A form without fields returns before anything is copied, flags and auto-init included,
		// because the flag copy runs inside the per-field loop.
		if (formFrom.getInputFieldList() == null || formFrom.getInputFieldList().isEmpty())
			return;

		formFrom.getInputFieldList().forEach(fieldFrom -> {

			matrix.getInputRows().forEach(formTo -> {
				formTo.setInsertEnabled(formFrom.insertEnabled());
				formTo.setDeleteEnabled(formFrom.deleteEnabled());
				formTo.setUpdateEnabled(formFrom.updateEnabled());

				formTo.setInInsertMode(formFrom.isInInsertMode());
				formTo.setInDeleteMode(formFrom.isInDeleteMode());

				formTo.setInitRow(formFrom.getInitRow());

				InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
				if (fieldTo == null) {
					// A row lacking the field is only logged, and the other rows and fields still
					// receive their values.
					LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldFrom.getName());
				} else {
					if (null != fieldFrom.getComboFun()) {
						fieldTo.setComboFun(fieldFrom.getComboFun());
					}
					if (null != fieldFrom.getMessage()) {
						fieldTo.setMessage(fieldFrom.getMessage());
					}
					if (null != fieldFrom.getIO()) {
						fieldTo.setIO(fieldFrom.getIO());
					}
					if (null != fieldFrom.getUseAs()) {
						fieldTo.setUseAs(fieldFrom.getUseAs());
					}
					if (null != fieldFrom.getObb()) {
						fieldTo.setObb(fieldFrom.getObb());
					}
					if (null != fieldFrom.getCtl()) {
						fieldTo.setCtl(fieldFrom.getCtl());
					}
					if (null != fieldFrom.getComboValues()) {
						fieldTo.setComboValues(fieldFrom.getComboValues());
					}
					if (null != fieldFrom.getAutoEnter()) {
						fieldTo.setAutoEnter(fieldFrom.getAutoEnter());
					}
				}

			});
		});

		if (formFrom.getInitRow() != null) {
			// The init row is also stored as the matrix's auto-init value, but only when one was
			// set.
			matrix.setAutoInit(formFrom.getInitRow());
		}
	}

	@Override
	public UpdateMatrix buildComponent(String fun) {
		UpdateMatrix um = new UpdateMatrix();
		um.setKey(TelbetixID.nextUUID());
		um.setFun(fun);
		return um;
	}

	/**
	 * Handles a paginator request for this matrix: the current first form is kept, the next page
	 * is loaded, and the forms are rebuilt from the new data. mergeForm then carries the old first
	 * form's field attributes and flags over to the new rows before decoding. Nothing happens when
	 * the matrix has no input rows.
	 */
	public void addPage(@Observes PaginatorRequestEvent<UpdateMatrix> e) {
		UpdateMatrix um = e.getComp();

		if (!um.getInputRows().isEmpty()) {
			TelbetixForm clone = um.getInputRows().get(0);

			nextPage(e);
			um.setInputRows(createInputRows(um.getData(), um));
			mergeForm(clone, um);
			decodeFields(um);
		}
	}

	@Override
	public void callInit(UpdateMatrix matrix) {
		String fun = matrix.evaluateExpression(matrix.getFun());
		Connection conn = null;
		conn = getConnection(fun);
		try {
			init(conn, matrix, false);
		} finally {
			if (null != conn) {
				conn.close();
			}
		}

	}

	@Override
	public void exit(UpdateMatrix matrix) {
		if (!matrix.hasUpdateService())
			return;
		LOGGER.info("*EXIT called on " + matrix);

		String instanceId = matrix.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			matrix.setServiceInstanceId(instanceId);
		}
		String updSvc = matrix.evaluateExpression(matrix.getUpdSvc());

		// Arguments map in order to template positions 0 to 6: operation, service, parameters,
		// instance id, XML, extra parameters, field name; null parameters become empty strings.
		String fun = MessageFormat.format(
				getWebUpFUNProvider().getFUN("input_panel"), Operation.EXIT.getType(), updSvc,
				Objects.toString(matrix.evaluateExpression(matrix.getUpdPar()), ""), instanceId, "",
				Objects.toString(matrix.evaluateExpression(matrix.getUpdExt()), ""), "");
		matrix.addExtendedDebug("Resolved fun: " + fun);

		Connection conn = null;
		try {
			conn = getConnection(fun);
			// execute exit fun
			String xml = conn.prepareStatement(fun).executeToXMLString();
			matrix.addExtendedDebug("Response is: " + xml);
			matrix.addExtendedDebug("Resulting updatematrix is: " + matrix);
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
	}

	@Override
	public void decodeFields(UpdateMatrix um) {

		// if no rows exists, exit
		if (um.getInputRows() == null || um.getInputRows().isEmpty())
			return;
		List<TelbetixObject> toDecode = new ArrayList<>();

		// Visible fields qualify when they are combos, autocompletes, searches or disabled text
		// fields, unless their object is a text object.
		List<InputField> canBeDecoded = um.getInputRows().get(0).getVisibleInputFields().stream().filter(f -> {
			if (f.getTelbetixObject().isText())
				return false;
			else if (f.isCombo() || f.isAutocomplete() || f.isSearch() || (f.isTextField() && f.isDisabled())) {
				return true;
			} else
				return false;
		}).collect(Collectors.toList());

		if (!canBeDecoded.isEmpty()) {
			um.getInputRows().forEach(form -> {
				canBeDecoded.forEach(f -> {
					InputField field = form.getInputFieldByName(f.getName());
					if (field != null && field.getValue() != null && !field.getValue().trim().isEmpty())
						toDecode.add(field.getTelbetixObject());
				});
			});
		}

		if (!toDecode.isEmpty()) {
			getFunUtilityDAO().getMultipleDec(toDecode);
		}
	}

	@Inject
	private FunUtilityDAO funUtilityDAO;

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	/**
	 * INIT: Questa chiamata permette di recuperare una struttura valida vuota da
	 * utilizzare per inserimenti
	 * 
	 * @param conn
	 * @param matrix
	 * @param forceInsert
	 */
	private void init(Connection conn, UpdateMatrix matrix, boolean forceInsert) {

		if (!matrix.hasUpdateService() || !matrix.isInsertEnabled())
			return;
		LOGGER.info("*INIT called on " + matrix.getKey());
		matrix.addExtendedDebug("*INIT called on : " + matrix.getKey());

		String instanceId = matrix.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			matrix.setServiceInstanceId(instanceId);
		}
		String updSvc = matrix.evaluateExpression(matrix.getUpdSvc());

		String fun = MessageFormat.format(
				getWebUpFUNProvider().getFUN("input_panel"), Operation.INIT.getType(), updSvc,
				Objects.toString(matrix.evaluateExpression(matrix.getUpdPar()), ""), instanceId, "",
				Objects.toString(matrix.evaluateExpression(matrix.getUpdExt()), ""), "");
		matrix.addExtendedDebug("Using fun: " + fun);

		matrix.addExtendedDebug("Resolved as: " + fun);

		FUNToInputPanelInit funToInputPanelInit = new FUNToInputPanelInit();

		funToInputPanelInit.setConnection(conn);
		// The clone receives the values returned by *INIT, while the live first form keeps its
		// own.
		TelbetixForm clone = cloneForm(matrix.getInputRows().get(0));
		InputPanelResponse response = funToInputPanelInit.transform(fun, clone);

		matrix.addExtendedDebug("Response from server: " + response.getDebugInfo());
		matrix.addExtendedDebug("Read as: " + response);

		// forzo la creazione di una nuova riga
		if(! forceInsert) {
			// With forceInsert, loadMatrix has already added a placeholder row, so adding another
			// here would leave two blank rows.
			matrix.getData().addEmptyRow();
		}
		
		// aggiorno il form vuoto
		TelbetixForm form = new TelbetixFormTable(matrix.getData(), matrix.getData().getRowCount() - 1, matrix);
		form.setDeleteEnabled(clone.deleteEnabled());
		form.setInsertEnabled(clone.insertEnabled());
		form.setUpdateEnabled(clone.updateEnabled());

		form.setInInsertMode(clone.isInInsertMode());
		form.setInDeleteMode(clone.isInDeleteMode());

		form.setInitRow(clone.getInitRow());
		form.setLayouts(clone.getLayouts());

		// Field attributes come from the current first form, which setup has already merged;
		// values come from the *INIT clone and override only when non-null.
		form.getInputFieldList().forEach(fieldTo -> {
			InputField fieldFrom = matrix.getInputRows().get(0).getInputFieldByName(fieldTo.getName());
			if (fieldFrom != null) {
				if (null != fieldFrom.getComboFun()) {
					fieldTo.setComboFun(fieldFrom.getComboFun());
				}
				if (null != fieldFrom.getMessage()) {
					fieldTo.setMessage(fieldFrom.getMessage());
				}
				if (null != fieldFrom.getIO()) {
					fieldTo.setIO(fieldFrom.getIO());
				}
				if (null != fieldFrom.getUseAs()) {
					fieldTo.setUseAs(fieldFrom.getUseAs());
				}
				if (null != fieldFrom.getObb()) {
					fieldTo.setObb(fieldFrom.getObb());
				}
				if (null != fieldFrom.getCtl()) {
					fieldTo.setCtl(fieldFrom.getCtl());
				}
				if (null != fieldFrom.getComboValues()) {
					fieldTo.setComboValues(fieldFrom.getComboValues());
				}
				if (null != fieldFrom.getAutoEnter()) {
					fieldTo.setAutoEnter(fieldFrom.getAutoEnter());
				}
			}
			InputField fromClone = clone.getInputFieldByName(fieldTo.getName());
			if (fromClone != null && null != fromClone.getValue()) {
				fieldTo.setValue(fromClone.getValue());
			}
		});
		// Insert mode is forced after the flags are copied from the clone, so the clone's own
		// insert flag does not prevail.
		form.setInInsertMode(true);
		if (forceInsert) {
			// With forceInsert, the first form is the placeholder built for the empty table, so
			// the new form replaces it; otherwise the new form is appended after the existing
			// rows.
			matrix.getInputRows().remove(0);
		}
		matrix.getInputRows().add(form);
		matrix.addExtendedDebug("Resulting input panel is: " + matrix);
		// controllo se devo fare le dec dei campi interessati
		decodeFields(matrix);
	}

	/**
	 * Fetches layouts for each input row with one FUN call per row, but only when a layout name is
	 * set and the "*Request.DEVICETYPE" variable is not "P".
	 */
	private void layout(Connection conn, UpdateMatrix updateMatrix) {
		final String layoutName = updateMatrix.getLayoutName();
		if (null != layoutName && !layoutName.isEmpty()) {
			if (!"P".equals(updateMatrix.getWebup().getVariables().get("*Request.DEVICETYPE"))) {

				updateMatrix.getInputRows().forEach(telbetixForm -> {
					String fun;

					// A name such as "A;B" is split into "A" and "B" for the "prototype_xml"
					// template, and any further parts are ignored; a name without ";" goes to
					// "layout_handler".
					if (layoutName.contains(";")) {
						String scp = layoutName.split(";")[0];
						String sec = layoutName.split(";")[1];
						fun = MessageFormat.format(getWebUpFUNProvider().getFUN("prototype_xml"), scp, sec);
					} else {
						fun = MessageFormat.format(getWebUpFUNProvider().getFUN("layout_handler"), layoutName);
					}

					try {
						FUNToLayouts<InputFieldGroup> fUNToLayouts = new FUNToLayouts<>();
						fUNToLayouts.setConnection(conn);
						fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(telbetixForm));
						telbetixForm.setLayouts(fUNToLayouts.transform(fun));
						updateMatrix.addExtendedDebug("******LAYOUT CALLED :" + layoutName);
						updateMatrix.addExtendedDebug("******XML From Layout :" + fUNToLayouts.getDebugInfo());
						updateMatrix.setLayoutDebug(fUNToLayouts.getDebugInfo());
					} catch (FactoryConfigurationError ex) {
						Logger.getLogger(InputPanelTelbetixTableDAO.class.getName()).log(Level.SEVERE, null, ex);
					}
				});

			}
		}

	}

	/**
	 * Loads the table and runs the full sequence on one connection, closed in finally. Forms must
	 * exist before setup, because setup clones the first one. Setup must run before init, because
	 * init copies the attributes that setup merged.
	 */
	private UpdateMatrix loadMatrix(UpdateMatrix um, String funToLauch) {
		String instanceId = um.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			um.setServiceInstanceId(instanceId);
		}

		Connection conn = null;
		conn = getConnection(funToLauch);
		try {

		// The table is fetched through the table DAO with the raw FUN, not through conn.
		TelbetixTable table = getTelbetixTableDataDAO().getTelbetixTable(funToLauch);
		// init empty input field
		boolean forceInsert = false;
		// An empty table gets a placeholder row, so the first form exists as a template for setup
		// and layout.
		if (table.getRows().isEmpty()) {
			forceInsert = true;
			table.addEmptyRow();
		}
		um.setData(table);
		um.setInputRows(createInputRows(table, um));
		applySetup(um, table.getSetup());
		ComponentDAO.applyUIPopup(um, table.getUIPopup());

		if (table.getVariables() != null)
			um.executeAssignments(table.getVariables());
		// send popup messages
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(um, sml);

		setup(conn, um);

		layout(conn, um);

		// The placeholder is then either replaced by the insert form from *INIT or, when insert is
		// disabled, removed from both the data rows and the input rows, leaving an empty matrix.
		if (forceInsert) {
			if (um.isInsertEnabled()) {
				init(conn, um, forceInsert);
			} else {
				// remove empty row already created
				um.getData().getRows().remove(0);
				um.getInputRows().remove(0);
			}
		}
		// decode fields
		decodeFields(um);
		return um;
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
	}

	/**
	 * Sends *EXIT to the service when the component-removed event fires for this matrix.
	 */
	public void onComponentRemoved(@Observes @ComponentRemoved UpdateMatrix c) {
		exit(c);
	}

	@Override
	protected UpdateMatrix reload(UpdateMatrix component, String funToLauch, Webup webup) {
		return loadMatrix(component, funToLauch);
	}

	/**
	 * SETUP: Questa chiamata permette di recuperare informazioni sulla struttura
	 * dati utilizzata.
	 * 
	 * @param conn   connection to the server
	 * @param matrix update matrix to set up
	 */
	private void setup(Connection conn, UpdateMatrix matrix) {

		if (!matrix.hasUpdateService())
			return;

		LOGGER.info("*SETUP called on " + matrix.getKey());

		String instanceId = matrix.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			matrix.setServiceInstanceId(instanceId);
		}
		String xml = matrix.getData().getGrid();

		String updSvc = matrix.evaluateExpression(matrix.getUpdSvc());

		String fun = MessageFormat.format(
				getWebUpFUNProvider().getFUN("input_panel"), Operation.SETUP.getType(), updSvc,
				Objects.toString(matrix.evaluateExpression(matrix.getUpdPar()), ""), instanceId, xml,
				Objects.toString(matrix.evaluateExpression(matrix.getUpdExt()), ""), "");

		FUNToInputPanelSetup funToInputPanel = new FUNToInputPanelSetup();
		TelbetixForm clone = cloneForm(matrix.getInputRows().get(0));

		funToInputPanel.setConnection(conn);
		InputPanelResponse response = funToInputPanel.transform(fun, clone);
		matrix.setSetupInfo(response.getDebugInfo());

		mergeForm(clone, matrix);
		if (clone.getCommands() != null && !clone.getCommands().isEmpty()) {
			matrix.setCommands(clone.getCommands());
		}

	}

	/**
	 * UPDATE: Questa chiamata permette l'aggiunta, la modifica o la cancellazione
	 * di una riga dal set di istanze mantenuto
	 * dal server
	 * 
	 * 
	 * @param form
	 * @param matrix
	 * @param so       se valorizzato, il suo codice viene usato come operazione
	 *                 (altrimenti *UPDATE)
	 */
	@Override
	public InputPanelResponse submit(TelbetixForm form, UpdateMatrix matrix, TelbetixObject so) {

		InputPanelResponse response = null;

		if (!matrix.hasUpdateService())
			return response;

		// && binds tighter than ||, so the form passes when any one of insert, update or delete is
		// both enabled and active.
		if (!(form.updateEnabled() && form.isInUpdateMode() || form.insertEnabled() && form.isInInsertMode()
				|| form.deleteEnabled() && form.isInDeleteMode()))
			return response;

		String operation = so == null ? Operation.UPDATE.getType() : so.getCodice();
		LOGGER.log(Level.INFO, operation + " called on {0}", form);

		InputPanelRequest req = new InputPanelRequest();

		req.setAfter(new LinkedList<>());
		req.setBefore(new LinkedList<>());

		// These checks are independent, so if several modes are set the last match wins: "V" over
		// "A" over "I".
		if (form.isInInsertMode()) {
			req.setOperation("I");
		}
		if (form.isInDeleteMode()) {
			req.setOperation("A");
		}
		if (form.isInUpdateMode()) {
			req.setOperation("V");
		}

		// The before list receives every field's old value, while the after list receives only
		// modified fields; both are encoded. An unmodified field can still be sent when the form
		// is in delete mode or always-update.
		form.getInputFieldList().forEach(formField -> {
			InputField fieldBefore = new InputFieldPlaceHolder();
			InputField fieldAfter = new InputFieldPlaceHolder();
			fieldBefore.setName(formField.getName());
			String oldValue = encodeValue(formField.getOldValue());
			fieldBefore.setValue(oldValue);
			req.getBefore().add(fieldBefore);

			if (formField.isModified()) {
				fieldAfter.setName(formField.getName());
				String newValue = encodeValue(formField.getValue());
				fieldAfter.setValue(newValue);
				req.getAfter().add(fieldAfter);
			}

		});

		if (form.isInDeleteMode() || !req.getAfter().isEmpty()
				|| (form.isAlwaysUpdate() && form.equals(matrix.getSelectedRow()))) {

			// The row index is read from the first field, so the form must have at least one field
			// and that field must be an InputFieldTelbetixTable.
			req.setIndex(((InputFieldTelbetixTable) form.getInputFieldList().get(0)).getIndex());

			String xml = null;
			// If serialization throws, the stack trace is printed, xml stays null, and the call
			// still proceeds.
			try {
				xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// create fun
			String instanceId = matrix.getServiceInstanceId();
			
			String updSvc = matrix.evaluateExpression(matrix.getUpdSvc());

			String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"), operation, updSvc,
					Objects.toString(matrix.evaluateExpression(matrix.getUpdPar()), ""), instanceId, xml,
					Objects.toString(matrix.evaluateExpression(matrix.getUpdExt()), ""), "");
			matrix.addExtendedDebug("Submitting INPUT PANEL with FUN: " + fun);
			matrix.addExtendedDebug("Operation: " + operation);
			// transform server response
			FUNToInputPanelUpdate funToInputPanelUpdate = new FUNToInputPanelUpdate();
			Connection conn = null;
			try {
				conn = getConnection(fun);
				funToInputPanelUpdate.setConnection(conn);

				response = funToInputPanelUpdate.transform(fun, form, matrix);
				matrix.addExtendedDebug("Response for " + operation + " is: " + response.getDebugInfo());
				matrix.addExtendedDebug("Read as: " + response);

				response.getMessages().stream().forEach(m -> {
					sendMessage(matrix, m);
				});
				// After an update or refresh response, each field's old value is set to its
				// current value, so the next submit compares against what was just sent.
				if (response.isUpdate() || response.isRefreshUpdate()) {
					for (InputField ifi : form.getInputFieldList()) {
						ifi.setOldValue(ifi.getValue());
					}
				}
			} catch (ConversionException ce) {
				LOGGER.log(Level.SEVERE, ce.getMessage());
			} finally {
				if (null != conn) {
					conn.close();
				}
			}

		}

		return response;

	}

	/**
	 * CHECK: Questa chiamata invia al server i campi modificati del form a cui
	 * appartiene il campo, per il controllo
	 * 
	 * @param matrix
	 * @param inputField
	 */
	@Override
	@SuppressWarnings("PMD")
	public InputPanelResponse check(UpdateMatrix matrix, InputField inputField) {
		// The field must be an InputFieldTelbetixTable, because its form is taken from it. When
		// nothing changed and the form is not always-update, the result is null and no decode or
		// view update happens.
		InputPanelResponse response = null;

		InputPanelRequest inputPanelRequest = new InputPanelRequest();
		TelbetixForm form = ((InputFieldTelbetixTable) inputField).getForm();
		if (!telbetixFormChanged(form, matrix, inputPanelRequest) && !form.isAlwaysUpdate()) {
			return response;
		}

		LOGGER.log(Level.INFO, "*CHECK called on {0}", matrix);

		String xml = null;
		try {
			xml = TelbetixToXMLUtils.requestToTelbetixXML(inputPanelRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The field name is passed as the last template argument only for auto-enter fields;
		// otherwise an empty string is passed.
		String fld = (null != inputField && inputField.getAutoEnter()) ? inputField.getName() : "";

		// create fun
		String instanceId = matrix.getServiceInstanceId();
		String updSvc = matrix.evaluateExpression(matrix.getUpdSvc());
		String fun = MessageFormat.format(
				getWebUpFUNProvider().getFUN("input_panel"), Operation.CHECK.getType(), updSvc,
				Objects.toString(matrix.evaluateExpression(matrix.getUpdPar()), ""), instanceId, xml,
				Objects.toString(matrix.evaluateExpression(matrix.getUpdExt()), ""), fld);

		matrix.addExtendedDebug("*CHECK: Updating INPUT PANEL with FUN: " + fun);
		matrix.addExtendedDebug("Resolved as: " + fun);
		// transform server response
		Connection conn = null;
		try {
			conn = getConnection(fun);
			FUNToInputPanelCheck funToInputPanelCheck = new FUNToInputPanelCheck();
			funToInputPanelCheck.setConnection(conn);
			response = funToInputPanelCheck.transform(fun, form, matrix);
			matrix.addExtendedDebug("Response for *CHECK is: " + response.getDebugInfo());

			matrix.addExtendedDebug("Resulting input panel is: " + matrix);

			if (response.isUpdate() || response.isRefreshUpdate()) {
				for (InputField ifi : form.getInputFieldList()) {
					ifi.setOldValue(ifi.getValue());
				}
			}

		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		// Decoding and the view update event run even when the transform failed and the response
		// is still null.
		decodeFields(matrix);
		getViewUpdateEvent().fire(matrix);
		return response;
	}

	/**
	 * Fills the request the same way submit does, but with a fixed index of 1 and auto-enter
	 * copied onto each entry. Returns true when at least one included field is modified.
	 */
	private boolean telbetixFormChanged(TelbetixForm originalForm, UpdateMatrix exu, InputPanelRequest inputPanelRequest) {
		boolean atLeastOneFieldChanged = false;
		LOGGER.log(Level.INFO, "checking for modified fields...", exu);
		inputPanelRequest.setIndex(1);
		inputPanelRequest.setAfter(new LinkedList<>());
		inputPanelRequest.setBefore(new LinkedList<>());

		if (originalForm.isInInsertMode()) {
			inputPanelRequest.setOperation("I");
		}

		if (originalForm.isInDeleteMode()) {
			inputPanelRequest.setOperation("A");
		}

		if (originalForm.isInUpdateMode()) {
			inputPanelRequest.setOperation("V");
		}

		for (InputField ifi : originalForm.getInputFieldList()) {
			// Fields whose graphic component has the XML attribute value "Eso" are left out of
			// both lists and cannot mark the form as changed.
			if (ifi.getGraphComp() != null && "Eso".equals(ifi.getGraphComp().getXmlAttributeValue()))
				continue;
			InputField fieldBefore = new InputFieldPlaceHolder();
			InputField fieldAfter = new InputFieldPlaceHolder();
			fieldBefore.setName(ifi.getName());
			String oldValue = encodeValue(ifi.getOldValue());
			fieldBefore.setValue(oldValue);
			fieldBefore.setAutoEnter(ifi.getAutoEnter());
			inputPanelRequest.getBefore().add(fieldBefore);
			if (ifi.isModified()) {
				atLeastOneFieldChanged = true;
				fieldAfter.setName(ifi.getName());
				String newValue = encodeValue(ifi.getValue());
				fieldAfter.setValue(newValue);
				fieldAfter.setAutoEnter(ifi.getAutoEnter());
				inputPanelRequest.getAfter().add(fieldAfter);
			}
			LOGGER.log(Level.INFO,
					"Field:" + ifi.getName() + " Before:" + fieldBefore.getValue() + " After:" + ifi.getValue(), exu);
		}

		if (!atLeastOneFieldChanged) {
			LOGGER.log(Level.INFO, "...no modified fields.", exu);
		}
		return atLeastOneFieldChanged;
	}
}
