/*
 * Command-line front end that parses options with Apache Commons CLI and runs one of three modes:
 * driving a cash register through ECRTool and ECR, running upload and download actions from an XML
 * load configuration against an HTTPS server, or converting XML, JSON, CSV, DBF or spreadsheet
 * input. In conversion mode one input option fills a shared InputStream, which may then pass
 * through an XSLT, deduplication and splitting before one output option writes it, or it goes to
 * standard output. Load mode reads its configuration with XStream and hands each action to doPut
 * or doGet. Both send their request through loadFile, using a client built by prepareClient. Most
 * failures end the process through exit with a stage-specific code, and createParser is the entry
 * point that prints usage when parseCommandLine flags it.
 */
package cz.talretro.uiswing.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import cz.cymebex.fixopia.Fixopia;
import cz.cymebex.fixopia.FixopiaIdentifier;
import cz.cymebex.svninfo.SVNInfo;
import cz.cymebex.svninfo.VersionInfo;
import cz.talretro.elcom.ECR;
import cz.talretro.elcom.ECRDll;
import cz.talretro.elcom.ECRException;
import cz.talretro.elcom.ECRTool;
import cz.talretro.io.ByteArrayIfExceedFileOutputStream;
import cz.talretro.service.WSBusinessException;
import cz.talretro.stapler.export.xml2csv.XMLParamsParser;
import cz.talretro.util.WSXMLUncorrectException;
import cz.talretro.xml.Action;
import cz.talretro.xml.LoadConfig;
import cz.talretro.xml.SingleValueEnumConverter;
import cz.talretro.xml.XSLTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * Instances carry the encoding, delimiter and help flag gathered during one parseCommandLine run;
 * the option table itself is static and shared by every instance.
 */
public class CommandLineParser {

	private static final Logger LOG = Logger.getLogger(CommandLineParser.class);

	/**
	 * Filled once by the static initializer and read by parseCommandLine and printHelp; it is
	 * public and mutable, so options added to it elsewhere would also be accepted and listed in
	 * the help.
	 */
	public static Options options = new Options();

	/**
	 * Keys passed to cl.hasOption and getOptionValue; each must equal the short name, or the long
	 * name for options registered without a short name, that the static initializer gives the
	 * matching Option, or the lookup finds nothing.
	 */
	public static final char OPT_HELP = 'h';
	public static final char OPT_USAGE = 'u';
	public static final char OPT_XSLT = 't';
	public static final char OPT_DEDUPLICATE = 'r';
	public static final char OPT_DELIMETER = 'd';
	public static final char OPT_CSV_NO_HEADER = 'n';
	public static final char OPT_ENCODING = 'e';
	public static final char OPT_EVIDENCE = 'm';
	public static final char OPT_PARAMS = 'p';
	public static final char OPT_ID = 'i';
	public static final char OPT_LOAD = 'l';
	public static final char OPT_FILE = 'f';
	/**
	 * Registered with no long name, so only this form works; its value is read as an integer and
	 * handed to XSLTool.split.
	 */
	public static final String OPT_SPLIT = "split";

	public static final char OPT_FROM_XML = 'x';
	public static final char OPT_TO_XML = 'o';
	public static final char OPT_FROM_JSON = 'j';
	/**
	 * Multi-letter short names; the matching long forms are the hyphenated spellings such as
	 * from-xls.
	 */
	public static final String OPT_FROM_XLS = "fromxls";
	public static final String OPT_FROM_XLSX = "fromxlsx";
	public static final String OPT_TO_XLS = "toxls";
	public static final String OPT_TO_XLSX = "toxlsx";

	public static final char OPT_FROM_CSV = 'c';
	public static final char OPT_TO_CSV = 's';
	public static final char OPT_FROM_DBF = 'b';
	public static final char OPT_TO_DBF = 'a';

	/**
	 * Cash-desk keys; they are usable only when the static initializer registers them, which
	 * depends on isWindows or the ECRDll.IMPLEMENTATION system property.
	 */
	public static final String OPT_CASH = "cash";
	public static final String OPT_LANG = "lang";
	public static final String OPT_CASH_NUMBER = "cn";
	public static final String OPT_CASH_PORT = "cp";
	public static final String OPT_CASH_LIST = "cl";
	public static final String OPT_CASH_NO_VAT = "cnv";
	public static final String OPT_CASH_SK = "cashsk";
	public static final String OPT_CASH_CZ = "cashcz";

	public static final String OPT_STORE_PLU = "splu";
	public static final String OPT_STORE_TAX = "stax";
	public static final String OPT_STORE_DPT = "sdpt";

	public static final String OPT_LOAD_PLU = "lplu";

	public static final String OPT_CASH_CLOSE = "cc";
	public static final String OPT_CASH_JOURNAL = "cj";
	public static final String OPT_CASH_DETECT = "cd";
	public static final String OPT_CASH_READ_HEADER = "rh";
	public static final String OPT_CASH_READ_VALUES = "rv";
	public static final String OPT_TEST_ACTION_CSV = "ctc";

	/**
	 * Its presence alone switches ECRTool into testing mode; the option takes a value, but
	 * parseCommandLine never reads it.
	 */
	public static final String OPT_TEST_MODE = "ctm";

	/**
	 * Registered with a long name only; it names the memo file that loadDBF reads alongside the
	 * DBF input.
	 */
	public static final String OPT_MEMO = "memo";

	/**
	 * Set by parseCommandLine when help was asked for, when nothing was done, or when parsing
	 * failed; createParser reads it to decide whether to print usage.
	 */
	private boolean needsHelp = false;

	/**
	 * Values of -e and -d, used by the CSV and DBF readers and writers; they stay null when the
	 * options are absent, and the helpers then receive that null.
	 */
	private String encoding = null;
	private String delimeter = null;

	/**
	 * Filled in the constructor and printed in the banner and in every per-file upload log.
	 */
	private String version;

	static {
		// Options in one OptionGroup exclude each other: Commons CLI rejects a command line naming
		// two of them with a ParseException subclass, which parseCommandLine turns into the help
		// screen.
		OptionGroup og = new OptionGroup();
		// Both entries only trigger help; parseCommandLine treats -h and -u alike.
		og.addOption(new Option(String.valueOf(OPT_USAGE), "help", false, ""));
		og.addOption(new Option(String.valueOf(OPT_HELP), "usage", false, ""));
		// The value is parsed by XMLParamsParser.parseXmlParams and feeds XSLT parameters, URL
		// placeholders and the xml-args query parameter.
		options.addOption(new Option(String.valueOf(OPT_PARAMS), "params", true, "Optional parametres for XSLT or LOAD"));
		options.addOption(new Option(String.valueOf(OPT_CSV_NO_HEADER), "no-header", false, ""));

		// Input formats; the group allows one per run, matching the single content stream that
		// parseCommandLine builds.
		OptionGroup og_in = new OptionGroup();
		og_in.addOption(new Option(String.valueOf(OPT_FROM_XLS), "from-xls", true,
				"Read from XLS file"));
		og_in.addOption(new Option(String.valueOf(OPT_FROM_XLSX), "from-xlsx", true,
				"Read from XLSX file"));
		og_in.addOption(new Option(String.valueOf(OPT_FROM_XML), "from-xml", true,
				"Read from XML file"));
		og_in.addOption(new Option(String.valueOf(OPT_FROM_JSON), "from-json", true,
				"Read from JSON file"));
		og_in.addOption(new Option(String.valueOf(OPT_FROM_CSV), "from-csv", true,
				"Read from CSV file"));
		og_in.addOption(new Option(String.valueOf(OPT_FROM_DBF), "from-dbf", true,
				"Read from DBF file"));

		// Output formats, likewise one per run; -o also names the download target in load mode and
		// the base name for --split.
		OptionGroup og_out = new OptionGroup();
		og_out.addOption(new Option(String.valueOf(OPT_TO_XLS), "to-xls", true,
				"Write to XLS file"));
		og_out.addOption(new Option(String.valueOf(OPT_TO_XLSX), "to-xlsx", true,
				"Write to XLSX file"));
		og_out.addOption(new Option(String.valueOf(OPT_TO_XML), "to-xml", true,
				"Write to XML file"));
		og_out.addOption(new Option(String.valueOf(OPT_TO_CSV), "to-csv", true,
				"Write to CSV file"));
		og_out.addOption(new Option(String.valueOf(OPT_TO_DBF), "to-dbf", true,
				"Write to DBF file"));

		// --load
		options.addOption(new Option(String.valueOf(OPT_LOAD), "load", true,
				"Load files and import"));

		// Without -i every non-GET action of the configuration runs, while GET actions run only
		// when -i picks them.
		options.addOption(new Option(String.valueOf(OPT_ID), "id", true,
				"Run only import with id (must be combined with 'load')"));

		// Takes precedence over -o as the download target of a GET action.
		options.addOption(new Option(String.valueOf(OPT_FILE), "file", true,
				"Write result to this file (must be combined with 'load')"));

		options.addOptionGroup(og_in);
		options.addOptionGroup(og_out);
		options.addOptionGroup(og);

		options.addOption(new Option(String.valueOf(OPT_XSLT), "run-xslt", true,
				"Run XSL Transformation"));

		options.addOption(new Option(String.valueOf(OPT_DEDUPLICATE),
				"deduplicate", false, "Deduplicate"));

		options.addOption(new Option(String.valueOf(OPT_DELIMETER), "delimeter",
				true, "CSV file delimeter"));

		options.addOption(new Option(OPT_SPLIT, null, true, "Split XML file"));

		options.addOption(new Option(String.valueOf(OPT_ENCODING), "encoding",
				true, "CSV file encoding"));

		// Supplies the row element name for CSV, DBF and spreadsheet input; parseCommandLine falls
		// back to row when it is absent.
		options.addOption(new Option(String.valueOf(OPT_EVIDENCE), "evidence",
				true, "Evidence (CSV or DBF to XML row node name)"));

		options.addOption(new Option(null, OPT_MEMO,
				true, "DBF MEMO file name"));

		// Cash-desk options exist only on Windows, or where an implementation of the register's
		// library is named instead of the DLL; elsewhere these flags are rejected as unknown by
		// the parser.
		if (isWindows() || System.getProperty(ECRDll.IMPLEMENTATION) != null) {
			// pokladna
			options.addOption(new Option(OPT_CASH, null, true,
					"Communicate with EURO CashDesk (ELCOM)"));

			options.addOption(new Option(OPT_CASH_PORT, "cash-port", true,
					"Set serial port"));

			options.addOption(new Option(OPT_CASH_NUMBER, "cash-number", true,
					"CashDesk number"));

			options.addOption(new Option(OPT_CASH_DETECT, "cash-detect", false,
					"Detect the CashDesk (unreliable)"));

			options.addOption(new Option(OPT_CASH_LIST, "cash-list", false,
					"List supported CashDesks"));

			options.addOption(new Option(OPT_CASH_NO_VAT, "cash-no-vat", false,
					"CashDesk free of VAT"));

			// Fiscal country selection; choosing either one marks the run as fiscal and sets the
			// country code, which --lang may then override.
			OptionGroup og_country = new OptionGroup();
			og_country.addOption(new Option(OPT_CASH_CZ, "cash-cz", false,
					"Czech Fiscal"));
			og_country.addOption(new Option(OPT_CASH_SK, "cash-sk", false,
					"Slovak Fiscal"));
			options.addOptionGroup(og_country);

			options.addOption(new Option(OPT_LANG, "lang", true, "Set language"));

			// Register operations; the group allows one per run, although parseCommandLine tests
			// each of them in turn.
			OptionGroup og_pokladna = new OptionGroup();
			og_pokladna.addOption(new Option(OPT_STORE_DPT, "store-dpt", true,
					"Store DPT to CashDesk"));
			og_pokladna.addOption(new Option(OPT_STORE_PLU, "store-plu", true,
					"Store PLU to CashDesk"));
			og_pokladna.addOption(new Option(OPT_STORE_TAX, "store-tax", true,
					"Store TAX to CashDesk"));

			og_pokladna.addOption(new Option(OPT_LOAD_PLU, "load-plu", true,
					"Load Sales from CashDesk (in XML)"));

			// Any value other than X or Z, compared case-insensitively, results in
			// ECR.CLOSE_TYPE.NONE.
			og_pokladna
					.addOption(new Option(
							OPT_CASH_CLOSE,
							"cash-close",
							true,
							"Close the sales (X - without delete, Z - with delete, 0 - none)"));
			og_pokladna.addOption(new Option(OPT_CASH_JOURNAL, "cash-journal",
					false, "Download text cash journal"));
			og_pokladna.addOption(new Option(OPT_CASH_READ_HEADER,
					"read-header", true, "Read header for action"));
			og_pokladna.addOption(new Option(OPT_CASH_READ_VALUES,
					"read-values", true, "Read values for action"));
			og_pokladna.addOption(new Option(OPT_TEST_ACTION_CSV,
					"cash-test-csv", true, "Process commands from CSV"));
			og_pokladna.addOption(new Option(OPT_TEST_MODE, "cash-test",
					true, "Process in test mode (non fiscal)"));
			options.addOptionGroup(og_pokladna);
		}
	}

	/**
	 * Looks up the build version through SVNInfo and falls back to SNAPSHOT when no version
	 * information is found; the value appears in the startup banner and in the upload logs.
	 */
	public CommandLineParser() {
		VersionInfo info = SVNInfo.fetchVersion("flexibee2xml");
		if (info != null)
			this.version = info.getVersion();
		else
			this.version = "SNAPSHOT";
	}

	public boolean isNeedsHelp() {
		return needsHelp;
	}

	public void setNeedsHelp(boolean needsHelp) {
		this.needsHelp = needsHelp;
	}

	/**
	 * Case-insensitive substring test on the os.name property; the static initializer uses it to
	 * decide whether the cash-desk options exist.
	 */
	public static boolean isWindows() {
		String os = System.getProperty("os.name").toLowerCase();
		return (os.indexOf("win") >= 0);
	}

	/**
	 * Sends one request through the given client and copies the response body into response
	 * whatever the status. A null method is treated as PUT; PUT and POST stream file as the body,
	 * and any other method becomes a GET with no body. The status line goes to log when one is
	 * given. Returns true for statuses below 400. For 400 and above it appends the status text to
	 * userLog and returns false, except for 401, which prints a message and ends the process with
	 * code 3.
	 */
	public static boolean loadFile(final Action.Method method,
			final LoadConfig config, final Action action, final String url, final HttpClient client,
			InputStream file, OutputStream response, PrintWriter log,
			Writer userLog) throws IOException {
		HttpMethod request = null;
		try {
			if (method == Action.Method.PUT || method == null) {
				final PutMethod put = new PutMethod(url);
				put.setRequestBody(file);
				request = put;
			} else if (method == Action.Method.POST) {
				final PostMethod post = new PostMethod(url);
				post.setRequestBody(file);
				request = post;
			} else {
				request = new GetMethod(url);
			}
			// Together with the preemptive setting from prepareClient, credentials are sent with
			// the first request instead of waiting for a challenge.
			request.setDoAuthentication(true);
			if (action.getContentType() != null) {
				request.setRequestHeader("Content-type", action.getContentType());
			}

			client.executeMethod(request);
			if (log != null) {
				log.println("Response " + request.getStatusCode() + ": "
						+ request.getStatusText());
				log.flush();
			}

			// The body is copied before the status is judged, so error responses still reach the
			// caller's buffer, where doPut logs and shows them.
			final InputStream content = request.getResponseBodyAsStream();
			if (content != null) {
				IOUtils.copy(content, response);
				content.close();
			}
			final int statusCode = request.getStatusCode();
			if (statusCode >= 400) {
				if (userLog != null) {
					userLog.append(request.getStatusText() + "\n");
				}
				if (statusCode == 401) {
					System.err.println("Authorization failed");
					// System.exit does not return, so the finally block below does not release
					// this request and neither doPut nor doGet sees a result.
					System.exit(3);
				}
				// FAIL
				return false;
			}
			return true;
		} finally {
			if (request != null) {
				// Returns the connection to the client's manager on every normal and exceptional
				// path.
				request.releaseConnection();
			}
		}
	}

	/**
	 * Replaces each ${name} in url with args.get(name), URL-encoded as UTF-8, and throws if a
	 * named value is missing. Example: for /a/${x}/b with x mapped to 1 2, pos is 3 and pos2 is 6,
	 * so /a/ is copied and 1+2 appended; lastPos becomes 7, the next search finds nothing and /b
	 * is appended, giving /a/1+2/b. With no ${ at all the url comes back unchanged.
	 */
	public static String fixArgumentsInUrl(String url,
			Map<String, String> args) {
		final StringBuilder sb = new StringBuilder();
		int lastPos = 0;
		for (int i = 0; i < url.length(); i++) {
			final int pos = url.indexOf("${", i);
			if (pos >= 0) {
				final int pos2 = url.indexOf("}", pos);
				if (pos2 >= 0) {
					sb.append(url.substring(lastPos, pos));
					final String varName = url.substring(pos + 2, pos2);
					final String value = args.get(varName);
					if (value == null) {
						// A missing value aborts the whole request; in doPut the RuntimeException
						// lands in that file's Throwable handler, and in doGet in its own.
						throw new RuntimeException("Missing required parameter '" + varName + "'");
					}
					try {
						// UTF-8 is a charset every Java platform supports, so the empty catch
						// below is not reached; URLEncoder turns spaces into + and escapes $, {
						// and }.
						sb.append(URLEncoder.encode(value, "utf-8"));
					} catch (final UnsupportedEncodingException e) {
					}
					lastPos = pos2 + 1;
				} else {
					lastPos = pos;
				}
				// The loop's i++ then resumes just past the closing brace, or past an unclosed "${".
				i = pos2 >= 0 ? pos2 : lastPos;
			} else {
				i = url.length();
			}
		}
		if (lastPos < url.length()) {
			sb.append(url.substring(lastPos));
		}
		return sb.toString();
	}

	/**
	 * Uploads each file in the action's directory whose whole name matches the action's
	 * regular-expression mask, one request per file, in sorted order. Settings fall back from
	 * action to configuration to a default: the directory to the current one, the rename and log
	 * directories to the source directory, the messages to null and renameOnFailure to false.
	 * Every file gets its own log file, and processing continues after a failed file. The result
	 * is false when any file failed, and true when all succeeded or none matched.
	 */
	public boolean doPut(final LoadConfig config, final Action action,
			final Map<String, String> args) {
		String directory = action.getDirectory();
		if (directory == null) {
			directory = config.getDirectory();
		}
		if (directory == null) {
			directory = ".";
		}
		final File dir = new File(directory);
		if (!dir.isDirectory()) {
			throw new RuntimeException(directory + " is not directory");
		}

		// matches() needs the whole name to fit, so a mask such as .*\.xml selects a.xml but not
		// a.xml.bak.
		final Pattern mask = Pattern.compile(action.getMask());
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return mask.matcher(name).matches();
			}
		});
		// File compares abstract pathnames lexicographically, so uploads follow name order, e.g.
		// a1.xml before a2.xml.
		Arrays.sort(files);

		final HttpClient client = prepareClient(config);

		String rdir = config.getRenameDir();
		if (rdir != null && !rdir.isEmpty()) {
			// The rename directory is created up front; without one, renamed files stay in the
			// source directory and differ only by prefix and suffix.
			new File(rdir).mkdirs();
		} else {
			rdir = dir.getAbsolutePath();
		}

		String logDir = config.getLogDir();
		if (logDir != null && !logDir.isEmpty()) {
			new File(logDir).mkdirs();
		} else {
			logDir = directory;
		}

		String requiredMsg = action.getRequiredMessage();
		if (requiredMsg == null) {
			requiredMsg = config.getRequiredMessage();
		}
		String successMsg = action.getSuccessMessage();
		if (successMsg == null) {
			successMsg = config.getSuccessMessage();
		}
		String failMsg = action.getFailMessage();
		if (failMsg == null) {
			failMsg = config.getFailMessage();
		}

		// An empty match only produces the message; the loop then runs zero times and the method
		// returns true.
		if (requiredMsg != null && files.length == 0) {
			GUI.showErrorMessage(requiredMsg);
		}

		boolean showGui = false;
		if (config.getShowProgress() != null && config.getShowProgress()) {
			showGui = true;
		}

		// The action's setting wins over the configuration's; with neither set, files whose upload
		// failed are left where they are.
		boolean renameOnFailure = false;
		if (action.getRenameOnFailure() != null) {
			renameOnFailure = action.getRenameOnFailure();
		} else if (config.getRenameOnFailure() != null) {
			renameOnFailure = config.getRenameOnFailure();
		}

		boolean isEverythingOk = true;
		int cnt = 1;
		for (File file : files) {
			boolean wasError = false;
			if (showGui) {
				GUI.showProgress(null, file.getName(), cnt, files.length);
			}

			// printDateTime yields an xsd:dateTime; colons and plus signs are replaced so the
			// stamp can be part of a file name, e.g. a time of 10:15:30 becomes 10-15-30 and an
			// offset of +01:00 becomes _01-00.
			final String dt = DatatypeConverter
					.printDateTime(Calendar.getInstance()).replace(":", "-")
					.replace("+", "_");
			final String logFile = logDir + File.separator + file.getName() + "-" + dt + ".log";
			try {
				final FileOutputStream out = new FileOutputStream(logFile);
				final PrintWriter writer = new PrintWriter(out);

				try {
					String url = "https://" + config.getHost() + ":"
							+ config.getPort() + "/c/"
							+ config.getCompany() + action.getUrl();
					// Parameters travel twice: serialized by XMLParamsParser.toString into one
					// xml-args query parameter, and substituted into ${name} placeholders by
					// fixArgumentsInUrl. The separator depends on whether the path already has a
					// query, e.g. /x?a=1 gets &xml-args=... appended.
					if (args != null && !args.isEmpty()) {
						if (url.contains("?")) {
							url = url + "&";
						} else {
							url = url + "?";
						}
						url = url
								+ "xml-args="
								+ URLEncoder.encode(XMLParamsParser.toString(args),
										"utf-8");
					}

					// The appended xml-args value is URL-encoded, so it holds no ${ and passes
					// through unchanged; a placeholder whose name is missing from args throws here
					// and fails only this file.
					url = fixArgumentsInUrl(url, args);

					System.err.println("Loading " + file.getAbsolutePath() + " [" + logFile + "] to " + url);
					writer.println("Loading "
							+ (action.getId() != null ? action.getId() : "")
							+ " " + file.getAbsolutePath() + " to " + url);
					writer.println("Date: "
							+ DatatypeConverter
									.printDateTime(Calendar.getInstance()));
					writer.println("FlexiBee2XML tool (" + version + ")");
					InputStream in = new FileInputStream(file);

					try {
						// Input conversion is exclusive. With csv2xml set, the CSV is turned into
						// XML using the action's delimiter, encoding and row element name.
						// Otherwise a set encoding only recodes the whole file to UTF-8 in memory,
						// e.g. a windows-1250 file is decoded with that charset and its text
						// re-encoded as UTF-8 bytes.
						if (action.getCsv2xml() != null) {
							// csv2xml
							final InputStream csv = in;
							in = FlexiBee2XML.loadCSV(csv, action.getDelimeter(), action.getEncoding(),
									action.getCsv2xml(), !action.getNoHeader());
							csv.close();
						} else if (action.getEncoding() != null) {
							// fix encoding
							final ByteArrayOutputStream recode = new ByteArrayOutputStream();
							IOUtils.copy(in, recode);
							in.close();
							final String str = new String(recode.toByteArray(),
									action.getEncoding());
							in = new ByteArrayInputStream(str.getBytes("utf-8"));
						}
						if (action.getXslt() != null) {
							// An internal: prefix selects a classpath resource under /xslt/,
							// inside a subfolder named after the csv2xml value when one is set,
							// e.g. internal:a.xsl with csv2xml set to rows resolves to
							// /xslt/rows/a.xsl; any other value is a file path.
							final String INTERNAL = "internal:";
							InputStream xsl;
							if (action.getXslt().startsWith(INTERNAL)) {
								String fileName = action.getXslt()
										.substring(INTERNAL.length());
								if (action.getCsv2xml() != null) {
									fileName = "/xslt/" + action.getCsv2xml() + "/" + fileName;
								} else {
									fileName = "/xslt/" + fileName;
								}
								xsl = this.getClass().getResourceAsStream(
										fileName);
							} else {
								xsl = new FileInputStream(action.getXslt());
							}
							final InputStream data = in;
							in = FlexiBee2XML.applyXslt(data, xsl, args);
							data.close();
							xsl.close();
						}

						// The response and the status text are buffered in memory so they can be
						// written to the per-file log and shown in the failure dialog after the
						// request has finished.
						final ByteArrayOutputStream response = new ByteArrayOutputStream();
						final StringWriter userLog = new StringWriter();

						final boolean success = loadFile(action.getMethod(), config, action,
								url, client, in, response, writer, userLog);
						// A successful file is always renamed, a failed one only with
						// renameOnFailure; the target is the rename directory plus prefix,
						// original name and suffix, e.g. prefix done_ and suffix .ok turn a.xml
						// into done_a.xml.ok.
						if (success || renameOnFailure) {
							file.renameTo(new File(rdir
									+ File.separator
									+ (config.getRenamePrefix() != null ? config
											.getRenamePrefix() : "")
									+ file.getName()
									+ config.getRenameSuffix()));
						}
						// The server's reply is decoded as UTF-8 into the per-file log whether or
						// not the upload succeeded.
						writer.print(new String(response.toByteArray(), "utf-8"));
						writer.flush();
						if (success) {
							System.err.println("----------------------------------------------");
							System.err.println("Success: " + (successMsg != null ? successMsg : ""));
							System.err.println("----------------------------------------------");
							GUI.hideProgress();
							if (successMsg != null) {
								GUI.showInformationMessage(successMsg);
							}
						} else {
							System.err.println("----------------------------------------------");
							System.err.println("Fail: " + (failMsg != null ? failMsg : ""));
							System.err.println("----------------------------------------------");
							wasError = true;

							isEverythingOk = false;
							GUI.hideProgress();
							if (failMsg != null) {
								// The failure dialog receives the raw response bytes next to the
								// configured text.
								GUI.showErrorMessage(failMsg, response.toByteArray());
							}
							// A non-blank action log gets the status text collected by loadFile
							// plus GUI.getErrorMessage's rendering of the response, opened in
							// append mode so failures accumulate across files and runs.
							if (action.getLog() != null && action.getLog().trim().length() > 0) {
								final FileWriter logWriter = new FileWriter(action.getLog(), true);
								final String msg = GUI.getErrorMessage(response.toByteArray());
								logWriter.append(userLog.toString());
								logWriter.append(msg);
								logWriter.close();
							}
						}

					} finally {
						in.close();
					}
				} catch (final Throwable e) {
					LOG.error(e.getMessage(), e);
					e.printStackTrace();
					e.printStackTrace(writer);
					writer.flush();
					if (config.getSendErrors() != null
							&& config.getSendErrors()) {
						// With sending enabled the exception is passed to Fixopia.sendErrorMail
						// from a background thread, and the finally block then sends the whole
						// per-file log as a second report.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Fixopia.sendErrorMail(e);
							}
						}).start();
					}
					wasError = true;
					isEverythingOk = false;
					if (failMsg != null) {
						GUI.showErrorMessage(failMsg + "\n\nPopis chyby: \""
								+ e.getLocalizedMessage() + "\"");
					}
				} finally {
					// Closing the writer flushes the per-file log before it is read back in full
					// for the report below.
					GUI.hideProgress();
					writer.close();
					if (wasError) {
						final ByteArrayOutputStream logText = new ByteArrayOutputStream();
						final FileInputStream logIn = new FileInputStream(logFile);
						IOUtils.copy(logIn, logText);
						logIn.close();
						if (config.getSendErrors() != null
								&& config.getSendErrors()) {
							final FixopiaIdentifier id = Fixopia
									.generateIdentifier();
							Fixopia.sendErrorMail(id, logText.toString("utf-8"));
						}
					}
				}
			} catch (final IOException e) {
				LOG.error(e.getMessage(), e);
				e.printStackTrace(System.err);
				if (config.getSendErrors() != null && config.getSendErrors()) {
					Fixopia.sendErrorMail(e);
				}
				if (failMsg != null) {
					GUI.showErrorMessage(failMsg + "\n\nPopis chyby: \""
							+ e.getLocalizedMessage() + "\"");
				}
			}
			cnt++;
		}

		return isEverythingOk;
	}

	/**
	 * Builds a new client on each call, holding the configuration's user name and password for any
	 * host, port and realm; preemptive authentication sends them with the first request, and
	 * loadFile enables authentication on each request.
	 */
	public HttpClient prepareClient(LoadConfig config) {
		final HttpClient client = new HttpClient();

		client.getParams().setAuthenticationPreemptive(true);
		client.getState().setCredentials(
				AuthScope.ANY,
				new UsernamePasswordCredentials(config.getUsername(), config
						.getPassword()));
		return client;
	}

	/**
	 * Runs one request with the action's method and no body, and delivers the reply to outFile
	 * when one is given, otherwise to outStream. On success the reply may pass through a
	 * stylesheet file and then be converted to CSV with the action's delimiter and encoding, in
	 * that order. Messages fall back from action to configuration, and a progress indicator
	 * appears only when one of them is set. Returns false when the server answers with 400 or
	 * more, or when any step throws.
	 */
	public boolean doGet(final LoadConfig config, final Action action, final File outFile,
			OutputStream outStream, final Map<String, String> args) {
		final HttpClient client = prepareClient(config);

		String logDir = config.getLogDir();
		if (logDir != null && !logDir.isEmpty()) {
			new File(logDir).mkdirs();
		} else {
			logDir = ".";
		}

		boolean isEverythingOk = true;
		boolean wasError = false;

		String successMsg = action.getSuccessMessage();
		if (successMsg == null) {
			successMsg = config.getSuccessMessage();
		}
		String failMsg = action.getFailMessage();
		if (failMsg == null) {
			failMsg = config.getFailMessage();
		}

		if (successMsg != null || failMsg != null) {
			GUI.showProgress(null, action.getId(), 0, 1);
		}

		final String logFile = null;
		try {
			InputStream in = null;
			try {
				try {
					String url = "https://" + config.getHost() + ":"
							+ config.getPort() + "/c/"
							+ config.getCompany() + action.getUrl();
					if (args != null && !args.isEmpty()) {
						if (url.contains("?")) {
							url = url + "&";
						} else {
							url = url + "?";
						}
						url = url
								+ "xml-args="
								+ URLEncoder.encode(XMLParamsParser.toString(args),
										"utf-8");
					}

					url = fixArgumentsInUrl(url, args);

					System.err.println("Getting " + url + " to " + (outFile != null ? outFile.getAbsolutePath() : "") + (logFile != null ? " [" + logFile
							+ "]" : ""));

					// ByteArrayIfExceedFileOutputStream buffers the reply; after close, getData
					// hands it back as an InputStream for the steps that follow.
					ByteArrayIfExceedFileOutputStream out = new ByteArrayIfExceedFileOutputStream();
					StringWriter userLog = new StringWriter();

					// loadFile writes its status line to stderr; the body argument is null because
					// nothing is uploaded.
					if (loadFile(action.getMethod(), config, action, url, client, null, out, new PrintWriter(System.err), userLog)) {
						out.close();
						in = out.getData();

						// Unlike doPut, the stylesheet here is always a file path; the internal:
						// prefix is not recognized.
						if (action.getXslt() != null) {
							final InputStream xsl = new FileInputStream(action.getXslt());
							final InputStream content = in;
							in = FlexiBee2XML.applyXslt(content, xsl, args);
							content.close();
							xsl.close();
						}

						// Here csv2xml only acts as a switch: the XML reply is written out as CSV,
						// the reverse of doPut's direction, and the option's value is not used.
						if (action.getCsv2xml() != null) {
							final InputStream csv = in;
							out = new ByteArrayIfExceedFileOutputStream();
							FlexiBee2XML.writeCSV(csv, action.getDelimeter(), action.getEncoding(), out);
							out.close();
							csv.close();
							in = out.getData();
						}

						// outStream is not closed here; parseCommandLine passes System.out when
						// neither -f nor -o is given.
						if (outFile != null) {
							final FileOutputStream fout = new FileOutputStream(
									outFile);
							IOUtils.copy(in, fout);
							fout.close();
						} else {
							IOUtils.copy(in, outStream);
						}

						System.err.println("----------------------------------------------");
						System.err.println("Success: " + (successMsg != null ? successMsg : ""));
						System.err.println("----------------------------------------------");
						GUI.hideProgress();
						if (successMsg != null) {
							GUI.showInformationMessage(successMsg);
						}
					} else {
						System.err.println("----------------------------------------------");
						System.err.println("Fail: " + (failMsg != null ? failMsg : ""));
						System.err.println("----------------------------------------------");
						wasError = true;
						isEverythingOk = false;
						GUI.hideProgress();
						if (failMsg != null) {
							GUI.showErrorMessage(failMsg);
						}
					}
				} catch (final Throwable e) {
					LOG.error(e.getMessage(), e);
					e.printStackTrace(System.err);
					if (config.getSendErrors() != null && config.getSendErrors()) {
						Fixopia.sendErrorMail(e);
					}
					wasError = true;
					isEverythingOk = false;
					if (failMsg != null) {
						GUI.showErrorMessage(failMsg + "\n\nPopis chyby: \""
								+ e.getLocalizedMessage() + "\"");
					}
				}
			} finally {
				// in is closed here rather than right after its last use, so the final stream is
				// also released when copying it threw.
				if (in != null) {
					in.close();
				}
				GUI.hideProgress();
				if (wasError) {
					final ByteArrayOutputStream logText = new ByteArrayOutputStream();
					if (logFile != null) {
						final FileInputStream logIn = new FileInputStream(logFile);
						IOUtils.copy(logIn, logText);
						logIn.close();
					}
					if (config.getSendErrors() != null && config.getSendErrors()) {
						final FixopiaIdentifier id = Fixopia.generateIdentifier();
						Fixopia.sendErrorMail(id, logText.toString("utf-8"));
					}
				}
			}
		} catch (final IOException e) {
			LOG.error(e.getMessage(), e);
			e.printStackTrace(System.err);
			if (config.getSendErrors() != null && config.getSendErrors()) {
				Fixopia.sendErrorMail(e);
			}
			if (failMsg != null) {
				GUI.showErrorMessage(failMsg + "\n\nPopis chyby: \""
						+ e.getLocalizedMessage() + "\"");
			}
		}

		return isEverythingOk;
	}

	/**
	 * Calls in this class go through here, except for the 401 case in loadFile, so the exit code
	 * is printed to stderr before the process ends.
	 */
	static void exit(int code) {

		System.err.println("Exiting with " + code);

		System.exit(code);
	}

	/**
	 * Parses args and runs at most one mode, tried in this order: cash detection, register
	 * listing, register operations, load configuration, then one input conversion; the
	 * register-operations branch always ends the process. After an input conversion the shared
	 * content stream flows through optional XSLT, deduplication and split, then to the chosen
	 * output or to standard output. Most errors end the process with a stage-specific code, while
	 * parse errors and runs that did nothing only set needsHelp for the caller.
	 */
	public void parseCommandLine(String[] args) {
		final Parser p = new PosixParser();

		System.err.println("FlexiBee2XML - data loading tool version " + version);
		System.err.println();

		InputStream content = null;

		try {
			// parse the command line arguments
			final CommandLine cl = p.parse(options, args);

			// Either help flag skips all work and only requests the usage text.
			if (!cl.hasOption(OPT_HELP) && !cl.hasOption(OPT_USAGE)) {
				boolean commandPerformed = false;

				if (cl.hasOption(OPT_ENCODING)) {
					encoding = cl.getOptionValue(OPT_ENCODING);
				}

				if (cl.hasOption(OPT_DELIMETER)) {
					delimeter = cl.getOptionValue(OPT_DELIMETER);
				}

				boolean useHeader = true;

				if (cl.hasOption(OPT_CSV_NO_HEADER)) {
					useHeader = false;
				}

				Map<String, String> params = new HashMap<String, String>();

				if (cl.hasOption(OPT_PARAMS)) {
					String pars = cl.getOptionValue(OPT_PARAMS);
					// Spaces are turned into %20 before parsing, so a value such as a b reaches
					// parseXmlParams as a%20b.
					pars = pars.replace(" ", "%20");
					params.putAll(XMLParamsParser.parseXmlParams(pars));
					System.err.println("Using parameters from (" + pars + "): " + params.toString());
				}

				// --cash-cz and --cash-sk mark the run as fiscal and set the country; --lang then
				// replaces the country without changing the fiscal flag, e.g. --cash-sk --lang cz
				// gives a fiscal run with country cz.
				boolean isFiscal = false;
				String country = null;
				if (cl.hasOption(OPT_CASH_CZ)) {
					isFiscal = true;
					country = "cz";
				} else if (cl.hasOption(OPT_CASH_SK)) {
					isFiscal = true;
					country = "sk";
				}
				if (cl.hasOption(OPT_LANG)) {
					country = cl.getOptionValue(OPT_LANG);
				}
				// Detection and listing need no port or type and are tried before --cash, so when
				// both are present --cash is ignored.
				if (cl.hasOption(OPT_CASH_DETECT)) {
					// cash-detect
					commandPerformed = true;
					try {
						ECRTool ecr = new ECRTool(isFiscal, country);
						ecr.autoDetect();

						System.err.println("CashDesk type: "
								+ ecr.configGet(ECRTool.ECR_TYPE));
						System.err.println("CashDesk port: "
								+ ecr.configGet(ECRTool.COM_PORT));
						System.err.println("CashDesk port speed: "
								+ ecr.configGet(ECRTool.COM_BAUD));
					} catch (ECRException e) {
						LOG.error(e.getMessage(), e);
						throw new RuntimeException(e);
					}
				} else if (cl.hasOption(OPT_CASH_LIST)) {
					commandPerformed = true;
					try {
						ECRTool ecr = new ECRTool(isFiscal, country);
						for (int i = 0; i < ecr.typeCount(); i++) {
							System.err.println(i + ": " + ecr.typeGet(i));
						}
					} catch (ECRException e) {
						LOG.error(e.getMessage(), e);
						throw new RuntimeException(e);
					}
				} else if (cl.hasOption(OPT_CASH)) {
					// The port is null when --cash-port is absent, and the register number
					// defaults to 1; the presence of --cash-test selects testing mode.
					String port = cl.getOptionValue(OPT_CASH_PORT);
					String type = cl.getOptionValue(OPT_CASH);
					String number = "1";
					boolean isTesting = cl.hasOption(OPT_TEST_MODE);
					if (cl.hasOption(OPT_CASH_NUMBER)) {
						number = cl.getOptionValue(OPT_CASH_NUMBER);
					}
					try {
						ECRTool ecr = new ECRTool(type, number, port,
								isFiscal, country, isTesting);

						// The register operations form an option group, so at most one of these
						// blocks runs per command line; whichever one ran, the process then ends
						// with code 0.
						if (cl.hasOption(OPT_STORE_TAX)) {
							commandPerformed = true;
							String file = cl.getOptionValue(OPT_STORE_TAX);
							File f = new File(file);
							if (!f.exists() || !f.canRead()) {
								System.err.println("Can't read file " + file);
								// exit does not return, so an unreadable file never reaches the
								// open below.
								exit(1);
							}
							FileInputStream in = new FileInputStream(file);
							try {
								GUI.showProgress("Ukládám sazby DPH do pokladny ...",	null, 0, 0);
								ECR.writeTAX(ecr, in);
							} finally {
								GUI.hideProgress();
							}
						}
						if (cl.hasOption(OPT_STORE_DPT)) {
							commandPerformed = true;
							String file = cl.getOptionValue(OPT_STORE_DPT);
							File f = new File(file);
							if (!f.exists() || !f.canRead()) {
								System.err.println("Can't read file " + file);
								exit(1);
							}
							FileInputStream in = new FileInputStream(file);
							try {
								GUI.showProgress("Ukládám skupiny zboží do pokladny ...",	null, 0, 0);
								ECR.writeDPT(ecr, in);
							} finally {
								GUI.hideProgress();
							}
						}
						if (cl.hasOption(OPT_STORE_PLU)) {
							commandPerformed = true;
							String file = cl.getOptionValue(OPT_STORE_PLU);
							File f = new File(file);
							if (!f.exists() || !f.canRead()) {
								System.err.println("Can't read file " + file);
								exit(1);
							}
							try {
								GUI.showProgress("Ukládám zboží do pokladny ...",	null, 0, 0);
								// writePLUs receives two separate streams over the same file; VAT
								// is sent unless --cash-no-vat is given.
								ECR.writePLUs(ecr,	new FileInputStream(file),	new FileInputStream(file),	!cl.hasOption(OPT_CASH_NO_VAT));
							} finally {
								GUI.hideProgress();
							}
						}

						if (cl.hasOption(OPT_LOAD_PLU)) {
							commandPerformed = true;
							String file = cl.getOptionValue(OPT_LOAD_PLU);
							// The output file is created or truncated before the register is read,
							// so a failed read leaves it empty or partial.
							FileOutputStream out = new FileOutputStream(file);
							try {
								GUI.showProgress("Načítám zboží a prodeje z pokladny ...", null, 0, 0);
								ECR.receivePLUs(ecr, out);
							} finally {
								GUI.hideProgress();
							}
						}

						if (cl.hasOption(OPT_CASH_JOURNAL)) {
							commandPerformed = true;
							Calendar cal = Calendar.getInstance();
							// Named zurnal-<year>-<month>-<day>-<hour>-<minute>--<register>.txt in
							// the working directory. Calendar.MONTH counts from zero, hence the
							// +1, and no field is zero-padded, so register 1 at 9:05 on the third
							// day of the first month gives a name ending in -1-3-9-5--1.txt.
							String file = "zurnal-" + cal.get(Calendar.YEAR)
									+ "-" + (cal.get(Calendar.MONTH) + 1) + "-"
									+ cal.get(Calendar.DAY_OF_MONTH) + "-"
									+ cal.get(Calendar.HOUR_OF_DAY) + "-"
									+ cal.get(Calendar.MINUTE) + "--" + number
									+ ".txt";
							try {
								GUI.showProgress("Stahuji textový žurnál z pokladny ...", null, 0, 0);
								ECR.downloadTextJournal(ecr, new PrintWriter(file));
							} finally {
								GUI.hideProgress();
							}
						}

						if (cl.hasOption(OPT_CASH_CLOSE)) {
							commandPerformed = true;
							ECR.CLOSE_TYPE mode = ECR.CLOSE_TYPE.NONE;
							if ("X".equalsIgnoreCase(cl
									.getOptionValue(OPT_CASH_CLOSE))) {
								mode = ECR.CLOSE_TYPE.X;
							} else if ("Z".equalsIgnoreCase(cl
									.getOptionValue(OPT_CASH_CLOSE))) {
								mode = ECR.CLOSE_TYPE.Z;
							}
							try {
								GUI.showProgress("Provádím denní uzávěrku " + mode
										+ " ...", null, 0, 0);
								ECR.makeDailyClose(ecr, mode);
							} finally {
								GUI.hideProgress();
							}
						}

						if (cl.hasOption(OPT_CASH_READ_HEADER)) {
							commandPerformed = true;
							String action = cl
									.getOptionValue(OPT_CASH_READ_HEADER);
							// Lower-case names from the command line are passed on upper-cased,
							// e.g. abc becomes ABC.
							action = StringUtils.upperCase(action);
							try {
								GUI.showProgress("Čtu hlavičku pro akci " + action, null, 0, 0);
								ECR.readHeaderForAction(ecr, action, System.err);
							} finally {
								GUI.hideProgress();
							}
						}

						if (cl.hasOption(OPT_CASH_READ_VALUES)) {
							commandPerformed = true;
							String action = cl
									.getOptionValue(OPT_CASH_READ_VALUES);
							action = StringUtils.upperCase(action);
							try {
								GUI.showProgress("Čtu hodnoty pro akci " + action, null, 0, 0);
								ECR.readValuesForAction(ecr, action,
										System.err);
							} finally {
								GUI.hideProgress();
							}
						}

						if (cl.hasOption(OPT_TEST_ACTION_CSV)) {
							commandPerformed = true;
							String file = cl.getOptionValue(OPT_TEST_ACTION_CSV);
							try {
								GUI.showProgress("Test pokladny", null, 0, 0);
								ECR.processCommandsFromCsv(ecr, new FileInputStream(file), System.err);
							} finally {
								GUI.hideProgress();
							}
						}

						// Cash mode never continues into the conversion pipeline; reaching this
						// line means every selected operation finished without an exception.
						exit(0);
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println();
						System.err.println(e.getLocalizedMessage());

						System.err.println();
						e.printStackTrace(System.err);
						System.err.println();
						exit(20);
					} catch (ECRException e) {
						LOG.error(e.getMessage(), e);
						System.err.println();
						System.err.println(e.getLocalizedMessage());

						System.err.println();
						e.printStackTrace(System.err);
						System.err.println();
						exit(21);
					}
				} else if (cl.hasOption(OPT_LOAD)) {
					commandPerformed = true;
					String configFile = cl.getOptionValue(OPT_LOAD);

					// XStream maps the root element config to LoadConfig and each action element
					// to Action; actions sit directly under config as an implicit collection, and
					// id and method are attributes, with method read through
					// SingleValueEnumConverter.
					XStream xs = new XStream(new DomDriver());
					xs.alias("config", LoadConfig.class);
					xs.alias("action", Action.class);
					xs.addImplicitCollection(LoadConfig.class, "actions");
					xs.useAttributeFor(Action.class, "id");
					xs.useAttributeFor(Action.class, "method");
					xs.registerConverter(new SingleValueEnumConverter(Action.Method.class));

					File f = new File(configFile);
					if (!f.exists() || !f.canRead()) {
						System.err.println("Can't read file " + configFile);
						exit(1);
					}

					boolean isOk = true;
					try {
						FileInputStream in = new FileInputStream(f);

						LoadConfig config = null;
						try {
							try {
								// A parse error ends the process with code 1; exit does not
								// return, so config is never null below.
								config = (LoadConfig) xs.fromXML(in);
							} catch (final Throwable e) {
								LOG.error(e.getMessage(), e);
								System.err.println("Can't parse  file " + configFile);
								e.printStackTrace(System.err);
								exit(1);
							}

							// Configuration parameters are merged after the -p ones, so on a
							// duplicate key the configuration's value wins.
							if (config.getParams() != null && !config.getParams().isEmpty()) {
								params.putAll(config.getParams());
							}

							// A missing directory defaults to the configuration file's own folder,
							// so doPut's fallback to the working directory applies only when this
							// is bypassed.
							if (config.getDirectory() == null || config.getDirectory().isEmpty()) {
								config.setDirectory(f.getAbsoluteFile().getParentFile().getAbsolutePath());
							}

							for (Action action : config.getActions()) {
								boolean limitApplied = false;
								// With -i only the actions whose id matches, ignoring case, run;
								// an action without an id never matches.
								if (cl.hasOption(OPT_ID)) {
									final String id = cl.getOptionValue(OPT_ID);
									if (id == null	|| !id.equalsIgnoreCase(action.getId())) {
										continue;
									} else {
										limitApplied = true;
									}
								}
								// GET actions run only when -i has selected them; without -i they
								// are skipped, and only upload actions, including those with no
								// method, go to doPut.
								if (Action.Method.GET.equals(action.getMethod())) {
									if (limitApplied) {
										File fout = null;
										OutputStream fstream = null;
										// Download target: -f first, then -o, otherwise standard
										// output.
										if (cl.getOptionValue(OPT_FILE) != null) {
											fout = new File(cl.getOptionValue(OPT_FILE));
										} else if (cl.getOptionValue(OPT_TO_XML) != null) {
											fout = new File(cl.getOptionValue(OPT_TO_XML));
										} else {
											fstream = System.out;
										}
										if (!doGet(config, action, fout,	fstream, params)) {
											isOk = false;
										}
									}
								} else {
									if (!doPut(config, action, params)) {
										isOk = false;
									}
								}
							}
						} finally {
							in.close();
						}
					} catch (final IOException e) {
						// An IOException here comes from opening or closing the configuration
						// file, because doPut and doGet handle their own I/O errors.
						LOG.error(e.getMessage(), e);
						System.err
								.println("Generic IO error during working on "
										+ configFile);
						e.printStackTrace(System.err);
						exit(6);
					} catch (final Throwable e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Error: " + e.getMessage());
						e.printStackTrace(System.err);
						exit(7);
					}
					// Failed actions do not stop later ones; the combined result becomes code 5
					// only after all actions have run.
					if (!isOk) {
						exit(5);
					}
				} else if (cl.hasOption(OPT_FROM_XML)) {
					commandPerformed = true;
					// XML input is used as it is: the open file stream itself becomes content and
					// is closed by the finally block at the end.
					String fileName = cl.getOptionValue(OPT_FROM_XML);
					File f = new File(fileName);
					if (!f.exists() || !f.canRead()) {
						System.err.println("Can't read file " + fileName);
						exit(4);
					}

					try {
						content = new FileInputStream(f);
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't parse  file " + fileName);
						e.printStackTrace(System.err);
						exit(5);
					}
				} else if (cl.hasOption(OPT_FROM_JSON)) {
					commandPerformed = true;
					String fileName = cl.getOptionValue(OPT_FROM_JSON);
					File f = new File(fileName);
					if (!f.exists() || !f.canRead()) {
						System.err.println("Can't read file " + fileName);
						exit(4);
					}

					try {
						FileInputStream in = new FileInputStream(f);
						try {
							// JSON is converted to XML in memory by loadJSON, so the file can be
							// closed immediately.
							content = new ByteArrayInputStream(
									FlexiBee2XML.loadJSON(in));
						} finally {
							in.close();
						}
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't parse  file " + fileName);
						e.printStackTrace(System.err);
						exit(5);
					} catch (JSONException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't parse  file " + fileName);
						e.printStackTrace(System.err);
						exit(5);
					}
				} else if (cl.hasOption(OPT_FROM_CSV)) {
					commandPerformed = true;
					String fileName = cl.getOptionValue(OPT_FROM_CSV);
					File f = new File(fileName);
					if (!f.exists() || !f.canRead()) {
						System.err.println("Can't read file " + fileName);
						exit(6);
					}

					try {
						FileInputStream in = new FileInputStream(f);
						try {
							// The row element name defaults to row; the -d, -e and -n values
							// decide how the CSV is read.
							String rowNode = cl.getOptionValue(OPT_EVIDENCE);
							if (rowNode == null) {
								rowNode = "row";
							}
							content = FlexiBee2XML.loadCSV(in, delimeter, encoding, rowNode, useHeader);
						} finally {
							in.close();
						}
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't parse file " + fileName);
						e.printStackTrace(System.err);
						exit(7);
					}
				} else if (cl.hasOption(OPT_FROM_DBF)) {
					commandPerformed = true;
					String fileName = cl.getOptionValue(OPT_FROM_DBF);
					File f = new File(fileName);
					if (!f.exists() || !f.canRead()) {
						System.err.println("Can't read file " + fileName);
						exit(8);
					}

					try {
						FileInputStream in = new FileInputStream(f);
						try {
							String rowNode = cl.getOptionValue(OPT_EVIDENCE);
							if (rowNode == null) {
								rowNode = "row";
							}

							// The memo file is optional: a blank --memo passes null, and a named
							// but unreadable one ends the process with code 8, the same code as an
							// unreadable DBF.
							String memoFileName = cl.getOptionValue(OPT_MEMO);
							InputStream memoIn = null;
							if (! StringUtils.isBlank(memoFileName)) {
								File memoFile = new File(memoFileName);
								if (!memoFile.exists() || !memoFile.canRead()) {
									System.err.println("Can't read file " + memoFileName);
									exit(8);
								}
								FileInputStream memoInFile = new FileInputStream(memoFile);
								memoIn = new BufferedInputStream(memoInFile);
							}

							content = FlexiBee2XML.loadDBF(in, memoIn, encoding, rowNode);
							if (memoIn != null) {
								memoIn.close();
							}
						} finally {
							in.close();
						}
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't parse file " + fileName);
						e.printStackTrace(System.err);
						exit(9);
					}
				} else if (cl.hasOption(OPT_FROM_XLS) || cl.hasOption(OPT_FROM_XLSX)) {
					commandPerformed = true;
					// One branch serves both spreadsheet formats; the xlsx flag tells loadXLS
					// which one to read.
					boolean xlsx = cl.hasOption(OPT_FROM_XLSX);
					String fileName = cl
							.getOptionValue(xlsx ? OPT_FROM_XLSX : OPT_FROM_XLS);
					File f = new File(fileName);
					if (!f.exists() || !f.canRead()) {
						System.err.println("Can't read file " + fileName);
						exit(8);
					}

					try {
						FileInputStream in = new FileInputStream(f);
						try {
							String rowNode = cl.getOptionValue(OPT_EVIDENCE);
							if (rowNode == null) {
								rowNode = "row";
							}
							content = FlexiBee2XML.loadXLS(in, rowNode,	useHeader, xlsx);
						} finally {
							in.close();
						}
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't parse file " + fileName);
						e.printStackTrace(System.err);
						exit(9);
					}
				}

				// The transform runs on whatever the input step produced; without input the
				// process ends with code 10, as it does for an unreadable stylesheet.
				if (cl.hasOption(OPT_XSLT)) {
					if (content == null) {
						System.err.println("Need XML to transform (use -x)");
						exit(10);
					}
					String fileName = cl.getOptionValue(OPT_XSLT);
					File f = new File(fileName);
					if (!f.exists() || !f.canRead()) {
						System.err.println("Can't read file " + fileName);
						exit(10);
					}

					try {
						FileInputStream xsl = new FileInputStream(f);
						InputStream cont = content;
						try {
							// The -p parameters, merged with any load configuration parameters,
							// are passed to the stylesheet; the input stream and the stylesheet
							// are closed once the result replaces content.
							content = FlexiBee2XML.applyXslt(cont, xsl, params);
						} finally {
							xsl.close();
							cont.close();
						}
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't parse  file " + fileName);
						e.printStackTrace(System.err);
						exit(10);
					}
				}

				// Runs after the XSLT, so it sees the transformed document.
				if (cl.hasOption(OPT_DEDUPLICATE)) {
					try {
						content = XSLTool.deduplicate(content);
					} catch (final IOException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't deduplicate");
						e.printStackTrace(System.err);
						exit(10);
					} catch (final WSBusinessException e) {
						LOG.error(e.getMessage(), e);
						System.err.println("Can't deduplicate");
						e.printStackTrace(System.err);
						exit(10);
					}
				}


				// Split picks a base name from -o, otherwise from the input option in the order
				// listed, otherwise output.xml, and hands it to XSLTool.split with the integer
				// value; the process then ends, so no output option runs.
				if (cl.hasOption(OPT_SPLIT)) {
					if (content == null) {
						System.err.println("Need XML to split (use -x)");
						exit(10);
					}
					String fileName = "output.xml";
					if (cl.hasOption(OPT_TO_XML)) {
						fileName = cl.getOptionValue(OPT_TO_XML);
					} else if (cl.hasOption(OPT_FROM_XML)) {
						fileName = cl.getOptionValue(OPT_FROM_XML);
					} else if (cl.hasOption(OPT_FROM_JSON)) {
						fileName = cl.getOptionValue(OPT_FROM_JSON);
					} else if (cl.hasOption(OPT_FROM_CSV)) {
						fileName = cl.getOptionValue(OPT_FROM_CSV);
					} else if (cl.hasOption(OPT_FROM_DBF)) {
						fileName = cl.getOptionValue(OPT_FROM_DBF);
					} else if (cl.hasOption(OPT_FROM_XLS)) {
						fileName = cl.getOptionValue(OPT_FROM_XLS);
					} else if (cl.hasOption(OPT_FROM_XLSX)) {
						fileName = cl.getOptionValue(OPT_FROM_XLSX);
					}
					int split = Integer.valueOf(cl.getOptionValue(OPT_SPLIT));
					try {
						XSLTool.split(content, fileName, split);
					} catch (final IOException ex) {
						LOG.error(ex.getMessage(), ex);
						System.err.println("Can't split " + ex.getLocalizedMessage());
						ex.printStackTrace(System.err);
						exit(10);
					} catch (final WSBusinessException ex) {
						LOG.error(ex.getMessage(), ex);
						System.err.println("Can't split " + ex.getLocalizedMessage());
						ex.printStackTrace(System.err);
						exit(10);
					}
					exit(0);
				}

				// Output options are exclusive and the first one present writes content; an
				// existing file that cannot be written ends the process, while missing content
				// simply writes nothing.
				if (cl.hasOption(OPT_TO_XML)) {
					String fileName = cl.getOptionValue(OPT_TO_XML);
					File f = new File(fileName);
					// Only existing files are checked; a missing file is created by the
					// FileOutputStream below.
					if (f.exists() && !f.canWrite()) {
						System.err.println("Can't write file " + fileName);
						exit(11);
					}

					if (content != null) {
						try {
							FileOutputStream out = new FileOutputStream(f);

							try {
								IOUtils.copy(content, out);
							} finally {
								out.close();
							}
						} catch (IOException e) {
							LOG.error(e.getMessage(), e);
							System.err
							.println("Can't write file " + fileName);
							e.printStackTrace(System.err);
							exit(12);
						}
					}
				} else if (cl.hasOption(OPT_TO_CSV)) {
					String fileName = cl.getOptionValue(OPT_TO_CSV);
					File f = new File(fileName);
					if (f.exists() && !f.canWrite()) {
						System.err.println("Can't write file " + fileName);
						exit(13);
					}

					if (content != null) {
						try {
							FileOutputStream out = new FileOutputStream(f);

							try {
								// Uses the same -d and -e values as CSV input.
								FlexiBee2XML.writeCSV(content, delimeter, encoding, out);
							} finally {
								out.close();
							}
						} catch (IOException e) {
							LOG.error(e.getMessage(), e);
							System.err
							.println("Can't write file " + fileName);
							e.printStackTrace(System.err);
							exit(14);
						}
					}
				} else if (cl.hasOption(OPT_TO_DBF)) {
					String fileName = cl.getOptionValue(OPT_TO_DBF);
					File f = new File(fileName);
					if (f.exists() && !f.canWrite()) {
						System.err.println("Can't write file " + fileName);
						exit(15);
					}

					if (content != null) {
						try {
							FileOutputStream out = new FileOutputStream(f);

							try {
								FlexiBee2XML.writeDBF(content, encoding, out);
							} finally {
								out.close();
							}
						} catch (IOException e) {
							LOG.error(e.getMessage(), e);
							System.err.println("Can't write file " + fileName);
							e.printStackTrace(System.err);
							exit(16);
						}
					}
				} else if (cl.hasOption(OPT_TO_XLS) || cl.hasOption(OPT_TO_XLSX)) {
					boolean xlsx = cl.hasOption(OPT_TO_XLSX);
					String fileName = cl.getOptionValue(xlsx ? OPT_TO_XLSX : OPT_TO_XLS);
					File f = new File(fileName);
					if (f.exists() && !f.canWrite()) {
						System.err.println("Can't write file " + fileName);
						exit(15);
					}

					if (content != null) {
						try {
							FileOutputStream out = new FileOutputStream(f);

							try {
								FlexiBee2XML.writeXLS(content, out, useHeader, xlsx);
							} finally {
								out.close();
							}
						} catch (IOException e) {
							LOG.error(e.getMessage(), e);
							System.err.println("Can't write file " + fileName);
							e.printStackTrace(System.err);
							exit(16);
						}
					}
				} else {
					// With no output option, the XML is decoded as UTF-8 and written to standard
					// output as UTF-8.
					if (content != null) {
						try {
							IOUtils.copy(new InputStreamReader(content, "utf-8"), System.out, "utf-8");
						} catch (final IOException e) {
							LOG.error(e.getMessage(), e);
							throw new RuntimeException(e);
						}
					}
				}
				// Only the input, load and cash branches count as work, so a command line with,
				// say, only -o and no input ends in help.
				if (!commandPerformed) {
					this.setNeedsHelp(true);
				}
			} else {
				this.setNeedsHelp(true);
			}
		} catch (final XMLStreamException e) {
			LOG.error(e.getMessage(), e);
			System.err.println();
			System.err.println(e.getLocalizedMessage());
			System.err.println();
			e.printStackTrace(System.err);
			System.err.println();
			this.setNeedsHelp(true);
			exit(18);
		} catch (final WSXMLUncorrectException e) {
			LOG.error(e.getMessage(), e);
			System.err.println();
			System.err.println(e.getLocalizedMessage());
			System.err.println();
			e.printStackTrace(System.err);
			System.err.println();
			this.setNeedsHelp(true);
			exit(17);
		} catch (final MissingOptionException e) {
			LOG.error(e.getMessage(), e);
			System.err.println();
			System.err.println(e.getLocalizedMessage());
			System.err.println();
			e.printStackTrace(System.err);
			System.err.println();
			this.setNeedsHelp(true);
		} catch (final ParseException e) {
			LOG.error(e.getMessage(), e);
			System.err.println();
			System.err.println(e.getLocalizedMessage());
			System.err.println();
			e.printStackTrace(System.err);
			System.err.println();
			this.setNeedsHelp(true);
		} finally {
				// Closing here covers normal returns and the exceptions handled above; System.exit
				// inside the branches ends the process without reaching this block.
				try {
					if (content != null) {
						content.close();
					}
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
					System.err.println();
					System.err.println(e.getLocalizedMessage());
					System.err.println();
				}
		}
	}

	/**
	 * Lists the static options, so on platforms without the cash-desk options the help omits them.
	 */
	public static void printHelp(String appName) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(appName + " [options]", options);
	}

	public static void printHelp() {
		printHelp("flexibee2xml");
	}

	/**
	 * Entry point: parses the arguments, prints usage when it was requested or when nothing was
	 * done, then ends with code 0; branches that call exit themselves end earlier with their own
	 * code.
	 */
	public static void createParser(String[] args) {
		CommandLineParser clp = new CommandLineParser();

		clp.parseCommandLine(args);
		if (clp.isNeedsHelp()) {
			printHelp();
		}
		exit(0);
	}

}
