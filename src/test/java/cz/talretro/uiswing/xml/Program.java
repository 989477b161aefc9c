package cz.talretro.uiswing.xml;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The built program run as a user runs it: java -jar with a UTF-8 default charset, in a folder of
 * the test's; it ends through System.exit, so it runs as a subprocess.
 */
class Program {

	final int code;
	final String out;
	final String err;

	private Program(int code, String out, String err) {
		this.code = code;
		this.out = out;
		this.err = err;
	}

	/**
	 * The path of the built jar, taken from the "jar" system property.
	 */
	static final String JAR = System.getProperty("jar");

	static Program run(File dir, String... args) throws Exception {
		return run(Arrays.asList("-Djava.awt.headless=true", "-jar", JAR), dir, args);
	}

	/** jvm: the JVM's options and what it starts (-jar JAR, or a class path and the main class). */
	static Program run(List<String> jvm, File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		// Comes before the caller's options.
		command.add("-Dfile.encoding=UTF-8");
		command.addAll(jvm);
		command.addAll(Arrays.asList(args));
		// Output goes to files rather than pipes, so the child never blocks on a full pipe that
		// nobody reads.
		File out = File.createTempFile("out", ".txt");
		File err = File.createTempFile("err", ".txt");
		Process process = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(err)
				.start();
		// A hung program is killed after 120 s and fails the test.
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("the program did not end: " + command);
		}
		Program result = new Program(process.exitValue(), read(out), read(err));
		out.delete();
		err.delete();
		return result;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
