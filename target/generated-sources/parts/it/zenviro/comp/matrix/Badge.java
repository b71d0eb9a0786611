package it.zenviro.comp.matrix;

import java.io.Serializable;

// Structure used to generate the semantic tag and display it next to the cell
public class Badge implements Serializable
{
	/**
	 * The class is Serializable, so changing the field set changes the serialized form.
	 */
	private static final long serialVersionUID = 1L;
	
	// Color of the tag
	private String col; 
	// Text of the tag
	private String txt;
	// The position of the semantic tag
	private String pos;
	// Icon of the tag
	private String icon;
	
	public String getCol() {
		return col;
	}
	public String getIcon() {
		return icon;
	}
	public String getPos() {
		return pos;
	}
	public String getTxt() {
		return txt;
	}
	public void setCol(String col) {
		this.col = col;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	

}
