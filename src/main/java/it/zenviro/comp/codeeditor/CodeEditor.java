package it.zenviro.comp.codeeditor;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Code editor component: a text edited in a given mode (html or js), with line numbers and tab size
 * from the setup (CodeEditorSetupAttribute).
 */
public class CodeEditor extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Resolved once, when the class loads, from the default of the Mode setup attribute.
	 */
	public static final CodeEditorMode DEFAULT_MODE = CodeEditorMode
			.getModeFromXmlValue(CodeEditorSetupAttribute.MODE.getDefaultValue());

	private String data;
	private CodeEditorMode mode = DEFAULT_MODE;
	/**
	 * Line numbers are on by default only when the setup default is "Yes" in any case.
	 */
	private boolean showLineNumbers = "Yes".equalsIgnoreCase(CodeEditorSetupAttribute.LINE_NUMBERS.getDefaultValue());
	/**
	 * Parsed each time an editor is created; a non-numeric default throws NumberFormatException in
	 * the constructor.
	 */
	private int tabSize = Integer.parseInt(CodeEditorSetupAttribute.TABSIZE.getDefaultValue());

	public CodeEditor() {
	}

	public CodeEditor(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CDE;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public CodeEditorMode getMode() {
		return mode;
	}

	public void setMode(CodeEditorMode mode) {
		this.mode = mode;
	}

	/**
	 * True when the text is HTML, kept as it is; other modes show line breaks as new lines.
	 */
	public boolean isHtml() {
		return mode == CodeEditorMode.HTML;
	}

	public boolean isShowLineNumbers() {
		return showLineNumbers;
	}

	public void setShowLineNumbers(boolean showLineNumbers) {
		this.showLineNumbers = showLineNumbers;
	}

	public int getTabSize() {
		return tabSize;
	}

	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}
}
