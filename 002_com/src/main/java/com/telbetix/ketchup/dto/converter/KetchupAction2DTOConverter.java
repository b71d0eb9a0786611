/*
 * Turns one action tree node into an action DTO carrying its text, icon and icon color.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupActionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.utils.KetchupIconUtils;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Map;

public class KetchupAction2DTOConverter {

	public KetchupActionDTO convert(TelbetixTreeNode action, KetchupOptions options) {
		KetchupActionDTO dto = new KetchupActionDTO();
		dto.setText(action.getTesto());
		TelbetixObject userObject;
		if(action.getUserObject() != null) {
			userObject = action.getUserObject();
		} else {
			userObject = new TelbetixObject();
		}
		if (userObject.getI() != null && !userObject.getI().trim().isEmpty()) {
			userObject=new TelbetixObject(userObject.getI());
		}
		Map<String, String> iconSettings = KetchupIconUtils.getIconSettings(userObject,options.getContextRoot(),false,true);
		// Only keys present in the returned map are copied; absent ones leave the DTO's icon and
		// color unset.
		if (iconSettings.containsKey("icon")) {
			dto.setIcon(iconSettings.get("icon"));
		}

		if (iconSettings.containsKey("color")) {
			dto.setIconColor(iconSettings.get("color"));
		}
		return dto;
	}
}
