/*
 * Base for table-backed components; setData also points the table back at this component, so it
 * needs a non-null table.
 */
package it.zenviro.comp;

public abstract class TelbetixDataComponent extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	UITelbetixTable data = null;

	public UITelbetixTable getData() {
		return data;
	}
	public void setData(UITelbetixTable data) {
		this.data = data;
		this.data.setComponent(this);
	}

}
