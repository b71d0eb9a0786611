package it.zenviro.comp.geo;

import java.io.Serializable;

/**
 * A marker colour given as "r;g;b" (0-255 each); shown as a CSS colour "rgb(r,g,b)". Missing or
 * invalid parts count as 0.
 */
public class TelbetixGeoMarkerColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int red;
	private final int green;
	private final int blue;

	public TelbetixGeoMarkerColor(String rgb) {
		// A null string gives no parts, so all three channels are 0; "10;20" leaves blue at 0.
		String[] p = rgb == null ? new String[0] : rgb.split(";");
		red = part(p, 0);
		green = part(p, 1);
		blue = part(p, 2);
	}

	private static int part(String[] p, int i) {
		if (i >= p.length) {
			return 0;
		}
		try {
			// Values outside 0-255 are clamped, so "300" gives 255 and "-5" gives 0. Spaces around
			// a part are ignored.
			return Math.max(0, Math.min(255, Integer.parseInt(p[i].trim())));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	@Override
	public String toString() {
		return "rgb(" + red + "," + green + "," + blue + ")";
	}
}
