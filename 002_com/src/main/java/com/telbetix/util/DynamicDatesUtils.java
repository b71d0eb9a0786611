/*
 * Fetches the dynamic dates through the service gateway as the user objects of the returned root's
 * children. It can look up an object's '&'-prefixed code among those dates. It also switches date
 * fields of an input panel or a single field into or out of dynamic-date mode, depending on
 * whether their value starts with '&'. Callers are expected to fetch the list once and pass it to
 * getDynamicDate.
 */
package com.telbetix.util;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.DynamicDateInterface;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class DynamicDatesUtils {

	public static List<TelbetixObject>  getDinamicDates(TelbetixServiceGateway telbetixServiceGateway, FunBuilder funBuilder){
		List<TelbetixObject> dynDateList = new LinkedList<>();
	    String fun = funBuilder.buildAsString(FunHelper.FUN_DYNAMIC_DATES);
	    
	    // The root is dereferenced directly, so the gateway must return a node for this fun.
	    TelbetixTreeNode root = telbetixServiceGateway.get(TelbetixTreeNode.class, new FUNParser().parse(fun));
	    
	    if(root.getChildCount() > 0){
	    	dynDateList.addAll(root.getChildren().stream().map(child -> child.getUserObject()).collect(Collectors.toList()));
	    }
	    return dynDateList;	    
	}
	 
	public static TelbetixObject  getDynamicDate(TelbetixObject smeoupObject, List<TelbetixObject> dynDateList){
		// Only codes beginning with '&' are looked up; the first match by exact code wins,
		// otherwise null.
		// Only codes starting with '&' name a dynamic date; others return null, and a null code
		// throws.
		if(dynDateList != null && smeoupObject.getCodice().startsWith("&")){
			return dynDateList.stream().filter(obj -> obj.getCodice().equals(smeoupObject.getCodice())).findFirst().orElse(null);
		}
		return null;
	}
	
	/**
	 * For an InputPanel, every date field whose Cal/Txt extended attribute does not parse as true
	 * is switched, turning dynamic on when its value starts with '&' and off otherwise. Each field
	 * value must be non-null.
	 */
	public static void dynamicDatesSwitch(DynamicDateInterface comp){
		if(comp instanceof InputPanel){
			InputPanel inp = (InputPanel) comp;
			inp.getTelbetixForm().getInputFieldList().stream().filter(
					f -> ( f.isDate() && !Boolean.valueOf(f.getExtAttributeByName("Cal", "Txt"))))
					.forEach(f -> inp.switchDynDateField(f.getName(), f.getValue().startsWith("&")));
		}
		if(comp instanceof Fld){
			Fld fld = (Fld) comp;
			// Non-date fields, and fields whose Cal/Txt attribute parses as true, are left
			// unchanged.
			if(!(fld.isDate() && !Boolean.valueOf(fld.getExtAttributeByName("Cal", "Txt"))))
				return;
			((DynamicDateInterface)comp).switchDynDateField(fld.getName(), fld.getValue().startsWith("&"));
		}
	}
}
