/*
 * Checks that a named style held in the Webup's styles map reaches a matrix nested in a section of
 * a scheda, turned into CSS by TelbeTixStyleToCSS. FontColor, FontBold and FontName are the only
 * processors registered with Weld, so only their attributes can produce output.
 */
package com.telbetix.webui.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.webui.css.processors.FontBold;
import com.telbetix.webui.css.processors.FontColor;
import com.telbetix.webui.css.processors.FontName;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;

import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

/** A style of the login (the session's styles) reaches a matrix of a screen that names its class. */
@EnableWeld
class TelbeTixStyleToCSSTest {

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(TelbeTixStyleToCSS.class, FontColor.class, FontBold.class, FontName.class)
			.activate(RequestScoped.class).build();

	@Inject
	TelbeTixStyleToCSS styleToCSS;

	@Test
	void loginStyleOfAMatrixInAScreen() {
		final Map<String, String> warning = new LinkedHashMap<>();
		warning.put("FontColor", "R200G0B0");
		warning.put("FontBold", "Yes");
		// An attribute that no processor handles must add nothing to the CSS.
		warning.put("Unknown", "x");
		final Map<String, Map<String, String>> styles = new HashMap<>();
		styles.put("Warning", warning);
		final Webup webup = new Webup();
		webup.setStyles(styles);
		final Scheda screen = new Scheda();
		screen.setWebup(webup);
		final Section section = new Section();
		section.setParentComponent(screen);
		final Matrix matrix = new Matrix();
		matrix.setParentComponent(section);
		// The styles are set only on the Webup, and both the matrix and the scheda point to it.
		matrix.setWebup(webup);

		final String css = styleToCSS.fromClassToCSS("Warning", matrix);
		// The output is split before each property name, so the assert holds in any order. Worked
		// example: R200G0B0 becomes rgb(200,0,0) and Yes becomes bold, each marked !important.
		assertEquals(new HashSet<>(Arrays.asList("color:rgb(200,0,0) !important;", "font-weight:bold !important;")),
				new HashSet<>(Arrays.asList(css.trim().split(" (?=[a-z-]+:)"))));
		// A class that has no style yields the empty string, not null.
		assertEquals("", styleToCSS.fromClassToCSS("Other", matrix));
	}
}
