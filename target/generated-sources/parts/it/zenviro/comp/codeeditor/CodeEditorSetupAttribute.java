package it.zenviro.comp.codeeditor;

/**
 * Each attribute pairs its setup label with the value used when the setup leaves it unset.
 */
public enum CodeEditorSetupAttribute {
  LINE_NUMBERS("LineNumbers", "Yes"),
  MODE("Mode", "html"),
  TABSIZE("TabSize", "2");
  
  private final String label;
  private final String defaultValue;
  private CodeEditorSetupAttribute(String label, String defaultValue) {
    this.label = label;
    this.defaultValue = defaultValue;
  }
  public String getDefaultValue() {
    return defaultValue;
  }
  public String getLabel() {
    return label;
  }

}
