package cz.talretro.uiswing.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cash-desk commands, run on the built jar with stubs/EcrDllStub.java standing in for the
 * register's DLL; its tables are the files reg/*.tsv. The commands open a progress window, so they
 * need a display.
 */
public class CashIT {

	/**
	 * Runs FlexiBee2XML from the jar plus the test classes. The properties name the DLL class to
	 * load and the table dir "reg", resolved against the working dir, which is the temporary root.
	 */
	private static final List<String> JVM = Arrays.asList("-Dcz.talretro.elcom.ECRDll=EcrDllStub",
			"-Decr.stub.dir=reg", "-cp", Program.JAR + File.pathSeparator + new File("target/test-classes").getAbsolutePath(),
			FlexiBee2XML.class.getName());

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(String path, String text) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}

	private Program cash(String... args) throws Exception {
		return Program.run(JVM, tmp.getRoot(), args);
	}

	/**
	 * Skipped without a display, because the commands open a progress window. Every command here
	 * must exit 0, and stderr is shown on failure.
	 */
	private Program onRegister(String... args) throws Exception {
		Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
		// The first four slots hold the register type and port; the caller's arguments follow.
		String[] all = Arrays.copyOf(new String[] { "--cash", "Euro-500TX", "--cp", "COM1" }, 4 + args.length);
		System.arraycopy(args, 0, all, 4, args.length);
		Program p = cash(all);
		assertEquals(p.err, 0, p.code);
		return p;
	}

	/**
	 * Preset register: taxes 21, 12 and 0 (TYPE 1), department PECIVO, unit KS, PLU Rohlik with 4
	 * sold for 10, daily cash totals, register number 3, and a two-line journal.
	 */
	private void register() throws Exception {
		write("reg/TAX.tsv", "TAX_ID\tTVALUE\tTYPE\n1\t21\t0\n2\t12\t0\n3\t0\t1\n");
		write("reg/DPT.tsv", "DPT_ID\tNAME\n1\tPECIVO\n");
		write("reg/UNITS.tsv", "UNIT_ID\tNAME\n1\tKS\n");
		write("reg/PLU.tsv", "PLU_ID\tNAME\tTAX_ID\tDPT_ID\tUNIT_ID\tNUMBER\tAMOUNT\n"
				+ "1\tRohlik\t2\t1\t1\t4\t10\n2\tChleba\t2\t1\t1\t0\t0\n");
		write("reg/DAILY.tsv", "CASH_DRAWER\tCASH\tNUM_CASH\n1500\t10\t1\n");
		write("reg/SERVICE.tsv", "ECR_NUMBER\n3\n");
		write("reg/JOURNAL.tsv", "LINE\nUCTENKA 1\nRohlik 4x 10.00\n");
	}

	@Test
	public void listsAndDetectsTheRegisterTypes() throws Exception {
		Program p = cash("--cl");
		assertEquals(0, p.code);
		// --cl lists the types, Euro-500TX as number 3. --cd reports the type, port and speed
		// 38400.
		assertTrue(p.err, p.err.contains("\n3: Euro-500TX\n"));
		p = cash("--cd");
		assertEquals(0, p.code);
		assertTrue(p.err, p.err.contains("CashDesk type: Euro-500TX\nCashDesk port: COM1\nCashDesk port speed: 38400"));
	}

	@Test
	public void storesTaxesDepartmentsAndPlusWithTheirUnits() throws Exception {
		// plu.csv gives the tax as a rate and the department and unit by name. The stored row
		// refers to them by id: 12 % is TAX_ID 2, while department and unit each take id 1.
		write("tax.csv", "TAX_ID,TVALUE,TYPE\n1,21,0\n2,12,0\n3,0,1\n");
		write("dpt.csv", "DPT_ID,NAME,TAX_ID\n1,Nápoje,1\n");
		write("plu.csv", "PLU_ID,NAME,TAX_ID,DPT_ID,UNIT_ID\n1,Mouka hladká,12,Potraviny,code:kg\n");
		// With --cnv, the 21 % of free.csv is stored as tax id 3, the entry with TYPE 1.
		write("free.csv", "PLU_ID,NAME,TAX_ID,DPT_ID,UNIT_ID\n2,Kniha,21,Potraviny,code:kg\n");
		onRegister("--stax", "tax.csv");
		onRegister("--sdpt", "dpt.csv");
		assertEquals("TAX_ID\tTVALUE\tTYPE\n1\t21\t0\n2\t12\t0\n3\t0\t1\n", read("reg/TAX.tsv"));
		assertTrue(read("reg/DPT.tsv"), read("reg/DPT.tsv").contains("\n1\tNápoje\t1\t\t\n"));
		onRegister("--splu", "plu.csv");
		onRegister("--splu", "free.csv", "--cnv");
		assertTrue(read("reg/UNITS.tsv"), read("reg/UNITS.tsv").endsWith("\n1\tKG\n"));
		// Names are stored in uppercase; POTRAVINY ends up at department id 1.
		assertTrue(read("reg/DPT.tsv"), read("reg/DPT.tsv").contains("\n1\tPOTRAVINY\t1\t0\t3\n"));
		String plu = read("reg/PLU.tsv");
		// Diacritics are dropped from PLU names: "Mouka hladká" becomes "Mouka hladka".
		assertTrue(plu, plu.contains("\n1\t\tMouka hladka\t\t2\t1\t1\t\t\n"));
		assertTrue(plu, plu.contains("\n2\t\tKniha\t\t3\t1\t1\t\t\n"));
	}

	@Test
	public void aSkippedPluLeavesNothingForTheNextRow() throws Exception {
		register();
		// PLU 1500 is skipped and logged. The next row, 8, must carry only its own values: price
		// 19.50, tax 12 as id 2, and the name without diacritics.
		write("plu.csv", "NAME,PLU_ID,PRICE,TAX_ID,DPT_ID,UNIT_ID\nChléb kmínový,1500,32.00,12,code:Pečivo,code:ks\n"
				+ "Koláč švestkový,8,19.50,12,code:Pečivo,code:ks\n");
		assertTrue(onRegister("--splu", "plu.csv").err.contains("Skipping PLU: 1500"));
		assertTrue(read("reg/PLU.tsv"), read("reg/PLU.tsv").contains("\n8\tKolac svestkovy\t2\t1\t1\t\t\t19.50\n"));
	}

	@Test
	public void loadsThePlusAndTheDaysSalesIntoXml() throws Exception {
		register();
		// --cn 3 puts the register number into typDokl. 4 pieces sold for 10 give a unit price of
		// 2.5, and TAX_ID 2 gives the 12 % rate. cenik lists the code both plain and padded to
		// four digits.
		onRegister("--cn", "3", "--lplu", "out.xml");
		String xml = read("out.xml").replaceAll(">\\s+<", "><");
		assertTrue(xml, xml.contains("<typDokl>code:REG-POKLADNA 3</typDokl>"));
		assertTrue(xml, xml.contains("<polozkyIntDokladu><pokladni-pohyb-polozka><typPolozkyK>typPolozky.katalog</typPolozkyK>"
				+ "<typCenyDphK>typCeny.sDph</typCenyDphK><mnozMj>4.0</mnozMj><cenaMj>2.5</cenaMj><kodPlu>1</kodPlu>"
				+ "<cenik>[plu:1][plu:0001]</cenik><poznam>Rohlik</poznam><szbDph>12.0</szbDph><DPT_ID>code:PECIVO</DPT_ID>"
				+ "<UNIT_ID>code:KS</UNIT_ID></pokladni-pohyb-polozka></polozkyIntDokladu>"));
		// The daily cash totals go into the note.
		assertTrue(xml, xml.contains("<poznam>Celkem hotovost v pokladně: 1500.0\nProdejů v hotovosti (1x): 10.0\n</poznam>"));
	}

	@Test
	public void dailyCloseClearsTheDaysSales() throws Exception {
		register();
		// The Z close empties DAILY and resets Rohlik's sold count and amount to 0.
		onRegister("--cc", "Z");
		assertEquals("CASH_DRAWER\tCASH\tNUM_CASH\n", read("reg/DAILY.tsv"));
		assertTrue(read("reg/PLU.tsv").contains("\n1\tRohlik\t2\t1\t1\t0\t0\n"));
	}

	/** zurnal-year-month-day-hour-, the month from 1 and the hour of the 24-hour clock. */
	private static String journalPrefix() {
		Calendar now = Calendar.getInstance();
		return "zurnal-" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
				+ now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.HOUR_OF_DAY) + "-";
	}

	@Test
	public void downloadsTheTextJournal() throws Exception {
		register();
		// The prefix is taken both before and after the run, since the hour may roll over while
		// the command runs.
		String before = journalPrefix();
		onRegister("--cj");
		String after = journalPrefix();
		// The first journal is saved as <prefix>...--1.txt in the working dir.
		File[] journals = tmp.getRoot().listFiles((dir, name) -> (name.startsWith(before) || name.startsWith(after))
				&& name.endsWith("--1.txt"));
		assertEquals(1, journals.length);
		assertEquals("UCTENKA 1\nRohlik 4x 10.00\n", read(journals[0].getName()));
	}

	@Test
	public void readsTheHeaderAndTheValuesOfAnAction() throws Exception {
		register();
		// --rh prints the header separated by ';' and --rv prints the first row, one field per
		// line.
		assertTrue(onRegister("--rh", "plu").err.contains("Reading header for PLU :\nPLU_ID;NAME;TAX_ID;DPT_ID;UNIT_ID;NUMBER;AMOUNT;"));
		assertTrue(onRegister("--rv", "plu").err.contains("Reading values for PLU :\nPLU_ID:1;\nNAME:Rohlik;\nTAX_ID:2;\n"));
	}

	@Test
	public void runsTheBlocksOfCommandsOfAFile() throws Exception {
		register();
		// Blocks are separated by a blank line: action name, header, then data lines.
		write("cmds.txt", "DPT\nDPT_ID,NAME\n5,Napoje\n\nUNITS\nUNIT_ID,NAME\n7,BAL\n");
		Program p = onRegister("--ctc", "cmds.txt");
		assertTrue(p.err, p.err.contains("Processing action UNITS with header: UNIT_ID,NAME, data lines count: 1"));
		assertTrue(read("reg/DPT.tsv").endsWith("\n5\tNapoje\n"));
		assertTrue(read("reg/UNITS.tsv").endsWith("\n7\tBAL\n"));
	}

	@Test
	public void storingAFileThatDoesNotExistEndsWith1() throws Exception {
		// A missing input file makes the program exit with 1.
		assertEquals(1, cash("--cash", "Euro-500TX", "--stax", "missing.csv").code);
	}

	@Test
	public void xsltStillRunsWhereTheCashOptionsAreRegistered() throws Exception {
		write("in.xml", "<talretro><cenik/></talretro>");
		write("t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><out/></xsl:template></xsl:stylesheet>");
		// -x with -t applies the stylesheet and writes the result to stdout.
		Program p = cash("-x", "in.xml", "-t", "t.xsl");
		assertEquals(p.err, 0, p.code);
		assertTrue(p.out, p.out.endsWith("<out/>"));
	}
}
