package it.zenviro.comp.she;

/**
 * Setup attributes of the spreadsheet; a null default means the attribute has no fallback value.
 */
public enum SpreadSheetSetupAttribute {

  TPL("Tpl", null), // telbetix object name of a Tab (template) that should be used on initialization
  UPD_SVC("UpdSvc", null), // UPDSVC engine command service
  UPD_EXT("UpdExt", null), // UPDEXT engine command extension
  UPD_PAR("UpdPar", null), // UPDEXT engine command parameter
  /**
   * Yes/No flags are stored as strings; note MinInZero in the tag cloud uses lowercase "no".
   */
  READ_ONLY("ReadOnly", "No"), // if readonly no "Aggiorna" button to save data
  DOWN("Down", "Yes"), // export on Excel download button
  DOWN_TPL("DownTpl", "No"), // download template button (useful for defining 'tabs')
  CONFIRM_LABEL("ConfirmLabel", null), // initialization and save confirmation message
  /**
   * Default file names keep the .xlsx extension, so a custom name is expected to include it too.
   */
  DOWN_FILE_NAME("DownFileName", "WebSheet.xlsx"), // Excel file name after download
  DOWN_TPL_FILE_NAME("DownTplFileName", "WebSheetTpl.xlsx"), // WebSheet tab pattern file name for download
  ;

  private final String defaultValue;
  private final String label;

  private SpreadSheetSetupAttribute(String label, String defaultValue) {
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
