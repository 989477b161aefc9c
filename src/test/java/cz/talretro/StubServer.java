/*
 * Starts a test server program from stubs/ as a separate Java process, told to use port 0. The
 * constructor reads the process's first output line, "ready on port N", to learn the port it was
 * given. The instance owns the process: close destroys it, and a failed start destroys it before
 * throwing. Standard error of the child goes to this JVM's, and standard output is read only for
 * that first line.
 */
package cz.talretro;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stand-in of stubs/ started as the README starts it, on a free port.
 */
public class StubServer implements AutoCloseable {

	public final File dir;
	public final int port;
	private final Process process;

	private StubServer(File dir, List<String> command) throws Exception {
		this.dir = dir;
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
				.readLine();
		// A null line means the process closed its output before announcing itself. Any other
		// unexpected first line also counts as a failed start.
		if (line == null || !line.startsWith("ready on port ")) {
			process.destroy();
			throw new IllegalStateException("the stand-in did not start: " + line);
		}
		// For example, "ready on port 51234" gives 51234.
		port = Integer.parseInt(line.substring("ready on port ".length()));
	}

	private static List<String> java(String... args) {
		List<String> command = new ArrayList<String>();
		// Uses the java launcher of the running JVM, so the child runs on the same Java
		// installation as the tests.
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.addAll(Arrays.asList(args));
		return command;
	}

	/** One of the servers of stubs/HttpsStubs.java: load USER PASSWORD, or reports. */
	public static StubServer https(File dir, String mode, String... args) throws Exception {
		// Passes the .java source file straight to the launcher, followed by the mode, port 0, the
		// directory and then the extra arguments.
		List<String> command = java(new File("stubs/HttpsStubs.java").getAbsolutePath(), mode, "0", dir.getPath());
		command.addAll(Arrays.asList(args));
		return new StubServer(dir, command);
	}

	/** The mini-rmi endpoint of stubs/MiniRmiStub.java. */
	public static StubServer miniRmi(File dir, String version, String user, String password) throws Exception {
		// Runs the MiniRmiStub class from the test class path with port 0, the directory, the
		// version and the credentials.
		return new StubServer(dir, java("-cp", System.getProperty("java.class.path"), "MiniRmiStub", "0", dir.getPath(),
				version, user, password));
	}

	@Override
	public void close() {
		process.destroy();
	}
}
