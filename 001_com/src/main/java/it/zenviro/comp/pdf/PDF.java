/*
 * A PDF viewer component that holds the tree node carrying the document, along with width, height
 * and toolbar options. The width and height fields are set from outside and are kept apart from
 * the raw setup values, which the FromSetup getters return. Height starts at 500.
 */
package it.zenviro.comp.pdf;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class PDF extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;
    public static final String DEFAULT_HEIGHT = "500";
    private String width;
    private String height = DEFAULT_HEIGHT;
    private TelbetixTreeNode root;
    private TelbetixTreeNode pdfNode;

    public PDF() {
    }

    public PDF(String id) {
        super(id);
    }

    public boolean isFile() {
        if (getPdfNode() != null) {
            String t = getPdfNode().getUserObject().getTipo();
            String p = getPdfNode().getUserObject().getParametro();
            // Type and parameter are joined before the comparison, so type J1 with parameter URL
            // matches in any case. With no node the result is false.
            return "J1URL".equalsIgnoreCase(t + p);
        }
        return false;
    }

    public boolean isHideToolbar() {
        // True only when the attribute resolves to "Yes", in any case.
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PDF_HIDE_TOOLBAR));
    }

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
