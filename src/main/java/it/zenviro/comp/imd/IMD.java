package it.zenviro.comp.imd;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Non-visual component that makes a file downloadable: data is the evaluated file name or link, link
 * the raw expression it came from, evaluated again on reloads without a FUN.
 */
public class IMD extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * The evaluated result. It stays null until set and is not recomputed when link changes.
	 */
	private String data;
	/**
	 * The raw expression. Setting it leaves data unchanged.
	 */
	private String link;

	public IMD() {
	}

	public IMD(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IMD;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
