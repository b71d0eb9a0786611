/*
 * Builds input-panel service calls, sends them and folds the answers back into the form and the
 * component that owns it. The instance methods init, exit, setup and check each send a FUN string
 * through the injected gateway and read an InputPanelResponse. init, exit and setup build that
 * string with getFun, while check takes it from the caller. When the component supports it, they
 * also add extended debug text to it. The static helpers work on the form side:
 * telbetixFormChanged snapshots old and new field values, getRequest turns that snapshot into an
 * InputPanelRequest, getXml and getXmlFromList serialize requests, and updateFieldValue commits
 * current values as old values. getFun gives each component a service instance id on first use and
 * stores it on the component.
 */
package com.telbetix.updater;

import com.google.common.base.Strings;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.SuggestionsCache;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.RemappingCharactersUtils;
import com.telbetix.util.TelbetixToXMLUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.InputPanelSetupResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormUtils;
import it.zenviro.util.TelbetixID;
import it.zenviro.util.StringReplacer;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class encapsulates utils methods for use input component updates.
 *
 *
 */
public class TelbetixUpdater {
	
    private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixUpdater.class);

	/**
	 * Handed to buildStrFun when the component is a BasicTelbetixUIComponent; other components get
	 * their FUN from MessageFormat instead.
	 */
	@Inject
	private FunBuilder funBuilder;

	@Inject
	private FUNProvider funProvider;

    @Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * Holds attribute tables keyed by the full attribute-list FUN string;
	 * setComboFieldsNotReferenced fills it lazily on a cache miss.
	 */
	@Inject
	private SuggestionsCache suggestionsCache;

  /**
   * Adds two setup assignments to funToLaunch, first ID and then CGr. ID is the component's
   * service instance id wrapped in braces, so id abc becomes {abc}. The returned string comes from
   * the two addToSetupSetup calls applied to funToLaunch itself.
   */
  public static String adjustLoadFun(String funToLaunch, UpdaterComponent comp) {

    FUNParser fp = new FUNParser();
    FUN funToModify = fp.parse(funToLaunch);
    String ss = funToModify.getSetupSetup();
    funToModify.setSetupSetup(ss);
    String fun = AssigmentExecutor.addToSetupSetup(funToLaunch, "ID",
        "{" + comp.getServiceInstanceId() + "}");
    fun = AssigmentExecutor.addToSetupSetup(fun, "CGr", comp.getCgr());

    return fun;
  }

	/**
	 * opIndex is taken as given. All other values come from the change response, and the request
	 * id is the form's mdv id.
	 */
	public static InputPanelRequest getRequest(TelbetixFormChangedResponse res, Integer opIndex) {
		InputPanelRequest req = new InputPanelRequest();
		req.setRowIndex(res.getIndex());
		req.setOpIndex(opIndex);
		req.setOperation(res.getOperation());
		req.setBefore(res.getBefore());
		req.setAfter(res.getAfter());
		req.setIde(res.getForm().getMdvId());
		return req;
	}

    /**
     * If serialization throws, the stack trace is printed and null is returned, so callers must
     * handle a null xml.
     */
    public static String getXml(InputPanelRequest req) {
        String xml = null;
        try {
            xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LOGGER.debug("*** Resulting xml is: {}", xml);
        return xml;
    }

    /**
     * Same contract as getXml for a batch: a serialization failure yields null, not a partial
     * document.
     */
    public static String getXmlFromList(List<InputPanelRequest> reqs) {
        String xml = null;
        try {
            xml = TelbetixToXMLUtils.requestsToTelbetixXML(reqs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LOGGER.debug("*** Resulting xml is: {}", xml);
        return xml;
    }

	/**
	 * Every field contributes a before entry holding its old value. Only modified fields that are
	 * not blocked contribute an after entry holding the current value. The operation code is set
	 * by three independent checks in the order insert I, delete A, update V, so if several mode
	 * flags were true the last one wins. If none is true, no operation is set.
	 */
	public static TelbetixFormChangedResponse telbetixFormChanged(TelbetixForm form, FunUtilityDAO funUtilityDAO) {
		TelbetixFormChangedResponse resp = new TelbetixFormChangedResponse();
		resp.setForm(form);
		resp.setAfter(new LinkedList<InputField>());
		resp.setBefore(new LinkedList<InputField>());
		LOGGER.info("checking for modified fields...", form);

		if (form.isInInsertMode()) {
			resp.setOperation("I");
		}
		if (form.isInDeleteMode()) {
			resp.setOperation("A");
		}
		if (form.isInUpdateMode()) {
			resp.setOperation("V");
		}

		form.getInputFieldList().stream().forEach(ifi -> {
			InputField fieldBefore = new InputFieldPlaceHolder();
			InputField fieldAfter = new InputFieldPlaceHolder();
			//before fields should be returned 
			fieldBefore.setName(ifi.getName());
			fieldBefore.setValue(ifi.getOldValue());
			fieldBefore.setAutoEnter(ifi.getAutoEnter());
			fieldBefore.setAutoEnterOperation(ifi.getAutoEnterOperation());
			fieldBefore.setRow(ifi.getRow());
			fieldBefore.setCol(ifi.getCol());
			
			fieldBefore.setFieldClass(ifi.getFieldClass());
			fieldBefore.setFieldStyle(ifi.getFieldStyle());
			
			resp.getBefore().add(fieldBefore);

			if (ifi.isModified()) {
				// If field is modified but also disabled, we did nothing
				// nothing happens
				boolean disabled = ifi.isDisabled() && (ifi.getInputDataContext() == null
						|| ifi.getInputDataContext() instanceof SpreadSheet);
				if(disabled) {
					LOGGER.info("Field " + ifi.getName() + " modified but disabled! Change is not possible!");
				} else {
					fieldAfter.setName(ifi.getName());
					// Only the after value passes through RemappingCharactersUtils.checkString;
					// the before value keeps the raw old value.
					fieldAfter.setValue(RemappingCharactersUtils.checkString(ifi.getValue()));
					fieldAfter.setAutoEnter(ifi.getAutoEnter());
					fieldAfter.setAutoEnterOperation(ifi.getAutoEnterOperation());
					fieldAfter.setRow(ifi.getRow());
					fieldAfter.setCol(ifi.getCol());
					
					fieldAfter.setFieldClass(ifi.getFieldClass());
					fieldAfter.setFieldStyle(ifi.getFieldStyle());
					
					resp.getAfter().add(fieldAfter);
				}
			}
			
			// The decode step is skipped entirely when no DAO is passed. Otherwise checkDec runs
			// for every field, and the cached decoding is removed by canonical form only for
			// visible, decode-supported fields that have one.
			if(funUtilityDAO != null) {
				String dec = funUtilityDAO.checkDec(ifi.getTelbetixObject());
				if(!ifi.isHidden() && ifi.isFieldDecodeSupported() && !Strings.isNullOrEmpty(dec)) {
					funUtilityDAO.removeDec(ifi.getTelbetixObject().getCanonicalForm());
				}	
			}
		});

		if (!resp.isChanged()) {
			LOGGER.info("...no modified fields.", form);
		}

		return resp;
	}

  /**
   * Same as the three-argument form with forceUpdate false, so it only acts on update or
   * refresh-update responses.
   */
  public static List<InputField> updateFieldValue(InputPanelResponse response, TelbetixForm form) {
    return TelbetixUpdater.updateFieldValue(response, form, false);
  }

  /**
   * Returns null, not an empty list, when nothing asks for an update. Otherwise each field whose
   * old value differs from its value gets that value as its new old value and as its object's
   * text, and the list holds only those fields. Example: old A and value B gives old B and the
   * field is included; old C and value C is left out.
   */
  public static List<InputField> updateFieldValue(InputPanelResponse response, TelbetixForm form,
      boolean forceUpdate) {
    if (!forceUpdate && !response.isUpdate() && !response.isRefreshUpdate()) {
      return null;
    }
    return form.getInputFieldList().stream()
    		.filter(ifi -> !ifi.getOldValue().equals(ifi.getValue()))
			.map(ifi -> {
				ifi.setOldValue(ifi.getValue());
				ifi.getTelbetixObject().setTesto(ifi.getValue());
				return ifi;
			})
			.collect(Collectors.toList());
  }

	public SuggestionsCache getSuggestionsCache() {
		return suggestionsCache;
	}

	public void setSuggestionsCache(SuggestionsCache suggestionsCache) {
		this.suggestionsCache = suggestionsCache;
	}

	/**
	 * The message comparison runs before completeForm merges the response into the form.
	 */
	public InputPanelResponse check(String fun, TelbetixForm form, InputDataContext idc) {
		InputPanelResponse response = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);

		if (idc instanceof InputPanel) {
			if (response.getUpdateResponse() != null) {
				if (response.getUpdateResponse().getFields() != null) {
					for (Iterator<InputField> i = response.getUpdateResponse().getFields().iterator(); i.hasNext();) {
						InputField field = i.next();
						// A missing message on either side counts as an empty string, so fields
						// with no message on both sides compare equal. Case is ignored, and the
						// loop stops at the first difference.
						String responseMessage = field.getMessage() != null ? field.getMessage().getMessage() : "";
						String fieldMessage = form.getInputFieldByName(field.getName()) != null && form.getInputFieldByName(field.getName()).getMessage() != null ? form.getInputFieldByName(field.getName()).getMessage().getMessage() : "";
						if (!responseMessage.equalsIgnoreCase(fieldMessage)) {
							((InputPanel) idc).setForceViewUpdate(true);
							break;
						}

					}
				}
			}
		}

		TelbetixFormUtils.completeForm(response, form, idc);
		if (idc instanceof BasicTelbetixUIComponent) {
			((BasicTelbetixUIComponent) idc).addExtendedDebug("Response for *CHECK is: " + response.getDebugInfo());
			((BasicTelbetixUIComponent) idc).addExtendedDebug("Resulting component is: " + idc);
		}

		return response;

	}

	/**
	 * Sends INIT with no field, empty xml and no rid.
	 */
	public InputPanelResponse init(UpdaterComponent comp, TelbetixForm form) {
		LOGGER.info("*INIT called on {}", comp);
		String fun = getFun(null, comp, "", Operation.INIT.getType(), null);
		InputPanelResponse response = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		// A null response or a response without fields leaves the form untouched. Returned fields
		// whose name is not in the form are logged and skipped.
		if (response != null && response.getFields() != null) {
			response.getFields().stream()
			.forEach(f -> {
				InputField formField = form.getInputFieldByName(f.getName());
				if(formField == null) {
					LOGGER.error("Field {} not found in original input panel", f.getName());
				} else {
					formField.setValue(f.getValue());
				}
			});
		}

		if (comp instanceof BasicTelbetixUIComponent) {

			BasicTelbetixUIComponent c = (BasicTelbetixUIComponent) comp;
			c.addExtendedDebug("*INIT called on : " + c.getKey());
			c.addExtendedDebug("Using fun: " + fun);
			c.addExtendedDebug("Resolved as: " + fun);
			c.addExtendedDebug("Response from server: " + (response != null ? response.getDebugInfo() : null));
			c.addExtendedDebug("Read as: " + response);
			c.addExtendedDebug("Resulting input panel is: " + comp);
		}

		return response;

	}

	/**
	 * Sends EXIT with no field, empty xml and no rid, then copies the response debug info into the
	 * component's extended debug.
	 */
	public InputPanelResponse exit(UpdaterComponent comp) {
		LOGGER.info("*EXIT called on {}", comp);
		String fun = getFun(null, comp, "", Operation.EXIT.getType(), null);

		InputPanelResponse resp = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);

        String xml = resp.getDebugInfo();

		if (comp instanceof BasicTelbetixUIComponent) {
			((BasicTelbetixUIComponent) comp).addExtendedDebug("Resolved fun: " + fun);
            ((BasicTelbetixUIComponent) comp).addExtendedDebug("Response is: " + xml);
          ((BasicTelbetixUIComponent) comp).addExtendedDebug("Resulting comp is: " + comp);
		}

		return resp;
	}

	/**
	 * The form's xml is sent with SETUP.
	 */
	public InputPanelResponse setup(UpdaterComponent comp, TelbetixForm form) {
		String fun = getFun(null, comp, form.getXml(), Operation.SETUP.getType(), null);
		InputPanelResponse resp = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		
		// Runs before completeForm, so any combo fields it adds are part of the setup response
		// handed to completeForm.
		setComboFieldsNotReferenced(form, resp);
		
		TelbetixFormUtils.completeForm(form, resp.getSetupResponse(), comp.isOnlySetupFields());

		return resp;
	}
	
	/*
	 * Turns setup fields whose attribute rows declare a help object, but that
	 * have no combo FUN yet, into autocomplete combo fields.
	 */
	private void setComboFieldsNotReferenced(TelbetixForm form, InputPanelResponse res) {
		if (form == null || res == null) {
			return;
		}
		// Acts only on the LOA32_SE setup FUN whose P1 parameter starts with EDT_.
		String respFUN = res.getGatewayFunRequest().getFun();
		if(respFUN.startsWith("F(EXU;LOA32_SE;*SETUP)") && respFUN.contains("P1(EDT_")) {
			String tag = "";
			// Tag extraction: for P1(EDT_SCH/ABC) the tag is ABC, the text between the first slash
			// after P1( and the next closing bracket. Without a slash, posSlash points at the
			// underscore of EDT_, so P1(EDT_XYZ) gives XYZ.
			int posP1 = respFUN.indexOf("P1(EDT_");
			int posSlash = respFUN.indexOf("/", posP1);
			if (posSlash < 0) {
				posSlash = posP1 + "P1(EDT_".length() - 1;
			}
			int posCloseBracket = respFUN.indexOf(")", posSlash);
			tag = respFUN.substring(posSlash + 1, posCloseBracket);
			if(!Strings.isNullOrEmpty(tag)) {
				InputPanelSetupResponse resp = res.getSetupResponse();
				String fun = MessageFormat.format(FunHelper.EDT_ATTRIBUTES_LIST_FUN.getFun(), "EDT_SCH/" + tag);
				
				// A cache miss fetches the table through the gateway and stores it under the same
				// FUN string, so later setups with that tag reuse it.
				TelbetixTable attrsTable = getSuggestionsCache().getAttrList().get(fun);
				
				if(attrsTable == null) {
					attrsTable = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
					getSuggestionsCache().getAttrList().put(fun, attrsTable);
				}
				List<Row> attrRows = attrsTable.getRows();
				if(resp.getFields() != null) {
					resp.getFields().forEach((k, f) -> {
						InputField formField = form.getInputFieldByName(k);
						if(formField != null) {
							for(Row attrRow : attrRows) {
								// An attribute row matches when its £IR1CD code equals the field
								// name. The help object is the £IR1FC code followed by the £IR1FP
								// code.
								if(attrRow.get("£IR1CD").getTelbetixObject().getCodice().equals(formField.getName())) {
									String helpObj = attrRow.get("£IR1FC").getTelbetixObject().getCodice() + attrRow.get("£IR1FP").getTelbetixObject().getCodice();
									if(!Strings.isNullOrEmpty(helpObj) ) {
										// Fields that already have a combo FUN are left as they
										// are. Others become editable autocomplete fields whose
										// values come from the help object, registered under the
										// field name in a combo map created on demand.
										if (Strings.isNullOrEmpty(f.getComboFun())) {
											String attrValuesFun = MessageFormat.format(FunHelper.EDT_VALUE_ATTRIBUTES_FUN.getFun(), helpObj);
											f.setComboFun(attrValuesFun);
											f.setIO("E");
											f.setGraphComp(GraphComp.ACP);
											f.setExtension("AcpDrp(true)");
											if(resp.getComboFields() == null) {
												resp.setComboFields(new HashMap<>());
											}
											resp.getComboFields().put(formField.getName(), f);
										}
									}
								}
							}
						} else {
							LOGGER.warn("Field {} not found in form", k);
						}
					});
				}
			}
		}
	}
	
    /**
     * Same as the six-argument form with no extra operation parameters.
     */
    public String getFun(InputField inputField, UpdaterComponent comp, String xml, String operation, String rid) {
        return getFun(inputField, comp, xml, operation, null, rid);
    }

	/**
	 * A field name is passed only for auto-enter fields; the focused field is passed only when the
	 * component is a VariableContext. Null service, parameter, extension and rid values become
	 * empty strings before the FUN is built.
	 */
	public String getFun(InputField inputField, UpdaterComponent comp, String xml, String operation, String operationExtParameters, String rid) {

		// Only an auto-enter field is passed by name
		String fld = (null != inputField && Boolean.TRUE.equals(inputField.getAutoEnter())) ? (inputField.getName()) : "";
		
		String instanceId = comp.getServiceInstanceId();
		// The id is generated once and stored on the component, so FUNs built later for it carry
		// the same id.
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			comp.setServiceInstanceId(instanceId);
		}
		String updSvc = Optional.ofNullable(comp.getUpdSvc()).orElse("");
		String updPar = Optional.ofNullable(comp.getUpdPar()).orElse("");
    String updExt = Optional.ofNullable(comp.getUpdExt()).orElse("");
    String ridPar = Optional.ofNullable(rid).orElse("");
    // Extra parameters are appended after a space, so extension A plus parameters B gives A B, and
    // a missing extension gives a leading space.
    if (StringUtils.isNotBlank(operationExtParameters)) {
      updExt += " " + operationExtParameters;
    }

		String ffield = "";
		if (comp instanceof VariableContext) {
			ffield = ((VariableContext) comp).getFocusedField();
		}

		String fun;
		if (comp instanceof BasicTelbetixUIComponent) {
			BasicTelbetixUIComponent bcomp = (BasicTelbetixUIComponent) comp;
      FUN f = bcomp.buildStrFun(funBuilder, FunHelper.INPUT_PANEL.getFun(), operation, updSvc,
          updPar, instanceId, StringReplacer.getEscapedString(xml), updExt, fld, comp.getCgr(),
          ridPar, ffield);
			fun = f.toString();
		} else {
      // MessageFormat fills the template by position: {0} operation, then service, parameters,
      // instance id, escaped xml, extension, field, CGr and rid, with {9} the focused field.
      fun = MessageFormat.format(FunHelper.INPUT_PANEL.getFun(), operation, updSvc, updPar,
          instanceId, StringReplacer.getEscapedString(xml), updExt, fld, comp.getCgr(), ridPar,
          ffield);
		}
		LOGGER.debug("*** returning fun: {}", fun);
		if (comp instanceof BasicTelbetixUIComponent) {
			((BasicTelbetixUIComponent) comp).addExtendedDebug(operation + ": Updating with FUN: " + fun);
		}
		return fun;
	}

  FUNProvider getFunProvider() {
    return funProvider;
  }

  TelbetixServiceGateway getTelbetixServiceGateway() {
    return telbetixServiceGateway;
  }

}
