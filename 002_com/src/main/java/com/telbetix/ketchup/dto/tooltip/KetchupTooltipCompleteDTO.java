/*
 * Turns tooltip data into a card by choosing a layout and filling a KetchupCardCompleteDataDTO
 * with texts, buttons, images, lists, boxes or HTML. The five-argument create sets the key and
 * object and picks the layout number from the tooltip. It then attaches a new data container and
 * dispatches to one builder. Each builder reads the container back with getData() and appends to
 * it, so setData must run before the switch. The default builder lays texts out in fixed slots,
 * adding empty strings so that later sections start at known positions.
 */
package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.ketchup.dto.KetchupCardCompleteDataDTO;
import com.telbetix.ketchup.dto.KetchupCardDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipButtonDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipImageDTO;

import java.io.Serializable;
import java.util.LinkedList;

import javax.json.bind.annotation.JsonbProperty;

import org.apache.commons.lang.StringUtils;

public class KetchupTooltipCompleteDTO extends KetchupCardDTO {

	private static final long serialVersionUID = 1L;

	protected String key;
	protected KetchupObjectDTO obj;

	/**
	 * Replaces the data with a new container that holds only the given tree JSON. key, obj and the
	 * layout fields are left as they were.
	 */
	public void create(String treeJson) {
		KetchupCardCompleteDataDTO _data = new KetchupCardCompleteDataDTO();
		this.setData(_data);
		
		_data.addTree(treeJson);
	}
	
	/**
	 * tipDTO and its object must be non-null. options must be non-null when navigation is enabled,
	 * because the default layout then reads its translations.
	 */
	public void create(String key, KetchupTooltipDTO tipDTO, KetchupTooltipDetailDTO tipDetailDTO, KetchupOptions options, boolean isObjectNavigationEnabled) {

		this.setKey(key);
		this.setObj(tipDTO.getObj());

		// With navigation disabled, the object's url is blanked on the object shared with tipDTO.
		if (!isObjectNavigationEnabled) {
			this.getObj().setUrl("");
		}

		// A layout made only of digits sets the layout number, and a digit string beyond int range
		// makes parseInt throw. Otherwise the number already held by the card decides the switch
		// below.
		if (tipDTO.getLayout() != null && !tipDTO.getLayout().isEmpty() && StringUtils.isNumeric(tipDTO.getLayout())) {
			this.setLayoutNumber(Integer.parseInt(tipDTO.getLayout()));
		}
		
		KetchupCardCompleteDataDTO _data = new KetchupCardCompleteDataDTO();		
		// Elemento segnaposto nel tree
		if(isObjectNavigationEnabled) {
			_data.addItem("tree", new FakeClass());
		}
		
		this.setData(_data);

		// Tooltip layout 4 is drawn as dialog layout 5, and tooltip layout 5 is drawn as free
		// layout 2. Every other number uses the default builder, which keeps the layout number.
		switch (getLayoutNumber()) {
		case 4:
			createLayout4(tipDTO);
			break;
		case 5:
			createLayout5(tipDTO);
			break;
		default:
			createDefaultLayout(tipDTO, tipDetailDTO, options, isObjectNavigationEnabled);
			break;
		}
	}

	/**
	 * Sets a 300px-wide dialog with automatic height before checking the content, so a tooltip
	 * without content still gets that frame. It adds the first info's label and value as texts,
	 * using empty strings for nulls, and then the list menu if there is one.
	 */
	private void createLayout4(KetchupTooltipDTO tipDTO) {
		KetchupTooltipContentDTO content = tipDTO.getContent();
		KetchupCardCompleteDataDTO _data = this.getData();
		
		this.setLayoutFamily("dialog");
		this.setLayoutNumber(5);
		this.setSizeX("300px");
		this.setSizeY("auto");

		if (content == null) {
			return;
		}

		if (content.getInfo1() != null) {

			KetchupTooltipInfoDTO info = content.getInfo1();
			if (info != null) {
				String label = info.getLabel();
				String value = info.getValue();

				_data.addText(label == null ? "" : label);
				_data.addText(value == null ? "" : value);
			}

		}
		
		if(content.getListMenu() != null) {
			_data.addList(content.getListMenu());
		}

	}

	/**
	 * Switches to free layout 2. When content is present, it appends in this order whichever of
	 * box, list menu and HTML are non-null.
	 */
	private void createLayout5(KetchupTooltipDTO tipDTO) {
		KetchupTooltipContentDTO content = tipDTO.getContent();
		KetchupCardCompleteDataDTO _data = this.getData();
		
		this.setLayoutFamily("free");
		this.setLayoutNumber(2);

		if (content == null) {
			return;
		}

		if (content.getAsBoxContent() != null) {
			_data.addBox(content.getAsBoxContent());
		}

		if (content.getListMenu() != null) {
			_data.addList(content.getListMenu());
		}

		if (content.getAsHtml() != null) {
			_data.addHtml(content.getAsHtml());
		}
	}

	/**
	 * Fills fixed text slots: slot 0 holds the title, slots 1 and 2 hold info1, and slots 3 and 4
	 * hold info2. Detail rows follow as label and value pairs from slot 5 on.
	 */
	private void createDefaultLayout(KetchupTooltipDTO tipDTO, KetchupTooltipDetailDTO tipDetailDTO, KetchupOptions options, boolean isObjectNavigationEnabled) {
		
		KetchupCardCompleteDataDTO _data = this.getData();
		
		// The image goes into its own collection and does not take up a text slot.
		if (tipDTO.getImage() != null) {
			_data.addImage(new KetchupTooltipImageDTO(tipDTO.getImage()));
		}

		// The title slot is always filled, even with an empty string, so the padding below counts
		// from one.
		if (tipDTO.getTitle() != null) {
			_data.addText(tipDTO.getTitle());
		} else {
			_data.addText("");
		}

		KetchupTooltipButtonDTO button = new KetchupTooltipButtonDTO();

		// The open-in-new and search buttons come only with navigation. Each title is looked up in
		// the translations under the same string as the button id.
		if (isObjectNavigationEnabled) {
			button.setIcon("open-in-new");
			button.setId("open-in-new");
			button.setTitle(options.getTranslations().get("open-in-new"));

			_data.addButton(button);

			button = new KetchupTooltipButtonDTO();
			button.setIcon("search");
			button.setId("search");
			button.setTitle(options.getTranslations().get("search"));
			_data.addButton(button);
		}

		KetchupTooltipContentDTO content = tipDTO.getContent();

		if (content != null) {

			KetchupTooltipInfoDTO info;

			info = content.getInfo1();
			String label, value;
			LinkedList<Object> texts;
			int size;
			
			if (info != null) {
				label = info.getLabel();
				value = info.getValue();

				_data.addText(label == null ? "" : label);
				_data.addText(value == null ? "" : value);

			}

			// Pads the texts to 3. Without info1 the texts are [title], so two empty strings are
			// added. With info1 there are already 3, so nothing is added.
			texts = _data.getText();
			size = texts != null ? texts.size() : 0;

			for (int i = size; i < 3; i++) {
				_data.addText("");
			}

			info = content.getInfo2();

			if (info != null) {
				label = info.getLabel();
				value = info.getValue();

				_data.addText(label == null ? "" : label);
				_data.addText(value == null ? "" : value);
			}

			texts = _data.getText();
			size = texts != null ? texts.size() : 0;

			// Pads to 5 so that the detail rows always start at slot 5. When only info1 is
			// present, the size is 3, so two empty strings are added.
			for (int i = size; i < 5; i++) {
				_data.addText("");
			}
		}

		// Without detail rows the method ends here. If content was null too, the texts hold only
		// the title.
		if (tipDetailDTO == null) {
			return;
		}

		if (tipDetailDTO.getRows() == null) {
			return;
		}

		LinkedList<Object> texts;
		int size;

		texts = _data.getText();
		size = texts != null ? texts.size() : 0;

		// Repeats the padding for the case where content was null. For example, the title alone
		// gives size 1, so four empty strings are added.
		for (int i = size; i < 5; i++) {
			_data.addText("");
		}

		for (KetchupTooltipRowDTO row : tipDetailDTO.getRows()) {

			// Each row must hold a cell under key "0", because a missing cell gives null and the
			// next line then fails.
			KetchupTooltipCellDTO cell = row.cellByKey("0");

			String label = cell.getLabel().getValue();
			String value = cell.getValue().getValue();

			_data.addText(label == null ? "" : label);
			_data.addText(value == null ? "" : value);

		}

		KetchupTooltipActionsDTO actions = tipDetailDTO.getActions();

		if (actions == null || actions.getCommand() == null) {
			return;
		}

		// Action buttons get the ids actionCommand1, actionCommand2 and so on, in list order. The
		// counter starts at 1 and does not include the two navigation buttons.
		int i = 1;

		for (KetchupTooltipActionDTO action : actions.getCommand()) {

			button = new KetchupTooltipButtonDTO();
			button.setIcon(action.getIcon());
			button.setTitle(action.getText());
			button.setExec(action.getExec());
			button.setUrl(action.getUrl());
			button.setId("actionCommand" + (i++));

			_data.addButton(button);
		}

	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * In JSON-B output this property is named data-key instead of key.
	 */
	@JsonbProperty("data-key")
	public String getKey() {
		return key;
	}

	/**
	 * In JSON-B output this property is named data-obj.
	 */
	@JsonbProperty("data-obj")
	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}
	
	/**
	 * Classe finta, usata come segnaposto in data.
	 */
	public static class FakeClass implements Serializable{
		private String fakeMember;

		public String getFakeMember() {
			return fakeMember;
		}

		public void setFakeMember(String fakeMember) {
			this.fakeMember = fakeMember;
		}
		
	}

}
