package it.zenviro.comp.min;

/**
 * Each constant pairs a setup label with the value used when the setup gives none.
 */
public enum MindMapSetupAttribute {

  HEIGHT("Height", "600px"),
  WIDTH("Width", "99%"),
  /**
   * Default text of the root node, ROOT.
   */
  FAKE_ROOT_TXT("FakeRootTxt", "ROOT"),

  ;

  private final String defaultValue;
  private final String label;

  private MindMapSetupAttribute(String label, String defaultValue) {
    this.label = label;
    this.defaultValue = defaultValue;
  }

  public String getDefaultValue() {
    return this.defaultValue;
  }

  public String getLabel() {
    return this.label;
  }
}
