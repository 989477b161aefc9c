/*
 * Runs the built command-line converter as a separate process through Program, using each test's
 * fresh temporary folder as the working directory, and checks the exit code, standard output and
 * any files written. Inputs are created with the write helpers, and outputs are read back with
 * read, or with Apache POI for spreadsheets. The tests cover CSV, XML, DBF with memo files,
 * XLS/XLSX and JSON conversions, XSLT with parameters, deduplication, splitting, and the exit
 * codes for bad input.
 */
package cz.talretro.uiswing.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file conversions, run on the built jar.
 */
public class ConversionsIT {

	/**
	 * Three cenik records with Czech diacritics, so each conversion shows whether the encoding
	 * survives, and splitting by 2 leaves a short last part.
	 */
	private static final String CENIK = "<talretro version=\"1.0\"><cenik><kod>A1</kod><nazev>Žluťoučký kůň</nazev></cenik>"
			+ "<cenik><kod>B2</kod><nazev>Hruška</nazev></cenik><cenik><kod>C3</kod><nazev>Švestka</nazev></cenik></talretro>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;

	@Before
	public void setUp() {
		dir = tmp.getRoot();
	}

	/**
	 * Creates the parent folders first, so names such as sub/in.xml work.
	 */
	private File write(String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/**
	 * Text is written as UTF-8; a test that needs another encoding passes bytes instead.
	 */
	private File write(String name, String text) throws Exception {
		return write(name, text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	private Program run(String... args) throws Exception {
		return Program.run(dir, args);
	}

	/**
	 * Counts matches by splitting with limit -1, which keeps trailing empty parts, so a match at
	 * the very end still counts; part is a regular expression, so only plain tags are passed in.
	 */
	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void helpIsPrintedForHelpUsageAndNoCommand() throws Exception {
		// Running with no arguments must behave like -h and -u: exit code 0 and the usage text on
		// stdout.
		for (String[] args : new String[][] { { "-h" }, { "-u" }, {} }) {
			Program p = run(args);
			assertEquals(0, p.code);
			assertTrue(p.out, p.out.contains("usage: flexibee2xml [options]"));
			assertTrue(p.out, p.out.contains("--run-xslt"));
		}
	}

	@Test
	public void csvInItsEncodingWithDelimiterToXmlOnStdout() throws Exception {
		// The file is encoded in cp1250 and read with -e cp1250; the header nazev zbozi becomes
		// the element nazev-zbozi, and -m names each record element cenik.
		write("in.csv", "kod;nazev zbozi\nA1;Žluťoučký kůň\n".getBytes("cp1250"));
		Program p = run("-c", "in.csv", "-d", ";", "-e", "cp1250", "-m", "cenik");
		assertEquals(p.err, 0, p.code);
		assertTrue(p.out, p.out.contains("<cenik><kod>A1</kod><nazev-zbozi>Žluťoučký kůň</nazev-zbozi></cenik>"));
	}

	@Test
	public void csvWithoutHeaderToXmlFile() throws Exception {
		write("in.csv", "A1,Jablko\n");
		// -n treats the first line as data, so the columns are named c0 and c1 and each record is
		// written as row.
		Program p = run("-c", "in.csv", "-n", "-o", "out.xml");
		assertEquals(p.err, 0, p.code);
		assertTrue(read("out.xml").contains("<row><c0>A1</c0><c1>Jablko</c1></row>"));
	}

	@Test
	public void xmlToCsvAndBackSkipsTheShowAsColumn() throws Exception {
		write("in.xml", "<talretro><cenik><kod>A1</kod><nazev showAs=\"Zelené\">Jablko</nazev></cenik></talretro>");
		assertEquals(0, run("-x", "in.xml", "-s", "out.csv").code);
		// The attribute gets its own column named element@attribute, and every cell is quoted.
		assertEquals("\"kod\",\"nazev\",\"nazev@showAs\"\n\"A1\",\"Jablko\",\"Zelené\"\n", read("out.csv"));
		// Reading that CSV back drops the nazev@showAs column.
		Program p = run("-c", "out.csv");
		assertTrue(p.out, p.out.contains("<row><kod>A1</kod><nazev>Jablko</nazev></row>"));
	}

	/**
	 * A dBase table of KOD C(4), POPIS M(10) and DATUM D: A1 with memo block 1, B2 deleted, C3 without
	 * memo and dated 12 December 2026.
	 */
	private static byte[] dbf(int version) {
		// The header is 32 bytes, plus 32 per field, plus one terminator: 32 + 96 + 1 = 129; each
		// record is a one-byte flag plus 4 + 10 + 8 = 23 bytes; three records and one end byte
		// follow.
		ByteBuffer b = ByteBuffer.allocate(129 + 3 * 23 + 1).order(ByteOrder.LITTLE_ENDIAN);
		// After the version byte and three more header bytes come the record count 3, the header
		// length 129 and the record length 23, all little-endian.
		b.put((byte) version).put(new byte[] { 126, 1, 1 }).putInt(3).putShort((short) 129).putShort((short) 23);
		// Twenty zero bytes fill out the 32-byte header: 1 + 3 + 4 + 2 + 2 + 20.
		b.put(new byte[20]);
		// Each field descriptor is an 11-byte zero-padded name, the type letter, four zero bytes,
		// the field length and 15 zero bytes, 32 bytes in all.
		b.put(Arrays.copyOf("KOD".getBytes(), 11)).put((byte) 'C').putInt(0).put((byte) 4).put(new byte[15]);
		b.put(Arrays.copyOf("POPIS".getBytes(), 11)).put((byte) 'M').putInt(0).put((byte) 10).put(new byte[15]);
		b.put(Arrays.copyOf("DATUM".getBytes(), 11)).put((byte) 'D').putInt(0).put((byte) 8).put(new byte[15]);
		b.put((byte) 0x0D);
		// Three 23-byte records, each a blank or * flag followed by KOD, POPIS and DATUM; the *
		// marks B2 as deleted, and 0x1A ends the file.
		b.put(" A1           1        *B2                     C3            20261212".getBytes()).put((byte) 0x1A);
		return b.array();
	}

	@Test
	public void dbfToXmlWithAndWithoutMemo() throws Exception {
		byte[] text = "Dlouhý popis".getBytes(StandardCharsets.UTF_8);
		write("t.dbf", dbf(0x83));
		ByteBuffer dbt = ByteBuffer.allocate(1024);
		// The .dbt puts the text at byte 512, where memo block 1 of the A1 record begins, and ends
		// it with two 0x1A bytes.
		dbt.putInt(2).position(512);
		write("t.dbt", dbt.put(text).put(new byte[] { 0x1A, 0x1A }).array());
		write("f.dbf", dbf(0xF5));
		ByteBuffer fpt = ByteBuffer.allocate(1024);
		// The .fpt block at byte 512 holds an int and then the text's byte length ahead of the
		// text; ByteBuffer.allocate is big-endian, unlike the little-endian table.
		fpt.putInt(2).putShort((short) 0).putShort((short) 512).position(512);
		write("f.fpt", fpt.putInt(1).putInt(text.length).put(text).array());

		// Without --memo the POPIS column is left out, the deleted B2 record is skipped, and the
		// date 20261212 is written as 2026-12-12.
		Program p = run("-b", "t.dbf", "-m", "zbozi");
		assertEquals(p.err, 0, p.code);
		assertTrue(p.out, p.out.contains("<zbozi><KOD>A1</KOD></zbozi><zbozi><KOD>C3</KOD><DATUM>2026-12-12"));
		for (String[] files : new String[][] { { "t.dbf", "t.dbt" }, { "f.dbf", "f.fpt" } }) {
			// Both memo formats, chosen by the version byte given to dbf, must give the same
			// output.
			p = run("-b", files[0], "--memo", files[1]);
			assertEquals(p.err, 0, p.code);
			assertTrue(p.out, p.out.contains("<row><KOD>A1</KOD><POPIS>Dlouhý popis</POPIS></row><row><KOD>C3</KOD><DATUM>2026-12-12"));
			assertFalse(p.out, p.out.contains("B2"));
		}
	}

	@Test
	public void xmlToDbfReadsBack() throws Exception {
		write("in.xml", CENIK);
		// Writing and reading the DBF both with cp1250 keeps the diacritics.
		assertEquals(0, run("-x", "in.xml", "-a", "out.dbf", "-e", "cp1250").code);
		Program p = run("-b", "out.dbf", "-e", "cp1250", "-m", "cenik");
		assertEquals(p.err, 0, p.code);
		assertTrue(p.out, p.out.contains("<cenik><kod>A1</kod><nazev>Žluťoučký kůň</nazev></cenik>"
				+ "<cenik><kod>B2</kod><nazev>Hruška</nazev></cenik>"));
	}

	@Test
	public void xlsAndXlsxToXmlKeepDecimals() throws Exception {
		// Both workbook kinds are saved under the name in.xls; only the option tells the tool
		// which format to read.
		for (Workbook workbook : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			Sheet sheet = workbook.createSheet();
			Row header = sheet.createRow(0);
			header.createCell(0).setCellValue("kod");
			// The header cena za / kus becomes cena-za-kus, column 2 has no header and is named
			// c0, and the numeric header 2026 sits over an empty cell, so it adds no element.
			header.createCell(1).setCellValue("cena za / kus");
			header.createCell(3).setCellValue(2026);
			Row row = sheet.createRow(1);
			row.createCell(0).setCellValue("A1");
			// 0.1 is stored as a double, and the output must show 0.1 rather than a longer binary
			// expansion.
			row.createCell(1).setCellValue(0.1);
			row.createCell(2).setCellValue("ks");
			boolean xlsx = workbook instanceof XSSFWorkbook;
			try (OutputStream out = new FileOutputStream(new File(dir, "in.xls"))) {
				workbook.write(out);
			}
			Program p = run(xlsx ? "--fromxlsx" : "--fromxls", "in.xls", "-m", "cenik");
			assertEquals(p.err, 0, p.code);
			assertTrue(p.out, p.out.contains("<cenik><kod>A1</kod><cena-za-kus>0.1</cena-za-kus><c0>ks</c0></cenik>"));
		}
	}

	@Test
	public void xmlToXlsAndXlsxWithAndWithoutHeader() throws Exception {
		write("in.xml", CENIK);
		for (String option : new String[] { "--toxls", "--toxlsx" }) {
			assertEquals(0, run("-x", "in.xml", option, "h.xls").code);
			// -n writes no header row, so the three records fill rows 0 to 2 and getLastRowNum is
			// 2.
			assertEquals(0, run("-x", "in.xml", option, "n.xls", "-n").code);
			try (InputStream h = new FileInputStream(new File(dir, "h.xls"));
					InputStream n = new FileInputStream(new File(dir, "n.xls"))) {
				// The option's final x selects the XSSF reader for --toxlsx.
				Sheet withHeader = (option.endsWith("x") ? new XSSFWorkbook(h) : new HSSFWorkbook(h)).getSheetAt(0);
				Sheet without = (option.endsWith("x") ? new XSSFWorkbook(n) : new HSSFWorkbook(n)).getSheetAt(0);
				assertEquals("nazev", withHeader.getRow(0).getCell(1).getStringCellValue());
				assertEquals("Žluťoučký kůň", withHeader.getRow(1).getCell(1).getStringCellValue());
				assertEquals("Žluťoučký kůň", without.getRow(0).getCell(1).getStringCellValue());
				assertEquals(2, without.getLastRowNum());
			}
		}
	}

	@Test
	public void jsonToXml() throws Exception {
		write("in.json", "{\"cenik\": [{\"kod\": \"A1\"}, {\"kod\": \"Čaj\"}]}");
		Program p = run("-j", "in.json");
		assertEquals(p.err, 0, p.code);
		assertEquals("<cenik><kod>A1</kod></cenik><cenik><kod>Čaj</kod></cenik>", p.out);
		// The same run in a JVM whose file.encoding is ISO-8859-1 must still print Čaj, so the
		// output does not follow the platform default encoding.
		p = Program.run(Arrays.asList("-Dfile.encoding=ISO-8859-1", "-Djava.awt.headless=true", "-jar", Program.JAR), dir, "-j", "in.json");
		assertEquals("<cenik><kod>A1</kod></cenik><cenik><kod>Čaj</kod></cenik>", p.out);
	}

	@Test
	public void xsltReadsTheParameters() throws Exception {
		write("in.xml", CENIK);
		// The stylesheet calls the static XSLTool.getParams through Xalan's Java extension
		// namespace, and also counts the cenik elements.
		write("t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:tool=\"http://xml.apache.org/xalan/java/cz.talretro.xml.XSLTool\" exclude-result-prefixes=\"tool\">"
				+ "<xsl:template match=\"/\"><out><xsl:value-of select=\"tool:getParams('kdo')\"/>:"
				+ "<xsl:value-of select=\"tool:getParams('n')\"/>:<xsl:value-of select=\"count(//cenik)\"/></out>"
				+ "</xsl:template></xsl:stylesheet>");
		// -p passes name=value pairs joined by &; with three records the output ends Jan
		// Novák:5:3.
		Program p = run("-x", "in.xml", "-t", "t.xsl", "-p", "kdo=Jan Novák&n=5", "-o", "out.xml");
		assertEquals(p.err, 0, p.code);
		assertTrue(read("out.xml"), read("out.xml").endsWith("<out>Jan Novák:5:3</out>"));
		write("in.csv", "A1\nB2\n");
		// With CSV input and -m cenik, the same stylesheet sees two records.
		p = run("-c", "in.csv", "-n", "-m", "cenik", "-t", "t.xsl", "-p", "kdo=Jan Novák&n=5");
		assertTrue(p.err + p.out, p.out.endsWith("<out>Jan Novák:5:2</out>"));
	}

	@Test
	public void deduplicateKeepsEveryRecordOfTheToolsOwnCsvOutput() throws Exception {
		// Id 1 appears twice with different nazev values; with -r only the first is kept, leaving
		// 4 of the 5 rows.
		write("in.csv", "id,nazev\n1,a\n2,b\n1,c\n3,d\n4,e\n");
		Program p = run("-c", "in.csv", "-r");
		assertEquals(p.err, 0, p.code);
		assertEquals(p.out, 4, count(p.out, "<row>"));
		assertTrue(p.out, p.out.contains("<row><id>3</id><nazev>d</nazev></row><row><id>4</id><nazev>e</nazev></row>"));
		assertFalse(p.out, p.out.contains("<nazev>c</nazev>"));
	}

	@Test
	public void splitWritesThePartsAndTheConfigBesideTheInput() throws Exception {
		write("sub/in.xml", CENIK);
		// --split 2 writes the parts beside the input with a six-digit suffix equal to the index
		// of each part's first record, so 000000 holds two records and 000002 holds the third.
		Program p = run("-x", "sub/in.xml", "--split", "2");
		assertEquals(p.err, 0, p.code);
		assertEquals(2, count(read("sub/in.xml-000000.xml"), "<cenik>"));
		assertTrue(read("sub/in.xml-000002.xml").contains("<cenik><kod>C3</kod><nazev>Švestka</nazev></cenik>"));
		// The config file beside the parts has a mask matching them and the literal {{SERVER}} as
		// its host.
		assertTrue(read("sub/config-in.xml.xml").contains("<mask>in.xml.*\\.xml</mask>"));
		assertTrue(read("sub/config-in.xml.xml").contains("<host>{{SERVER}}</host>"));
		assertEquals(0, run("-x", "sub/in.xml", "--toxlsx", "sub/c.xlsx").code);
		// Splitting also works on XLSX input, and the parts are named after that file.
		assertEquals(0, run("--fromxlsx", "sub/c.xlsx", "--split", "2").code);
		assertTrue(read("sub/c.xlsx-000002.xml").contains("<kod>C3</kod>"));
	}

	@Test
	public void unreadableOrBadInputEndsWithItsExitCode() throws Exception {
		// A missing input has its own exit code for each kind: 4 for XML, 6 for CSV and 8 for DBF;
		// truncated XML converted to CSV gives 17, and a winstrom root with -r gives 10.
		assertEquals(4, run("-x", "missing.xml").code);
		assertEquals(6, run("-c", "missing.csv").code);
		assertEquals(8, run("-b", "missing.dbf").code);
		write("bad.xml", "<talretro><cenik>");
		assertEquals(17, run("-x", "bad.xml", "-s", "out.csv").code);
		write("other.xml", "<winstrom><cenik/></winstrom>");
		assertEquals(10, run("-x", "other.xml", "-r").code);
	}
}
