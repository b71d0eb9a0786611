package it.zenviro.connection.pool;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Starts the stand-in back end of stubs/ in this JVM: it is a program of its own, so its source is compiled here.
 */
public final class StandInBackend implements AutoCloseable {

	private final Object backend;
	private final Method stop;
	private final String url;

	private StandInBackend(Object backend, Method stop, String url) {
		this.backend = backend;
		this.stop = stop;
		this.url = url;
	}

	/**
	 * Cached for the JVM: the source is compiled on the first start only, and later starts reuse
	 * the class.
	 */
	private static Class<?> backendClass;

	public static StandInBackend start() throws Exception {
		Class<?> c = compiled();
		// Port 0 picks a free port. The data directory is resolved against the working directory.
		Object b = c.getMethod("start", int.class, String.class).invoke(null, 0, "stubs/data");
		return new StandInBackend(b, c.getMethod("stop"), (String) c.getMethod("getUrl").invoke(b));
	}

	/** Starts the stand-in and points the program's back-end setting at it. */
	public static StandInBackend startAsProvider() throws Exception {
		StandInBackend b = start();
		// A JVM-wide system property: every test running meanwhile sees this provider until
		// stopAsProvider clears it.
		System.setProperty(ConnectionFactoryImpl.PROVIDER_URL, b.getUrl());
		return b;
	}

	/** Clears the back-end setting and stops the stand-in. */
	public void stopAsProvider() throws Exception {
		System.clearProperty(ConnectionFactoryImpl.PROVIDER_URL);
		close();
	}

	/**
	 * Synchronized so that concurrent first calls compile only once.
	 */
	private static synchronized Class<?> compiled() throws Exception {
		if (backendClass == null) {
			Path classes = Files.createTempDirectory("stubs");
			classes.toFile().deleteOnExit();
			if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "stubs/Backend.java") != 0) {
				throw new IOException("stubs/Backend.java does not compile");
			}
			try (Stream<Path> files = Files.list(classes)) {
				// deleteOnExit deletes in reverse order of registration. The files, registered
				// after the directory, go first, leaving the directory empty enough to be removed.
				files.forEach(f -> f.toFile().deleteOnExit());
			}
			backendClass = new URLClassLoader(new URL[] { classes.toUri().toURL() }).loadClass("Backend");
		}
		return backendClass;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void close() throws Exception {
		stop.invoke(backend);
	}
}
