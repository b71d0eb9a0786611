package it.zenviro.comp.tcl;

/**
 * Setup attributes of the tag cloud, each a setup label plus a default.
 */
public enum TagCloudSetupAttribute {

  WIDTH("Width", "100%"),

  MAX_SIZE("MaxSize", null), // null means a 'fit to screen' behaviour
  LABEL_COLUMN("LabelCol", null),
  WEIGHT_COLUMN("WeightCol", null),

  // set an explicit value or use a 'Gen' tag to set a percentage on the
  // (min,max) range
  LOWER_THRESHOLD("LowerThreshold", null), // minimum value for a word to be displayed
  /**
   * Inclusive variant of LowerThreshold: values equal to the threshold are also shown.
   */
  LOWER_AND_EQUALS_THRESHOLD("LowerAndEqualsThreshold", null), // >= threshold to be displayed
  MIN_IN_ZERO("MinInZero", "no"), // set min value to zero

  //algorithm default: RelLin
  //RelLin: relative Linear algorithm
  //RelPos: relative Positive algorithm
  //RelPosF: relative Positive Filler algorithm
  //LogLin: logarithmic Linear algorithm
  //LogPos: logarithmic Positive algorithm
  //LogPosF: logarithmic Positive Filler algorithm
  ALGORITHM("Algorithm", "RelLin"), // cloud algorithm 

  //algorithm relative linear
  MIN_NUMBER("MinNumber", null), // minimum font size
  /**
   * Together with MinNumber bounds the font sizes; both null means no explicit bounds.
   */
  MAX_NUMBER("MaxNumber", null); // maximum font size

  private final String defaultValue;
  private final String label;

  private TagCloudSetupAttribute(String label, String defaultValue) {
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
