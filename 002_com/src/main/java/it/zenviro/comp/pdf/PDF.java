/*
 * Describes a PDF viewer component that holds a display width and height plus two tree nodes, and
 * answers display questions from resolved setup attributes and the bound PDF node.
 */
package it.zenviro.comp.pdf;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class PDF extends BasicTelbetixUIComponent {
  private static final long serialVersionUID = 1L;
  /**
   * Starting value of the height field, kept until setHeight replaces it; width has no default and
   * starts null.
   */
  public static final String DEFAULT_HEIGHT = "500";

  private String width;

  private String height = DEFAULT_HEIGHT;

  private TelbetixTreeNode root;
  private TelbetixTreeNode pdfNode;

  public PDF() {
    super();
  }

  public PDF(String id) {
    super(id);
  }

  public boolean isFile() {
    if (getPdfNode() != null) {
      String t = getPdfNode().getUserObject().getTipo();
      String p = getPdfNode().getUserObject().getParametro();
      // Type and parameter are joined before comparing, so type "j1" with parameter "url" matches,
      // as would type "J" with parameter "1URL".
      return "J1URL".equalsIgnoreCase(t + p);
    } else {
      return false;
    }
  }

  public boolean isHideToolbar() {
    // Only "yes" in any letter case hides the toolbar; a null or other value gives false.
    return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PDF_HIDE_TOOLBAR));
  }

  /**
   * Reads the setup attribute directly and does not touch the width field.
   */
  public String getWidthFromSetup() {
    return getResolvedAttrValue(SetupFieldType.PDF_WIDTH);
  }

  public String getHeightFromSetup() {
    return getResolvedAttrValue(SetupFieldType.PDF_HEIGHT);
  }

  public String getWidth() {
    return width;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public String getHeight() {
    return height;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public TelbetixTreeNode getPdfNode() {
    return pdfNode;
  }

  public void setPdfNode(TelbetixTreeNode pdfNode) {
    this.pdfNode = pdfNode;
  }

  public TelbetixTreeNode getRoot() {
    return root;
  }

  public void setRoot(TelbetixTreeNode root) {
    this.root = root;
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.PDF;
  }

}
