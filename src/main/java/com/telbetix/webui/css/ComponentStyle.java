package com.telbetix.webui.css;

import com.telbetix.annotation.Current;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The CSS of the style class a component names ({@code #{componentStyle.of(comp)}}, for a view's
 * {@code style} attribute): each class of {@code getStyleClass()} resolved by
 * {@link TelbeTixStyleToCSS} on the component and its containers; a component outside any screen
 * takes the session's styles (those of {@code styles_load}).
 */
@Named("componentStyle")
@RequestScoped
public class ComponentStyle {

	@Inject
	private TelbeTixStyleToCSS styleToCSS;

	@Inject
	@Current
	private Webup webup;

	public String of(final TelbetixUIComponent c) {
		return c == null ? null : css(c.getStyleClass(), c);
	}

	/** The CSS of the named style classes (separated by blanks) for the component. */
	public String css(final String styleClass, final TelbetixUIComponent c) {
		if (styleClass == null || styleClass.trim().isEmpty()) {
			return null;
		}
		final StringBuilder b = new StringBuilder();
		// Runs of blanks count as one separator after the trim, so "a  b" gives the two names "a"
		// and "b" and never an empty name.
		for (final String name : styleClass.trim().split("\\s+")) {
			// Without a component only the session's styles are asked; a class that resolves to
			// nothing on the component and its containers falls back to them too.
			String css = c == null ? null : styleToCSS.fromClassToCSS(name, c);
			if (css == null || css.isEmpty()) {
				css = styleToCSS.fromClassToCSSFromStylesContainer(name, webup);
			}
			b.append(css == null ? "" : css);
		}
		// No CSS from any class gives null, the same as a blank class, never empty text.
		return b.length() == 0 ? null : b.toString();
	}
}
