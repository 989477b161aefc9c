package cz.talretro.uiswing.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One of the stand-ins of stubs/HttpsStubs.java, started as the README starts it, on a free port.
 */
class StubServer implements AutoCloseable {

	final File dir;
	final int port;
	private final Process process;

	StubServer(File dir, String mode, String... args) throws Exception {
		this.dir = dir;
		List<String> command = new ArrayList<String>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				new File("stubs/HttpsStubs.java").getAbsolutePath(), mode, "0", dir.getPath()));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
				.readLine();
		if (line == null || !line.startsWith("ready on port ")) {
			process.destroy();
			throw new IllegalStateException("the stand-in did not start: " + line);
		}
		port = Integer.parseInt(line.substring("ready on port ".length()));
	}

	@Override
	public void close() {
		process.destroy();
	}
}
