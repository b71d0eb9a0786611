/*
 * Camera component data with two independent sources of size and label. The attribute getters
 * return resolved setup values for width, height, button label and file path as raw strings. The
 * width, height and button-label fields hold values set directly, and both sizes start at 500. In
 * this class the attribute getters never update the fields.
 */
package it.zenviro.comp.cam;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;

import java.util.Optional;

public class Camera extends TelbetixDataComponent {

  private static final long serialVersionUID = 1L;
  public final static int DEFAULT_SIZE = 500;

  private int width = DEFAULT_SIZE;
  private int height = DEFAULT_SIZE;
  private String btnLabel;


  public Camera() {
    super();
  }

  public Camera(String linkId) {
    super(linkId);
  }

  /**
   * Empty when CAM_WIDTH resolves to null; the value is returned as a string and is not parsed
   * into the width field.
   */
  public Optional<String> getWidthAttr() {
    return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.CAM_WIDTH));
  }

  public Optional<String> getHeightAttr() {
    return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.CAM_HEIGHT));
  }

  public Optional<String> getBtnLabelAttr() {
    return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.CAM_BTN_LABEL));
  }

  /**
   * Use before getFilePath to learn whether the resolved CAM_FILEPATH value exists and is
   * non-empty.
   */
  public boolean hasFilePath() {
    return existsAndNotEmptyAttr(SetupFieldType.CAM_FILEPATH);
  }

  public String getFilePath() {
    return getResolvedAttrValue(SetupFieldType.CAM_FILEPATH);
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * Wraps the field, so a label that was never set gives an empty Optional.
   */
  public Optional<String> getBtnLabel() {
    return Optional.ofNullable(btnLabel);
  }

  public void setBtnLabel(String btnLabel) {
    this.btnLabel = btnLabel;
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.CAM;
  }


}
