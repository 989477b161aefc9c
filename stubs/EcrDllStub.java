/*
 * STAND-IN (stub) for the ELCOM cash register and its Windows DLL "ECR" (cz.talretro.elcom.ECRDll),
 * which cannot be had here. It is not the real library: it keeps the register's tables (TAX, DPT,
 * UNITS, PLU, SERVICE, DAILY, JOURNAL, ...) in tab-separated UTF-8 files DIR/<TABLE>.tsv, the first
 * line naming the columns, so that one run sees what an earlier run stored and sales can be put
 * there before a run. DIR is the system property ecr.stub.dir (default: ecr-stub in the working
 * directory).
 *
 * Use it instead of the DLL with -Dcz.talretro.elcom.ECRDll=EcrDllStub and this class on the class
 * path (the build compiles it into target/test-classes).
 *
 * What the program relies on: strings are Cp1250, zero-terminated, copied into the caller's
 * buffers; Action(name, close) selects a table with its default head; HeadAdd splits on ';' and
 * head names match the table's columns ignoring case; DataAdd then Send writes one record (a record
 * with the same first column is replaced); Receive walks the records and gives 0 with ErrorCode 0
 * at the end; an id above the table's capacity gives 0 with ErrorCode 221. DAILY_CLR empties
 * DAILY, PLU_CLR zeroes the PLU sales (NUMBER, AMOUNT).
 */

import cz.talretro.elcom.ECRDll;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcrDllStub implements ECRDll {

	private static final Charset CP1250 = Charset.forName("Cp1250");

	private static final String[] TYPES = { "Euro-50TE", "Euro-100TE", "Euro-200TE", "Euro-500TX", "Euro-1000TX" };

	/** The type that AutoDetect finds: the register this stand-in plays. */
	private static final String OWN_TYPE = "Euro-500TX";

	private static final int PLU_CAPACITY = 1000;

	private static final Map<String, String> DEFAULT_HEADS = new HashMap<>();
	private static final Map<String, Integer> CAPACITY = new HashMap<>();

	static {
		DEFAULT_HEADS.put("TAX", "TAX_ID;TVALUE;TYPE");
		DEFAULT_HEADS.put("DPT", "DPT_ID;NAME;TAX_ID;SOLE;SALE");
		DEFAULT_HEADS.put("UNITS", "UNIT_ID;NAME");
		DEFAULT_HEADS.put("PLU", "PLU_ID;BARCODE;NAME;PRICE;TAX_ID;DPT_ID;UNIT_ID;NUMBER;AMOUNT");
		DEFAULT_HEADS.put("SERVICE", "ECR_NUMBER;HEADER1");
		DEFAULT_HEADS.put("DAILY", "CASH_DRAWER;NETTO;TAX;CASH;NUM_CASH;CREDIT;NUM_CREDIT;NUM_BILL;RA_CASH;NUM_RA_CASH;PO_CASH;NUM_PO_CASH");
		DEFAULT_HEADS.put("JOURNAL", "LINE");
		DEFAULT_HEADS.put("DAILY_CLR", "PRINT");
		DEFAULT_HEADS.put("PLU_CLR", "PRINT;ONLINE_PLU");
		CAPACITY.put("TAX", 8);
		CAPACITY.put("DPT", 99);
		CAPACITY.put("UNITS", 10);
		CAPACITY.put("PLU", PLU_CAPACITY);
	}

	private final File dir = new File(System.getProperty("ecr.stub.dir", "ecr-stub"));
	private final Map<String, String> config = new HashMap<>();
	private final List<String> head = new ArrayList<>();
	private final List<String> data = new ArrayList<>();
	private String table;
	private List<String> columns;
	private List<List<String>> records;
	private int cursor;
	private int errorCode;
	private String index = "";

	private static String text(byte[] value) {
		int end = 0;
		while (end < value.length && value[end] != 0) {
			end++;
		}
		return new String(value, 0, end, CP1250);
	}

	private static void copy(String value, byte[] buffer, int length) {
		byte[] bytes = value.getBytes(CP1250);
		int n = Math.min(bytes.length, Math.min(length, buffer.length) - 1);
		System.arraycopy(bytes, 0, buffer, 0, n);
		buffer[n] = 0;
	}

	private File file(String name) {
		return new File(dir, name + ".tsv");
	}

	private void load(String name) {
		table = name;
		columns = new ArrayList<>();
		records = new ArrayList<>();
		try {
			if (file(name).exists()) {
				List<String> lines = Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8);
				columns.addAll(Arrays.asList(lines.get(0).split("\t", -1)));
				for (String line : lines.subList(1, lines.size())) {
					if (!line.isEmpty()) {
						records.add(new ArrayList<>(Arrays.asList(line.split("\t", -1))));
					}
				}
			} else if (DEFAULT_HEADS.containsKey(name)) {
				columns.addAll(Arrays.asList(DEFAULT_HEADS.get(name).split(";")));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void save() {
		List<String> lines = new ArrayList<>();
		lines.add(String.join("\t", columns));
		for (List<String> record : records) {
			lines.add(String.join("\t", record));
		}
		try {
			dir.mkdirs();
			Files.write(file(table).toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private int indexOf(String name) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The column of that name, added to the table when it has none. */
	private int column(String name) {
		if (indexOf(name) >= 0) {
			return indexOf(name);
		}
		columns.add(name);
		for (List<String> record : records) {
			record.add("");
		}
		return columns.size() - 1;
	}

	private static String value(List<String> record, int i) {
		return i < record.size() ? record.get(i) : "";
	}

	@Override
	public int ECR_TypeCount() {
		return TYPES.length;
	}

	@Override
	public int ECR_GetPluMaxCount(byte[] f_ecr) {
		return PLU_CAPACITY;
	}

	@Override
	public int ECR_TypeGet(int m_index, byte[] m_ecr, int m_len) {
		copy(TYPES[m_index], m_ecr, m_len);
		return 1;
	}

	@Override
	public int ECR_ConfigSet(byte[] m_item, byte[] m_var) {
		config.put(text(m_item), text(m_var));
		return 1;
	}

	@Override
	public void ECR_ConfigGet(byte[] m_item, byte[] m_var, int m_len) {
		copy(config.getOrDefault(text(m_item), ""), m_var, m_len);
	}

	@Override
	public void ECR_Clear() {
		head.clear();
		data.clear();
	}

	@Override
	public int ECR_ActionCorrect(byte[] m_ect, byte[] m_action) {
		errorCode = 0;
		return DEFAULT_HEADS.containsKey(text(m_action)) || file(text(m_action)).exists() ? 1 : 0;
	}

	@Override
	public int ECR_Action(byte[] m_action, int closeType) {
		errorCode = 0;
		load(text(m_action));
		head.clear();
		head.addAll(columns);
		data.clear();
		cursor = 0;
		return 1;
	}

	@Override
	public int ECR_Open() {
		return 1;
	}

	@Override
	public int ECR_OpenCorrect(byte[] m_ecr, byte[] m_com) {
		return 1;
	}

	@Override
	public int ECR_Close() {
		errorCode = 0;
		table = null;
		data.clear();
		return 1;
	}

	@Override
	public void ECR_Abort() {
		ECR_Close();
	}

	@Override
	public int ECR_Send() {
		errorCode = 0;
		String action = table;
		if (action.equals("DAILY_CLR") || action.equals("PLU_CLR")) {
			data.clear();
			if (action.equals("DAILY_CLR")) {
				load("DAILY");
				records.clear();
			} else {
				load("PLU");
				for (List<String> record : records) {
					record.set(column("NUMBER"), "0");
					record.set(column("AMOUNT"), "0");
				}
			}
			save();
			load(action);
			return 1;
		}
		List<String> record = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++) {
			record.add("");
		}
		for (int i = 0; i < head.size() && i < data.size(); i++) {
			int c = column(head.get(i));
			while (record.size() < columns.size()) {
				record.add("");
			}
			record.set(c, data.get(i));
		}
		data.clear();
		String key = record.get(0);
		Integer capacity = CAPACITY.get(table);
		if (capacity != null && key.matches("\\d+") && Integer.parseInt(key) > capacity) {
			errorCode = 221;
			return 0;
		}
		for (int i = 0; i < records.size(); i++) {
			if (records.get(i).get(0).equals(key)) {
				records.set(i, record);
				save();
				return 1;
			}
		}
		records.add(record);
		save();
		return 1;
	}

	@Override
	public int ECR_Update() {
		return 1;
	}

	@Override
	public int ECR_Receive() {
		errorCode = 0;
		data.clear();
		if (table == null || cursor >= records.size()) {
			return 0;
		}
		List<String> record = records.get(cursor++);
		for (String name : head) {
			data.add(indexOf(name) < 0 ? "" : value(record, indexOf(name)));
		}
		return 1;
	}

	@Override
	public void ECR_HeadRemoveAll() {
		head.clear();
	}

	@Override
	public void ECR_HeadAdd(byte[] m_item) {
		for (String name : text(m_item).split(";")) {
			if (!name.trim().isEmpty()) {
				head.add(name.trim());
			}
		}
	}

	@Override
	public void ECR_HeadGet(int m_index, byte[] m_var, int m_len) {
		copy(m_index < head.size() ? head.get(m_index) : "", m_var, m_len);
	}

	@Override
	public int ECR_HeadCount() {
		return head.size();
	}

	@Override
	public void ECR_DataRemoveAll() {
		data.clear();
	}

	@Override
	public void ECR_DataHeadSet(byte[] m_head, byte[] m_var) {
		int i = head.indexOf(text(m_head));
		if (i >= 0) {
			while (data.size() <= i) {
				data.add("");
			}
			data.set(i, text(m_var));
		}
	}

	@Override
	public void ECR_DataHeadGet(byte[] m_head, byte[] m_var, int m_len) {
		int i = head.indexOf(text(m_head));
		copy(i >= 0 && i < data.size() ? data.get(i) : "", m_var, m_len);
	}

	@Override
	public void ECR_DataAdd(byte[] m_var) {
		data.add(text(m_var));
	}

	@Override
	public void ECR_DataGet(int m_index, byte[] m_var, int m_len) {
		copy(m_index < data.size() ? data.get(m_index) : "", m_var, m_len);
	}

	@Override
	public int ECR_DataCount() {
		return data.size();
	}

	@Override
	public int ECR_ErrorCode() {
		return errorCode;
	}

	@Override
	public int ECR_ErrorLevel() {
		return errorCode == 0 ? 0 : 1;
	}

	@Override
	public void ECR_ErrorText(byte[] m_var, int m_len, int m_error) {
		copy(m_error == 221 ? "Index je vyšší než kapacita tabulky" : m_error == 0 ? "" : "Chyba " + m_error, m_var, m_len);
	}

	@Override
	public void ECR_ErrorWrite(int m_error) {
	}

	@Override
	public void ECR_DeleteLog() {
	}

	@Override
	public int ECR_TypePluCorrect(byte[] m_ecr, byte[] m_Pluid, byte[] m_ean) {
		try {
			int plu = Integer.parseInt(text(m_Pluid).trim());
			return plu > 0 && plu <= PLU_CAPACITY ? 1 : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int ECR_AutoDetect() {
		config.put("ECR_TYPE", OWN_TYPE);
		config.put("COM_PORT", "COM1");
		config.put("COM_BAUD", "38400");
		return 1;
	}

	@Override
	public void ECR_IndexFieldSet(byte[] m_from, byte[] m_to) {
		index = text(m_from) + ";" + text(m_to);
	}

	@Override
	public void ECR_IndexFieldRemoveAll() {
		index = "";
	}

	@Override
	public void ECR_GetIndex(byte[] m_var, int m_len) {
		copy(index, m_var, m_len);
	}

	@Override
	public int ECR_ModemDialUp(byte[] m_phone) {
		return 0;
	}

	@Override
	public int ECR_ModemHangUp() {
		return 0;
	}

	@Override
	public int ECR_ModemStatus() {
		return 0;
	}
}
