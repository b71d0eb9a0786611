/*
 * Compiles stubs/<name>.java with the JDK's compiler into a temporary directory and loads the
 * class through its own class loader. It then calls the class's static start(int) and keeps the
 * returned server object. getUrl and stop are reached by reflection, and close calls stop, so a
 * try-with-resources block shuts the server down.
 */
package com.telbetix.webui.docs;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

/** Starts a stand-in server of stubs/ (a program of its own, compiled here) on a free port. */
final class StandIn implements AutoCloseable {

	/**
	 * Kept as Object and reached only by reflection, since the class exists only in the loader
	 * created in start.
	 */
	private final Object server;

	private StandIn(final Object server) {
		this.server = server;
	}

	static StandIn start(final String name) throws Exception {
		final Path classes = Files.createTempDirectory("stubs");
		classes.toFile().deleteOnExit();
		// A nonzero result means the source failed to compile; the compiler writes its messages to
		// the standard streams because all three are null.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "stubs/" + name + ".java") != 0) {
			throw new IOException("stubs/" + name + ".java does not compile");
		}
		final Class<?> c = new URLClassLoader(new URL[] { classes.toUri().toURL() }).loadClass(name);
		// Port 0 is passed, so per the class comment the server takes a free port, which getUrl
		// then reports.
		return new StandIn(c.getMethod("start", int.class).invoke(null, 0));
	}

	String getUrl() throws Exception {
		return (String) call("getUrl");
	}

	/**
	 * Calls a public no-argument method of the server by name and returns its result.
	 */
	Object call(final String method) throws Exception {
		return server.getClass().getMethod(method).invoke(server);
	}

	@Override
	public void close() throws Exception {
		call("stop");
	}
}
