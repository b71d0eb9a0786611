package it.zenviro.transformer;

import java.io.Serializable;

/**
 * The answer of a FUN kept as unparsed text.
 */
public class RawData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints the whole answer text, however long.
		return "RawData[" + data + "]";
	}
}
