package com.telbetix.ketchup.dto.comp;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.util.List;

/**
 * List component settings. Every field is a boxed type or a reference, so any field left unset
 * reads back as null.
 */
public class KetchupListDTO   {
	
	/**
	 * This enum is separate from the display_mode enums of the other DTOs. The constant names are
	 * written out exactly as they are spelled here.
	 */
	public enum display_mode {
		description, code, both
	}
	/**
	 * The role names are lowercase and are written out exactly as they are spelled.
	 */
	public enum role_type {
		listbox, radiogroup, group
	}
	/**
	 * A single list entry. The code keeps no rule linking the id, value and obj fields, so they
	 * may disagree with each other.
	 */
	public static class KetchupComponentListElementDTO   {
		
		private KetchupObjectDTO obj;
		/**
		* Codice univoco dell'elemento
		*/
		private String id;
		/**
		* Testo secondario
		*/
		private String secondaryText;
		/**
		* Testo primario dell'elemento
		*/
		private String value;
		/**
		 * Boxed Boolean, so a value never set reads back as null rather than false.
		 */
		private Boolean isSeparator;
		/**
		 * Each element stores its own selection flag. Nothing here stops several elements from
		 * being selected at once, even when selectable is false.
		 */
		private Boolean selected;
		/**
		* Icona da mostrare prima del testo
		*/
		private String icon;
		
		
	    /**
		* Codice univoco dell'elemento
		*/
	    public String getId() {
	        return id;
	    }
		/**
		* Codice univoco dell'elemento
		*/
	    public void setId(String id) {
	        this.id = id;
	    }
	    /**
		* Testo secondario
		*/
	    public String getSecondaryText() {
	        return secondaryText;
	    }
		/**
		* Testo secondario
		*/
	    public void setSecondaryText(String secondaryText) {
	        this.secondaryText = secondaryText;
	    }
	    /**
		* Testo primario dell'elemento
		*/
	    public String getValue() {
	        return value;
	    }
		/**
		* Testo primario dell'elemento
		*/
	    public void setValue(String value) {
	        this.value = value;
	    }
	    
	    public Boolean getIsSeparator() {
	        return isSeparator;
	    }
	    public void setIsSeparator(Boolean isSeparator) {
	        this.isSeparator = isSeparator;
	    }
	    
	    public Boolean getSelected() {
	        return selected;
	    }
	    public void setSelected(Boolean selected) {
	        this.selected = selected;
	    }
	    /**
		* Icona da mostrare prima del testo
		*/
	    public String getIcon() {
	        return icon;
	    }
		/**
		* Icona da mostrare prima del testo
		*/
	    public void setIcon(String icon) {
	        this.icon = icon;
	    }
		
		public KetchupObjectDTO getObj() {
			return obj;
		}
		public void setObj(KetchupObjectDTO obj) {
			this.obj = obj;
		}
	}
	
	private Boolean arrowDown;
	private Boolean arrowUp;
	/**
	* Stile personalizzato per il componente
	*/
	private String customStyle;
	private display_mode displayMode;
	/**
	 * The filter text is only stored here. This class does not apply it to the data.
	 */
	private String filter;
	/**
	* Nasconde il testo (per usare solo le icone)
	*/
	private Boolean hideText;
	/**
	 * Kept separately from menuVisible. No rule here ties one to the other.
	 */
	private Boolean isMenu;
	private Boolean menuVisible;
	private role_type roleType;
	/**
	* Se gli elementi sono selezionabili
	*/
	private Boolean selectable;
	private Boolean showIcons;
	/**
	* Mostra le liste su due righe affiancate
	*/
	private Boolean twoLine;
	
	/**
	 * The getter returns this same list, so changes made by a caller are seen by this object. Null
	 * and empty lists are both accepted.
	 */
	private List<KetchupComponentListElementDTO> data;
	
	
	public List<KetchupComponentListElementDTO> getData() {
		return this.data;
	}
	
	public void setData(List<KetchupComponentListElementDTO> data) {
		this.data = data;
	}


    public Boolean getArrowDown() {
        return arrowDown;
    }
    public void setArrowDown(Boolean arrowDown) {
        this.arrowDown = arrowDown;
    }
    public Boolean getArrowUp() {
        return arrowUp;
    }
    public void setArrowUp(Boolean arrowUp) {
        this.arrowUp = arrowUp;
    }
	/**
	* Stile personalizzato per il componente
	*/
    public String getCustomStyle() {
        return customStyle;
    }
	/**
	* Stile personalizzato per il componente
	*/
    public void setCustomStyle(String customStyle) {
        this.customStyle = customStyle;
    }
    public display_mode getDisplayMode() {
        return displayMode;
    }
    public void setDisplayMode(display_mode displayMode) {
        this.displayMode = displayMode;
    }
    public String getFilter() {
        return filter;
    }
    public void setFilter(String filter) {
        this.filter = filter;
    }
	/**
	* Nasconde il testo (per usare solo le icone)
	*/
    public Boolean getHideText() {
        return hideText;
    }
	/**
	* Nasconde il testo (per usare solo le icone)
	*/
    public void setHideText(Boolean hideText) {
        this.hideText = hideText;
    }
    public Boolean getIsMenu() {
        return isMenu;
    }
    public void setIsMenu(Boolean isMenu) {
        this.isMenu = isMenu;
    }
    public Boolean getMenuVisible() {
        return menuVisible;
    }
    public void setMenuVisible(Boolean menuVisible) {
        this.menuVisible = menuVisible;
    }
    public role_type getRoleType() {
        return roleType;
    }
    public void setRoleType(role_type roleType) {
        this.roleType = roleType;
    }
	/**
	* Se gli elementi sono selezionabili
	*/
    public Boolean getSelectable() {
        return selectable;
    }
	/**
	* Se gli elementi sono selezionabili
	*/
    public void setSelectable(Boolean selectable) {
        this.selectable = selectable;
    }
    public Boolean getShowIcons() {
        return showIcons;
    }
    public void setShowIcons(Boolean showIcons) {
        this.showIcons = showIcons;
    }
    /**
  	* Mostra le liste su due righe affiancate
  	*/
    public Boolean getTwoLine() {
        return twoLine;
    }
  	/**
  	* Mostra le liste su due righe affiancate
  	*/
    public void setTwoLine(Boolean twoLine) {
        this.twoLine = twoLine;
    }
	
	
}
