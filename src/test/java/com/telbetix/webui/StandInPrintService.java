/*
 * Compiles stubs/PrintService.java with the system Java compiler into a temporary directory, loads
 * the class through its own URLClassLoader and drives it only by reflection. The static start
 * method yields the service object, getUrl gives its address, and close calls stop on that object.
 * This needs a JDK, and the source path is resolved against the working directory.
 */
package com.telbetix.webui;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/** Starts the stand-in print service of stubs/ in this JVM (its source is compiled here). */
final class StandInPrintService implements AutoCloseable {

	/**
	 * This is the object the static start returned, and the receiver of stop.
	 */
	private final Object service;
	private final Method stop;
	private final String url;

	private StandInPrintService(Object service, Method stop, String url) {
		this.service = service;
		this.stop = stop;
		this.url = url;
	}

	static StandInPrintService start() throws Exception {
		Path classes = Files.createTempDirectory("stubs");
		classes.toFile().deleteOnExit();
		// run returns 0 on success; because null streams are passed, the compiler writes its
		// diagnostics to the standard streams.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "stubs/PrintService.java") != 0) {
			throw new IOException("stubs/PrintService.java does not compile");
		}
		// Files marked with deleteOnExit are deleted in reverse order of marking, so these class
		// files go before the directory that was marked first.
		try (Stream<Path> files = Files.list(classes)) {
			files.forEach(f -> f.toFile().deleteOnExit());
		}
		Class<?> c = new URLClassLoader(new URL[] { classes.toUri().toURL() }).loadClass("PrintService");
		// The static start is invoked with a null receiver and the int argument 0.
		Object s = c.getMethod("start", int.class).invoke(null, 0);
		return new StandInPrintService(s, c.getMethod("stop"), (String) c.getMethod("getUrl").invoke(s));
	}

	String getUrl() {
		return url;
	}

	@Override
	public void close() throws Exception {
		stop.invoke(service);
	}
}
