/*
 * A serializable card description that combines layout and size settings with a
 * KetchupCardCompleteDataDTO payload. Each field has a plain getter and setter.
 */
package com.telbetix.ketchup.dto;

import java.io.Serializable;

import javax.json.bind.annotation.JsonbProperty;

public class KetchupCardDTO implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  protected String customStyle;
  protected Integer layoutNumber;
  /**
   * The only field with a default. All other fields stay null until they are set, including data.
   */
  protected String layoutFamily = "standard";
  /**
   * Sizes are held as strings, not numbers.
   */
  protected String sizeX;
  protected String sizeY;
  protected Boolean isWebupMenuAcc;
  protected KetchupCardCompleteDataDTO data;
  
  public String getCustomStyle() {
    return customStyle;
  }
  
  public void setCustomStyle(String customStyle) {
    this.customStyle = customStyle;
  }
  
  public Integer getLayoutNumber() {
    return layoutNumber;
  }
  
  public void setLayoutNumber(Integer layoutNumber) {
    this.layoutNumber = layoutNumber;
  }
  
  public String getLayoutFamily() {
    return layoutFamily;
  }
  
  public void setLayoutFamily(String layoutFamily) {
    this.layoutFamily = layoutFamily;
  }
  
  public String getSizeX() {
    return sizeX;
  }
  
  public void setSizeX(String sizeX) {
    this.sizeX = sizeX;
  }
  
  public String getSizeY() {
    return sizeY;
  }
  
  public void setSizeY(String sizeY) {
    this.sizeY = sizeY;
  }
  
  public KetchupCardCompleteDataDTO getData() {
    return data;
  }
  
  public void setData(KetchupCardCompleteDataDTO data) {
    this.data = data;
  }
  
  /**
   * Under JSON-B this property is written with the name "data-isWebupMenuAcc", while the other
   * properties keep their default names.
   */
  @JsonbProperty("data-isWebupMenuAcc")
  public Boolean getIsWebupMenuAcc() {
    return isWebupMenuAcc;
  }
  
  public void setIsWebupMenuAcc(Boolean isWebupMenuAcc) {
    this.isWebupMenuAcc = isWebupMenuAcc;
  }

}
