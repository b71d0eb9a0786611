/*
 * Turns an input field's object into a list of dynamic objects by sending a FUN request through
 * the service gateway. It also finds one object in such a list by its text, decides from the
 * field's extended attributes whether a component may switch to dynamic mode, and toggles an
 * InputPanel's dynamic fields according to their current values.
 */
package com.telbetix.util;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.DynamicObjectInterface;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.List;

public class DynamicObjectUtils {
	
	/**
	 * Type and parameter are joined without a separator for the request, and the field's
	 * "Transform" attribute goes along with it. Each returned row builds an object whose code
	 * comes from column XCODPK and whose text comes from XDESCR. A null table gives an empty list,
	 * not null.
	 */
	public static List<TelbetixObject> getDinamicObjects(TelbetixServiceGateway telbetixServiceGateway, FunBuilder funBuilder, InputField f) {
		List<TelbetixObject> dynObjList = new LinkedList<>();
		String object = f.getTelbetixObject().getTipo() + f.getTelbetixObject().getParametro();
		String extTrs = f.getExtAttributeByName("Transform");
		String fun = funBuilder.buildAsString(FunHelper.EXB_DYNAMIC_OBJECT, object, extTrs);
		TelbetixTable mat = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun));
    	if(mat != null) {
    		for(Row r : mat.getRows()) {
    			TelbetixObject so = new TelbetixObject(f.getTelbetixObject().getTipo(), f.getTelbetixObject().getParametro(), r.get("XCODPK").getTelbetixObject().getCodice());
    			so.setTesto(r.get("XDESCR").getTelbetixObject().getCodice());
    			dynObjList.add(so);
    		}
    	}
		return dynObjList;
	}
	
	public static TelbetixObject getDynamicObject(TelbetixObject smeoupObject, List<TelbetixObject> dynObjList) {
		if(dynObjList != null) {
			// Only the text is compared, so two objects with different codes but equal text count
			// as a match. The first match in list order wins, and no match gives null.
			return dynObjList.stream().filter( obj -> obj.getTesto().equals(smeoupObject.getTesto())).findFirst().orElse(null);
		}
		return null;
	}
	
	public static boolean isAllowSwitchByExt(BasicTelbetixUIComponent comp, InputField inputField) {
		if(comp instanceof DynamicObjectInterface && inputField.getGraphComp() != null ) {
			String graphComp = inputField.getGraphComp().getXmlAttributeValue();
			// The attribute name is the graph component's XML value plus "Dyn"; for example, "Cmb"
			// reads "CmbDyn". Only the exact string "true" allows switching.
			return inputField.getExtAttributeByName(graphComp + "Dyn").equals("true");
		}
		return false;
	}
	
	public static void dynamicFieldsSwitch(DynamicObjectInterface comp) {
		if(comp instanceof InputPanel) {
			InputPanel inp = (InputPanel) comp;
			// Fields whose value starts with "$" are switched with false, and all others with
			// true. Components that are not an InputPanel are left untouched.
			inp.getTelbetixForm().getInputFieldList().stream()
				.filter( f -> inp.isDynObjField(f.getName()))
				.forEach(f -> inp.switchDynObjField(f.getName(), !f.getValue().startsWith("$")));
		}
	}
}
