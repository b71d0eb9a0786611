package com.telbetix.ketchup.dto.comp.ted;

/**
 * Configuration for the ted component; primitive fields default to 0 and false, while the String
 * and enum fields stay null until set.
 */
public class KetchupTedConfigDTO {

	private int autosaveTimer;

	private String customStyle;

	private EditorType initialEditType;
	
	private boolean readOnly;
	
	private String previewStyle;
	
	private boolean showSaveButton;
	
	private boolean showToolbar;
	
	private String editorHeight;

	/**
	 * Constant names are lower case, so name() yields "wysiwyg" or "markdown" exactly as written
	 * here.
	 */
	public enum EditorType {
		wysiwyg, markdown
	}

	public int getAutosaveTimer() {
		return autosaveTimer;
	}

	public void setAutosaveTimer(int autosaveTimer) {
		this.autosaveTimer = autosaveTimer;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public EditorType getInitialEditType() {
		return initialEditType;
	}

	public void setInitialEditType(EditorType initialEditType) {
		this.initialEditType = initialEditType;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getPreviewStyle() {
		return previewStyle;
	}

	public void setPreviewStyle(String previewStyle) {
		this.previewStyle = previewStyle;
	}

	public boolean isShowSaveButton() {
		return showSaveButton;
	}

	public void setShowSaveButton(boolean showSaveButton) {
		this.showSaveButton = showSaveButton;
	}

	public boolean isShowToolbar() {
		return showToolbar;
	}

	public void setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
	}

	public String getEditorHeight() {
		return editorHeight;
	}

	public void setEditorHeight(String editorHeight) {
		this.editorHeight = editorHeight;
	}
	
	

}
