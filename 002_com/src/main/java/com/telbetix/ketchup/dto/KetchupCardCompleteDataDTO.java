/*
 * A card's payload, kept as a map from a type key to the items of that type in insertion order.
 * Each typed add method forwards to addItem under a fixed key, so callers add content and never
 * touch the lists directly.
 */
package com.telbetix.ketchup.dto;

import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipButtonDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipChartDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipCheckboxItemDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipChipDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipImageDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipProgressbarDTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.lang.StringUtils;

/**
 * Because the class extends HashMap, the map itself is the payload, and ordering between different
 * keys is not kept.
 */
public class KetchupCardCompleteDataDTO extends HashMap<String, LinkedList<Object>> implements Serializable {

  private static final long serialVersionUID = 1L;
  
  public void addBox(KupBoxDTO box) {
    addItem("box", box);
  }
  
  public void addButton(KetchupTooltipButtonDTO button) {
    addItem("button", button);
  }
  
  public void addChart(KetchupTooltipChartDTO chart) {
    addItem("chart", chart);
  }
  
  public void addCheckboxItem(KetchupTooltipCheckboxItemDTO checkboxItem) {
    addItem("checkbox", checkboxItem);
  }
  
  public void addChip(KetchupTooltipChipDTO chip) {
    addItem("chip", chip);
  }
  
  /**
   * Stored as one two-element array, with the spinner color at index 0 and the border color at
   * index 1.
   */
  public void addColor(String spinnerColor, String borderColor) {
    addItem("color", new String[] {spinnerColor, borderColor});
  }
  
  public void addHtml(String html) {
    addItem("html", html);
  }
  
  public void addImage(KetchupTooltipImageDTO image) {
    addItem("image", image);
  }
  
  public void addList(KetchupListDTO list) {
    addItem("list", list);
  }
  
  public void addProgressbar(KetchupTooltipProgressbarDTO progressBar) {
    addItem("progressbar", progressBar);
  }
  
  public void addText(String text) {
    addItem("text", text);
  }

  /**
   * Returns null until at least one text has been added.
   */
  public LinkedList<Object> getText() {
    return get("text");
  }

  public void addTree(String treeJson) {
    addItem("tree", treeJson);
  }
  
  /**
   * A blank type or a null dto is ignored without error. Each key's list is created on first use
   * and allows duplicates. For example, addText("a") followed by addText("b") leaves "text" mapped
   * to [a, b].
   */
  public void addItem(String type, Object dto) {
    if (StringUtils.isBlank(type) || dto == null) {
      return;
    } else {
      LinkedList<Object> list = get(type);
      if(list == null) {
        list = new LinkedList<>();
        put(type, list);
      }
      list.add(dto);
    }
  }

}
