/*
 * Converts a TED editor component into a KetchupTedDTO. Its initial value is the component's
 * content. Its config comes from the autosave, read-only, preview, toolbar, markdown and height
 * settings, plus a custom style looked up for the kup-editor component.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.comp.ted.TED;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.ted.KetchupTedConfigDTO;
import com.telbetix.ketchup.dto.comp.ted.KetchupTedDTO;
import com.telbetix.ketchup.style.KupCustomStyleHandler;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KetchupTed2DTOConverter {
	
	

	@Inject
	private KupCustomStyleHandler kupCustomStyleHandler;
	
	
	public KetchupTedDTO convert(TED ted, KetchupOptions options) {
		KetchupTedDTO dto = new KetchupTedDTO(ted.getKey());
		
		dto.setConfig(new KetchupTedConfigDTO());
		config(ted, dto.getConfig());
		
		
		dto.setInitialValue(ted.getContent());
		
		return dto;
	}
	
	private void config(TED ted, KetchupTedConfigDTO config) {
		
		
		// Autosave must be digits only and is read as seconds: "30" becomes 30000 ms, while "1.5"
		// or "-1" leaves the timer unset.
		if (ted.getAutosave() != null && ted.getAutosave().matches("\\d+")) {
			config.setAutosaveTimer(Integer.parseInt(ted.getAutosave())*1000);
		}
		config.setReadOnly(ted.isReadOnly());
		config.setPreviewStyle(ted.getPreviewStyle());
		config.setShowSaveButton(ted.isShowSubmit());
		config.setShowToolbar(!ted.isHideToolbar());
		if(ted.isDataAsMarkDown()) {
			config.setInitialEditType(KetchupTedConfigDTO.EditorType.markdown);
		}else {
			config.setInitialEditType(KetchupTedConfigDTO.EditorType.wysiwyg);
		}
		
		// Whitespace-only heights are skipped, but a non-blank height is stored untrimmed.
		if (ted.getHeight()!=null && ted.getHeight().trim().length()>0)
			config.setEditorHeight(ted.getHeight());
		
		// style
		if(!StringUtils.isEmpty(ted.getAncestorsStyleClasses())) {
			String customStyle = kupCustomStyleHandler.getCustomStyleByClassesAndComponent(ted.getAncestorsStyleClasses(), "kup-editor");
			if(!StringUtils.isEmpty(customStyle)) {
				config.setCustomStyle(customStyle);
			}
		}
		
	}
	
}
