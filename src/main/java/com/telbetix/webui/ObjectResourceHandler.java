package com.telbetix.webui;

import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ObjectResourceProvider;
import it.zenviro.resources.ico.IconProvider;
import it.zenviro.resources.ico.ImageProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the object images and icons whose URLs ImageUtil builds
 * ({@code /javax.faces.resource/<t;p;c encoded twice>.jsf?ln=telbetixImages} or
 * {@code ln=telbetixIcons}): the images from the {@link ImageProvider} folder, the icons from the
 * {@link IconProvider} class path, each falling back towards the generic OG object as
 * {@link ObjectResourceProvider#getResource} does. Other resources go to the wrapped handler.
 */
public class ObjectResourceHandler extends ResourceHandlerWrapper {

	public static final String IMAGES_LIBRARY = "telbetixImages";
	public static final String ICONS_LIBRARY = "telbetixIcons";

	private static final String LIBRARY_PARAMETER = "ln";
	private static final String SUFFIX = ".jsf";

	public ObjectResourceHandler(final ResourceHandler wrapped) {
		super(wrapped);
	}

	@Override
	public void handleResourceRequest(final FacesContext context) throws IOException {
		final ExternalContext ec = context.getExternalContext();
		final String library = ec.getRequestParameterMap().get(LIBRARY_PARAMETER);
		// Only these two libraries are served here; any other value, or none, goes to the wrapped
		// handler.
		final ObjectResourceProvider provider = IMAGES_LIBRARY.equals(library) ? new ImageProvider()
				: ICONS_LIBRARY.equals(library) ? new IconProvider() : null;
		if (provider == null) {
			super.handleResourceRequest(context);
			return;
		}
		final ExtendedResource res = find(provider, resourceName(ec.getRequestServletPath()));
		final InputStream in = provider.extractResourceInputStream(res);
		// With no stream the answer is 404, and the JSF lifecycle ends without rendering.
		if (in == null) {
			ec.setResponseStatus(HttpServletResponse.SC_NOT_FOUND);
			context.responseComplete();
			return;
		}
		// The content type is set before any byte of the body is written.
		ec.setResponseContentType(res.getContentType());
		// Only the input stream is closed; the response stream stays with the container.
		try (InputStream is = in) {
			final OutputStream out = ec.getResponseOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n = is.read(buffer); n >= 0; n = is.read(buffer)) {
				out.write(buffer, 0, n);
			}
		}
		// Stops the JSF lifecycle so nothing is written after the bytes.
		context.responseComplete();
	}

	/**
	 * The resource of the object named t;p;c (a name of fewer parts leaves the rest empty), or null;
	 * null too for a name that would leave the folders of the objects ("..", "/", "\\").
	 */
	static ExtendedResource find(final ObjectResourceProvider provider, final String name) {
		// Checked on the fully decoded name, so a separator encoded by the second layer is caught
		// too.
		if (name == null || name.contains("..") || name.contains("/") || name.contains("\\")) {
			return null;
		}
		// Limit 3 keeps any further ';' in the code: "A;B;C;D" gives "A", "B", "C;D".
		final String[] tpk = name.split(";", 3);
		return provider.getResource(tpk[0], tpk.length > 1 ? tpk[1] : "", tpk.length > 2 ? tpk[2] : "");
	}

	/**
	 * The resource name of the path ("/javax.faces.resource/NAME.jsf"): the container decoded it
	 * once, ImageUtil encoded it twice, so it is decoded once more.
	 */
	static String resourceName(final String servletPath) {
		String name = servletPath == null ? "" : servletPath;
		// RESOURCE_IDENTIFIER is the "/javax.faces.resource" prefix of ResourceHandler.
		if (name.startsWith(RESOURCE_IDENTIFIER + "/")) {
			name = name.substring(RESOURCE_IDENTIFIER.length() + 1);
		}
		if (name.endsWith(SUFFIX)) {
			name = name.substring(0, name.length() - SUFFIX.length());
		}
		try {
			// Example: "X%253B" reaches here as "X%3B" and becomes "X;". URLDecoder also turns '+'
			// into a space.
			return URLDecoder.decode(name, StandardCharsets.UTF_8.name());
		} catch (final UnsupportedEncodingException | IllegalArgumentException e) {
			// A malformed escape keeps the name undecoded.
			return name;
		}
	}
}
