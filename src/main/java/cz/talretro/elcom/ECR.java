/*
 * Drives a cash register through an ECRTool session. Each operation opens an action by name, sets
 * column headers with headAdd, then either sends records built with dataAdd and send or reads them
 * with receive and dataGet, and then calls close, mostly in a finally block. Register tables (TAX,
 * DPT, UNITS, PLU) are loaded into maps or written from UTF-8 CSV streams through the shared
 * setupHeaders and writeRows helpers. writePLUs and receivePLUs chain several of these loads,
 * because PLU rows refer to taxes, departments and units by register id. Sales, refunds and
 * payments go through the ONLINE action, journals and daily totals are streamed out, and the clear
 * operations run only when actionCorrect accepts them for the configured register type.
 */
package cz.talretro.elcom;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;

import cz.talretro.stapler.export.DataWriter;
import cz.talretro.stapler.export.XMLDataWriter;
import cz.talretro.util.WSFileUtil;
import cz.talretro.util.WSToXml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only static methods and nested value types with no shared mutable fields, so every method
 * takes the ECRTool session it works on.
 */
public class ECR {

	private static final Logger LOG = Logger.getLogger(ECR.class);

	/**
	 * Close mode passed to ECRTool.action. The table loads and writes here use NONE, while
	 * getDailySummary and the journal downloads forward the caller's choice.
	 */
	public static enum CLOSE_TYPE {
		X(0), Z(1), NONE(2);

		private int code;

		public int getCode() {
			return code;
		}

		CLOSE_TYPE(int code) {
			this.code = code;
		}
	}

	/**
	 * Tax category as the register reports it in the TYPE column of the TAX table; getValue is the
	 * text compared against that column.
	 */
	public static enum TAX_TYPE {
		UNKNOWN(""), VAT("0"), TAXFREE("1"), INVOICE("2");

		private String value;

		public String getValue() {
			return value;
		}

		TAX_TYPE(final String textValue) {
			this.value = textValue;
		}

		/**
		 * Matches the register's TYPE text case-insensitively against each constant's value. A
		 * null argument or text that matches no constant yields null, so Tax.type can be null.
		 */
		public static TAX_TYPE fromValue(String type) {
			if (type != null) {
				for (TAX_TYPE t : TAX_TYPE.values()) {
					if (type.equalsIgnoreCase(t.value)) {
						return t;
					}
				}
			}

			return null;
		}
	}

	public static enum PAYMENT_TYPE {

		CASH("C"), CARD("R"), CHECK("E");

		private String value;

		PAYMENT_TYPE(String value) {
			this.value = value;
		}
	}

	public static enum ITEM_TYPE {

		NORMALNI("N");

		private String value;

		ITEM_TYPE(String value) {
			this.value = value;
		}
	}

	/**
	 * One row of the register's TAX table. ECR reads taxId and taxValue directly; taxValue is the
	 * rate parsed with Double.valueOf, so writePLUs can look taxes up by numeric rate.
	 */
	public static class Tax {
		String taxId;
		Double taxValue;
		TAX_TYPE type;

		public Tax(String taxId, Double taxValue, TAX_TYPE type) {
			this.taxId = taxId;
			this.taxValue = taxValue;
			this.type = type;
		}

		public String getTaxId() {
			return taxId;
		}

		public Double getTaxValue() {
			return taxValue;
		}

		@Override
		public String toString() {
			return "Tax{" + "taxId='" + taxId + '\'' + ", taxValue=" + taxValue + ", type=" + type + '}';
		}
	}

	/**
	 * Both methods give the same test: true only when the configured type is
	 * ECRTool.TYPE_EURO_200TE or TYPE_EURO_200TE_NUM.
	 */
	public static boolean isIndexedByZero(ECRTool ecr) {
		return isEuro200(ecr);
	}

	/**
	 * closeDailySummary also uses this test to leave out the PRINT value, which other register
	 * types receive.
	 */
	private static boolean isEuro200(ECRTool ecr) {
		String[] indexedFromZero = new String[] { ECRTool.TYPE_EURO_200TE, ECRTool.TYPE_EURO_200TE_NUM };

		return Arrays.asList(indexedFromZero).contains(ecr.getType());
	}

	/**
	 * Reads the TAX table into a map keyed by tax id. The header fixes the column order, so
	 * dataGet positions 0, 1 and 2 are the id, the rate and the type. A null taxType keeps every
	 * row; otherwise only rows whose TYPE text equals taxType's value are kept, e.g. VAT keeps
	 * rows with type "0". A rate that is not a number throws NumberFormatException, and the
	 * session is closed either way.
	 */
	public static Map<String, Tax> getDPH(final ECRTool ecr, TAX_TYPE taxType) throws ECRException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Loading TAX..., tax type: " + taxType);
		}

		// load vat info
		final Map<String, Tax> dph = new HashMap<>();
		try {
			ecr.action("TAX", CLOSE_TYPE.NONE);

			ecr.headRemoveAll();
			ecr.headAdd("TAX_ID;TVALUE;TYPE");

			// The loop runs while receive reports another record; a row with a repeated id
			// replaces the earlier Tax in the map.
			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String taxId = ecr.dataGet(0);
					String value = ecr.dataGet(1);
					final Double taxValue = Double.valueOf(value);

					String type = ecr.dataGet(2);

					if (taxType == null || taxType != null && taxType.getValue().equals(type)) {
						dph.put(taxId, new Tax(taxId, taxValue, TAX_TYPE.fromValue(type)));
					}
				}
			}
		}
		finally {
			ecr.close();
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Loaded TAX: " + Arrays.toString(dph.entrySet().toArray()));
		}

		return dph;
	}

	/**
	 * One department: register id and name. Which field becomes the map key depends on getDPT's
	 * asValue flag.
	 */
	public static class DPT {
		String id;
		String name;

		public DPT(String id, String name) {
			this.name = name;
			this.id = id;
		}

		@Override
		public String toString() {
			return "DPT{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
		}
	}

	/**
	 * One unit. The constructor takes the name first and the id second, unlike the field order,
	 * and getUNITS calls it that way.
	 */
	public static class UNIT {
		String unitId;
		String name;

		public UNIT(String name, String unitId) {
			this.name = name;
			this.unitId = unitId;
		}

		public String getName() {
			return name;
		}

		public String getUnitId() {
			return unitId;
		}

		@Override
		public String toString() {
			return "UNIT{" + "unitId='" + unitId + '\'' + ", name='" + name + '\'' + '}';
		}
	}

	/**
	 * An amount to settle in paymentOnline. The sign is dropped there, so amounts of -10.5 and
	 * 10.5 send the same value. cardNumber is sent only for CARD.
	 */
	public static class Payment {
		BigDecimal amount;
		String cardNumber;
		PAYMENT_TYPE paymentType;

		public Payment(BigDecimal amount, String cardNumber, PAYMENT_TYPE paymentType) {
			this.amount = amount;
			this.cardNumber = cardNumber;
			this.paymentType = paymentType;
		}

		public BigDecimal getAmount() {
			return amount;
		}

		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}

		public String getCardNumber() {
			return this.cardNumber;
		}

		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

		public PAYMENT_TYPE getPaymentType() {
			return paymentType;
		}

		public void setPaymentType(PAYMENT_TYPE paymentType) {
			this.paymentType = paymentType;
		}

		@Override
		public String toString() {
			return "Payment{" + "amount=" + amount + ", cardNumber='" + cardNumber + '\'' + ", paymentType=" + paymentType + '}';
		}
	}

	/**
	 * A line to send through saleItemOnline or refundItemOnline. Both read unitPrice, quantity and
	 * tax without null checks, so these must be set; saleItemOnline also reads unit for sale
	 * lines.
	 */
	public static class SaleItem {
		String description;
		BigDecimal unitPrice;
		BigDecimal quantity;
		Tax tax;
		ITEM_TYPE itemType = ITEM_TYPE.NORMALNI;
		UNIT unit;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public BigDecimal getUnitPrice() {
			return unitPrice;
		}

		public void setUnitPrice(BigDecimal unitPrice) {
			this.unitPrice = unitPrice;
		}

		public BigDecimal getQuantity() {
			return quantity;
		}

		public void setQuantity(BigDecimal quantity) {
			this.quantity = quantity;
		}

		public Tax getTax() {
			return tax;
		}

		public void setTax(Tax tax) {
			this.tax = tax;
		}

		public ITEM_TYPE getItemType() {
			return itemType;
		}

		public void setItemType(ITEM_TYPE itemType) {
			this.itemType = itemType;
		}

		public UNIT getUnit() {
			return unit;
		}

		public void setUnit(UNIT unit) {
			this.unit = unit;
		}

		/**
		 * The sign of the line total decides the kind. Price 1.5 × quantity -2 = -3.0 is not a
		 * sale, while a zero total counts as a sale. saleItemOnline sends non-sales as discount
		 * records.
		 */
		public boolean isSale() {
			return this.unitPrice.multiply(this.quantity).compareTo(BigDecimal.ZERO) >= 0;
		}

		@Override
		public String toString() {
			return "SaleItem{" + "description='" + description + '\'' + ", unitPrice='" + unitPrice + '\'' + ", quantity=" + quantity + ", tax=" + tax
					+ ", itemType=" + itemType + ", unit=" + unit + '}';
		}
	}

	/**
	 * Splits accented letters into a base letter plus combining marks (NFD) and removes the marks,
	 * so "Šroub" becomes "Sroub". writePLUs applies it both to names stored on the register and to
	 * lookup keys, so the two sides match. A null text throws from Normalizer.
	 */
	public static String removeDiacritics(String text) {
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * Reads the DPT table. With asValue the map is keyed by department name, which writePLUs uses
	 * to turn catalog names into ids; without it the key is the id, which receivePLUs needs to
	 * turn ids back into names. Two rows with the same key leave only the later one.
	 */
	public static Map<String, DPT> getDPT(final ECRTool ecr, boolean asValue) throws ECRException {
		LOG.debug("Loading DPT...");

		// load department info
		final Map<String, DPT> dpts = new HashMap<>();
		try {
			ecr.action("DPT", CLOSE_TYPE.NONE);

			ecr.headRemoveAll();
			ecr.headAdd("DPT_ID;NAME");

			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String dptId = ecr.dataGet(0);
					String dptName = ecr.dataGet(1);

					dpts.put(asValue ? dptName : dptId, new DPT(dptId, dptName));
				}
			}
		}
		finally {
			ecr.close();
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Loaded DPT: " + Arrays.toString(dpts.entrySet().toArray()));
		}

		return dpts;
	}

	/**
	 * Works like getDPT for the UNITS table, but a LinkedHashMap keeps the register's record
	 * order.
	 */
	public static Map<String, UNIT> getUNITS(final ECRTool ecr, boolean asValue) throws ECRException {
		LOG.debug("Loading UNITS...");

		// load unit info
		final Map<String, UNIT> units = new LinkedHashMap<>();
		try {
			ecr.action("UNITS", CLOSE_TYPE.NONE);

			ecr.headRemoveAll();
			ecr.headAdd("UNIT_ID;NAME");

			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String unitId = ecr.dataGet(0);
					String unitName = ecr.dataGet(1);

					units.put(asValue ? unitName : unitId, new UNIT(unitName, unitId));
				}
			}
		}
		finally {
			ecr.close();
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Loaded UNITS: " + Arrays.toString(units.entrySet().toArray()));
		}

		return units;
	}

	/**
	 * Copies a UTF-8 CSV into the DPT table. The CSV's header row becomes the register header, and
	 * each record is sent unchanged with no row limit. The reader is closed after the session,
	 * even when sending fails.
	 */
	public static void writeDPT(final ECRTool ecr, InputStream in) throws ECRException, IOException {
		LOG.debug("Writing DPT...");

		CsvReader reader = new CsvReader(in, Charset.forName("utf-8"));
		try {
			ecr.action("DPT", CLOSE_TYPE.NONE);

			setupHeaders(reader, ecr);

			writeRows(reader, ecr, -1);
		}
		finally {
			ecr.close();
			reader.close();
		}
	}

	/**
	 * Sends one UNITS record per map value, in the map's iteration order: id, then name, matching
	 * the two header columns. Unlike the CSV variants, this method does not call close.
	 */
	public static void writeUNITs(final ECRTool ecr, final Map<String, UNIT> units) throws ECRException {
		LOG.debug("Writing UNITS...");

		ecr.action("UNITS", CLOSE_TYPE.NONE);

		ecr.headRemoveAll();
		ecr.headAdd("Unit_id");
		ecr.headAdd("Name");

		for (UNIT unit : units.values()) {
			ecr.dataAdd(unit.getUnitId());
			ecr.dataAdd(unit.getName());
			ecr.send();
		}

	}

	/**
	 * CSV variant of writeUNITs, working like writeDPT but on the UNITS table.
	 */
	public static void writeUNITS(final ECRTool ecr, InputStream in) throws ECRException, IOException {
		CsvReader reader = new CsvReader(in, Charset.forName("utf-8"));
		try {
			ecr.action("UNITS", CLOSE_TYPE.NONE);

			setupHeaders(reader, ecr);

			writeRows(reader, ecr, -1);
		}
		finally {
			ecr.close();
			reader.close();
		}
	}

	/**
	 * Same CSV copy as writeDPT, aimed at the TAX table.
	 */
	public static void writeTAX(final ECRTool ecr, InputStream in) throws ECRException, IOException {
		LOG.debug("Writing TAX...");

		CsvReader reader = new CsvReader(in, Charset.forName("utf-8"));
		try {
			ecr.action("TAX", CLOSE_TYPE.NONE);

			setupHeaders(reader, ecr);
			writeRows(reader, ecr, -1);
		}
		finally {
			ecr.close();
			reader.close();
		}
	}

	/**
	 * Must run before writeRows. It consumes the CSV header line, and writeRows sends values by
	 * column position, so the register header has to list the CSV columns in the same order. The
	 * joined string only feeds the debug log and ends with a trailing semicolon.
	 */
	private static void setupHeaders(CsvReader reader, final ECRTool ecr) throws ECRException, IOException {
		reader.readHeaders();

		ecr.headRemoveAll();
		String header = "";
		for (int i = 0; i < reader.getHeaderCount(); i++) {
			String h = reader.getHeader(i);
			ecr.headAdd(h);
			header += h + ";";
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Setting header: " + header);
		}
	}

	/**
	 * Sends each CSV record as one register record, with values in column order. A maxRows of zero
	 * or less means no limit; with maxRows 2, records 0 and 1 are sent and the loop stops when a
	 * third is read. The plu map only feeds the debug log, tagging each record with its zero-based
	 * Row.
	 */
	private static void writeRows(CsvReader reader, final ECRTool ecr, int maxRows) throws ECRException, IOException {
		final Map<String, String> plu = new HashMap<>();
		int rows = 0;
		while (reader.readRecord()) {
			plu.clear();
			plu.put("Row", String.valueOf(rows));

			if (maxRows > 0 && rows >= maxRows) {
				break;
			}

			for (int i = 0; i < reader.getHeaderCount(); i++) {
				String name = reader.getHeader(i);
				String value = reader.get(i);

				ecr.dataAdd(value);
				plu.put(name, value);
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug(Arrays.toString(plu.entrySet().toArray()));
			}

			ecr.send();
			rows++;
		}
	}

	/**
	 * Prefix that marks a value as a code. stripCode removes it from input, and receivePLUs adds
	 * it to the department, unit and document type values it writes.
	 */
	public static final String CODE = "code:";

	/**
	 * Turns null into an empty string so callers can trim and compare without null checks, and
	 * removes one leading prefix: "code:KS" becomes "KS". Other values come back unchanged.
	 */
	private static String stripCode(String value) {
		if (value == null) {
			value = "";
		}
		if (value.startsWith(CODE)) {
			value = value.substring(CODE.length());
		}

		return value;
	}

	/**
	 * Loads a PLU catalog in four steps. It collects the distinct unit and department names from
	 * catalogIn and stores them as new UNITS and DPT tables numbered from 1. It then reads back
	 * taxes, departments and units keyed by name, and finally sends each record of in as a PLU,
	 * translating names and tax rates into register ids. storeVAT selects VAT taxes; otherwise
	 * taxfree taxes are loaded and every rate is treated as 0.
	 */
	public static void writePLUs(final ECRTool ecr, InputStream in, InputStream catalogIn, boolean storeVAT) throws ECRException, IOException {
		LOG.debug("Writing PLU...");

		// available units
		CsvReader reader = new CsvReader(catalogIn, Charset.forName("utf-8"));
		reader.readHeaders();

		Set<String> units = new HashSet<>();
		Set<String> dpts = new HashSet<>();

		// Names are stripped of the code prefix, upper-cased and trimmed; blanks are ignored and
		// the sets drop duplicates, so " ks" and "KS" give one unit.
		while (reader.readRecord()) {
			String unit = stripCode(reader.get("UNIT_ID")).toUpperCase().trim();
			if (!units.contains(unit) && !unit.isEmpty()) {
				units.add(unit);
			}

			String dpt = stripCode(reader.get("DPT_ID")).toUpperCase().trim();
			if (!dpts.contains(dpt) && !dpt.isEmpty()) {
				dpts.add(dpt);
			}
		}
		reader.close();

		// save units
		if (LOG.isDebugEnabled()) {
			LOG.debug("Saving UNITS: " + Arrays.toString(units.toArray()));
		}

		ecr.action("UNITS", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		ecr.headAdd("UNIT_ID;NAME");

		// Ids are assigned 1, 2, 3… in HashSet order, so the id a name gets can change between
		// runs. An ECRItemIndexWrongException on send stops storing the remaining names without
		// failing the import; the later lookup then maps those names to an empty id.
		int i = 1;
		for (String unitName : units) {
			ecr.dataAdd(i++ + "");
			ecr.dataAdd(removeDiacritics(unitName));

			try {
				ecr.send();
			} catch (ECRItemIndexWrongException e) {
				LOG.error(e.getMessage(), e);
				break;
			}
		}
		ecr.close();

		// save dpt
		if (LOG.isDebugEnabled()) {
			LOG.debug("Saving DPT: " + Arrays.toString(dpts.toArray()));
		}

		ecr.action("DPT", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		// Each department record fills all five header columns: its number, its name without
		// diacritics, and the fixed TAX_ID, SOLE and SALE values added below.
		ecr.headAdd("DPT_ID;NAME;TAX_ID;SOLE;SALE");

		i = 1;
		for (String dptName : dpts) {
			ecr.dataAdd(i++ + "");
			ecr.dataAdd(removeDiacritics(dptName));
			ecr.dataAdd("1");
			ecr.dataAdd("0");
			ecr.dataAdd("3");

			try {
				ecr.send();
			} catch (ECRItemIndexWrongException e) {
				LOG.error(e.getMessage(), e);
				break;
			}
		}
		ecr.close();

		// write plu
		reader = new CsvReader(in, Charset.forName("utf-8"));
		try {
			// Taxes are filtered by category, so taxesByValue holds only the rates of the chosen
			// kind.
			TAX_TYPE taxType = storeVAT ? TAX_TYPE.VAT : TAX_TYPE.TAXFREE;

			// These three loads each end with ecr.close(), so they have to run before the PLU
			// action is opened.
			Map<String, Tax> vats = getDPH(ecr, taxType);
			Map<String, DPT> dptsByName = getDPT(ecr, true);
			Map<String, UNIT> unitsByName = getUNITS(ecr, true);

			// Indexes the loaded taxes by rate, so a catalog rate such as "21", parsed to 21.0,
			// finds its tax id. If two taxes share a rate, the one visited last in the HashMap
			// wins.
			final Map<Double, Tax> taxesByValue = new HashMap<>();
			for (Map.Entry<String, Tax> tax : vats.entrySet()) {
				taxesByValue.put(tax.getValue().taxValue, tax.getValue());
			}

			// maxRows is the PLU capacity for the configured register type. It bounds both the
			// number of records sent and the PLU ids accepted, and 0 disables both limits.
			final String cashType = ecr.configGet(ECRTool.ECR_TYPE);
			final int maxRows = ecr.ECR_GetPluMaxCount(cashType);

			System.err.println("Max PLU: " + maxRows);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Max PLU: " + maxRows);
			}

			ecr.action("PLU", CLOSE_TYPE.NONE);

			setupHeaders(reader, ecr);

			final Map<String, String> plu = new HashMap<>();
			int rows = 0;

			// The label lets the PLU_ID check jump from inside the column loop straight to the
			// next record.
			records:
			while (reader.readRecord()) {

				if (maxRows > 0 && rows >= maxRows) {
					break;
				}

				// Holds the PLU id for error messages. It is still empty when TAX_ID comes before
				// PLU_ID in the header, because columns are handled in header order.
				String lastPlu = "";

				plu.clear();
				plu.put("Row", String.valueOf(rows));
				// Clears values left over when the previous record was skipped or failed part-way,
				// so each send carries only this record's columns.
				ecr.dataRemoveAll();

				try {
					for (i = 0; i < reader.getHeaderCount(); i++) {
						String name = reader.getHeader(i);
						String value = reader.get(i);
						plu.put(name, value);

						if ("DESC".equalsIgnoreCase(name)) {
							// ext. desc. is sent unchanged
						} else if ("PLU_ID".equalsIgnoreCase(name)) {
							// A non-numeric PLU_ID throws NumberFormatException here. The generic
							// catch below logs it, and the record is counted in rows but not sent.
							int val = Integer.valueOf(value);
							lastPlu = value;
							// A PLU_ID is used only when it is positive, no larger than maxRows
							// (unless maxRows is 0) and accepted by typePluCorrect for this
							// register type. Otherwise the record is skipped without being
							// counted.
							if ((maxRows == 0 || val <= maxRows) && val > 0 && ecr.typePluCorrect(cashType, value, "")) {
								// OK
							} else {
								System.err.println("Skipping PLU: " + value);
								if (LOG.isDebugEnabled()) {
									LOG.debug("Skipping PLU: " + value);
								}
								continue records;
							}
						} else if ("TAX_ID".equalsIgnoreCase(name)) {
							// Catalogs give the rate, not the register's tax id. For example,
							// "code:21" becomes 21.0 and is replaced by the id of the tax with
							// rate 21.0. With storeVAT false every rate maps to the taxfree tax
							// with rate 0.0. A rate with no matching tax throws ECRException,
							// which the generic catch turns into a logged, skipped record rather
							// than an aborted import.
							if (value != null && !value.isEmpty()) {
								value = stripCode(value);
								Double val = Double.valueOf(value);
								if (!storeVAT) {
									val = 0.0;
								}

								Tax tax = taxesByValue.get(val);
								if (tax == null) {
									throw new ECRException("Zboží (PLU " + lastPlu + ") se odkazuje na sazbu DPH, která není v pokladně nastavena: '"
											+ value + "'");
								} else {
									// id of tax
									value = tax.taxId.toString();
								}
							}
						} else if ("DPT_ID".equalsIgnoreCase(name)) {
							if (value != null && !value.isEmpty()) {
								// Departments were stored upper-cased and trimmed and loaded keyed
								// by name (asValue=true), so the catalog must give the department
								// name, not the register id. Unknown names are sent as an empty id.
								value = removeDiacritics(stripCode(value).toUpperCase().trim());
								DPT dpt = dptsByName.get(value);
								if (dpt != null) {
									value = dpt.id.toUpperCase(); // id of
																	// department
								} else {
									value = "";
								}
							}
						} else if ("UNIT_ID".equalsIgnoreCase(name)) {
							if (value != null && !value.isEmpty()) {
								// units were stored upper-cased and trimmed, too
								value = removeDiacritics(stripCode(value).toUpperCase().trim());
								UNIT unit = unitsByName.get(value);
								if (unit != null) {
									value = unit.unitId.toUpperCase(); // id of unit
								} else {
									value = "";
								}
							}
						}
						else if ("NAME".equalsIgnoreCase(name)) {
							// Among the columns not handled above, only NAME is changed; every
							// other column falls through and is sent as read.
							value = removeDiacritics(value);
						}

						// default
						ecr.dataAdd(value);
					}

					// The record is sent only after every column has been translated, so a failure
					// in any column means nothing is sent for that record.
					ecr.send();

					if (LOG.isDebugEnabled()) {
						LOG.debug(Arrays.toString(plu.entrySet().toArray()));
					}
				} catch (ECRItemIndexWrongException e) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(Arrays.toString(plu.entrySet().toArray()));
					}

					// A failure on one record is logged and printed, and the loop goes on with the
					// next record. Both catches still let rows grow, so failed records count
					// toward maxRows.
					LOG.error(e.getMessage(), e);
					System.err.println("Can't store PLU: " + lastPlu + ", error " + e.getMessage());

				} catch (Exception ex) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(Arrays.toString(plu.entrySet().toArray()));
					}

					LOG.error(ex.getMessage(), ex);
					System.err.println("Can't store PLU: " + lastPlu + ", error " + ex.getMessage());

				}
				rows++;
			}
		} finally {
			ecr.close();
			reader.close();
		}
	}

	/**
	 * Returns the SERVICE settings as header name to value, or null when the register type does
	 * not support SERVICE, in which case receivePLUs falls back to ecr.getNumber(). Values are
	 * paired by position with the action's own header, and a later record overwrites an earlier
	 * one with the same name.
	 */
	public static Map<String, String> getService(final ECRTool ecr) throws ECRException {
		Map<String, String> settings = null;
		LOG.debug("Reading SERVICE...");
		if (ecr.actionCorrect(ecr.configGet(ECRTool.ECR_TYPE), "SERVICE")) {
			settings = new HashMap<>();

			try {
				ecr.action("SERVICE", CLOSE_TYPE.NONE);

				while (ecr.receive()) {
					for (int i = 0; i < ecr.headCount(); i++) {
						settings.put(ecr.headGet(i), ecr.dataGet(i));
					}
				}
			}
			finally {
				ecr.close();
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("Read SERVICE: " + Arrays.toString(settings.entrySet().toArray()));
			}
		}
		else {
			LOG.info("SETTINGS is not supported.");
		}

		return settings;
	}

	/**
	 * Writes the register's PLU table and daily totals as one XML document on out. A talretro root
	 * holds one pokladni-pohyb record. Its item list holds one catalog item per PLU with a nonzero
	 * NUMBER, followed by general items for nonzero cash and check deposits and withdrawals. DAILY
	 * totals also become text lines in the record's poznam field. Taxes, departments and units are
	 * loaded first, keyed by id, to translate the ids each PLU carries.
	 */
	public static void receivePLUs(final ECRTool ecr, OutputStream out) throws ECRException, IOException, XMLStreamException {
		LOG.debug("Loading PLU...");

		final DataWriter writer = new XMLDataWriter(WSToXml.createXMLStreamWriter(out), null);
		writer.startObject("talretro");

		try {
			Map<String, Tax> vats = getDPH(ecr, null);
			Map<String, DPT> dpts = getDPT(ecr, false);
			Map<String, UNIT> units = getUNITS(ecr, false);
			Map<String, String> settings = getService(ecr);

			LOG.debug("Action PLU");
			ecr.action("PLU", CLOSE_TYPE.NONE);

			// Finds the column named NAME so records without a name can be skipped before anything
			// is built. Position 2 is used if the header has no NAME column.
			Map<Integer, String> headerNames = new HashMap<>();
			int posOfName = 2;

			for (int i = 0; i < ecr.headCount(); i++) {
				String name = ecr.headGet(i);
				headerNames.put(i, name);
				if (name.equals("NAME")) {
					posOfName = i;
				}
			}

			writer.startArray(null, "pokladni-pohyb");
			writer.startObject("pokladni-pohyb");

			writer.value("typPohybuK", "typPohybu.prijem");
			writer.value("formaUhrK", "formaUhr.hotove");

			// When settings were read, their ECR_NUMBER is used; if that key, or the fallback
			// number, is missing or empty, the number becomes "#".
			String ecrNumber = settings != null ? settings.get("ECR_NUMBER") : ecr.getNumber();
			if (StringUtils.isEmpty(ecrNumber)) {
				LOG.error("Missing CashDesk number.");
				ecrNumber = "#";
			}

			writer.value("typDokl", CODE + "REG-POKLADNA " + ecrNumber);

			writer.startArray("polozkyIntDokladu", "pokladni-pohyb-polozka");
			while (ecr.receive()) {
				String pluName = ecr.dataGet(posOfName);
				if (pluName == null || pluName.isEmpty()) {
					// empty name
					continue;
				}

				// Case-insensitive keys let the lookups below find columns whatever case the
				// register uses. Each column mapped to a named XML field is removed, while DPT_ID
				// and UNIT_ID are rewritten in place, so the final loop writes those two and every
				// unhandled column under its register name.
				Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				for (int i = 0; i < ecr.dataCount(); i++) {
					String name = ecr.headGet(i);
					String value = ecr.dataGet(i);

					map.put(name, value);
				}

				if (LOG.isDebugEnabled()) {
					LOG.debug("Loaded PLU: " + Arrays.toString(map.entrySet().toArray()));
				}


				String value;

				// NUMBER and AMOUNT default to 0 when absent or empty. A value that is not a
				// number throws NumberFormatException and ends the export.
				double number = 0;
				value = map.get("NUMBER");
				if (value != null && !value.isEmpty()) {
					number = Double.valueOf(value);
				}
				map.remove("NUMBER");

				double price = 0;
				value = map.get("AMOUNT");
				if (value != null && !value.isEmpty()) {
					price = Double.valueOf(value);
				}
				map.remove("AMOUNT");

				// items with zero quantity are skipped
				if (number == 0) {
					continue;
				}

				writer.startObject("pokladni-pohyb-polozka");
				writer.value("typPolozkyK", "typPolozky.katalog");
				writer.value("typCenyDphK", "typCeny.sDph");

				// quantity
				if (number == 0) {
					number = 1;
				}

				writer.value("mnozMj", number);
				// AMOUNT is divided by NUMBER to give the unit price: AMOUNT 30 with NUMBER 4
				// gives cenaMj 7.5.
				writer.value("cenaMj", price / number);

				// Builds the cenik reference from every known key. PLU 7 with barcode 123 gives
				// "[plu:7][plu:0007][ean:123]", carrying the id both as sent and padded to four
				// digits. A PLU_ID that is not a whole number throws NumberFormatException.
				String id = "";

				// stock item unique id
				value = map.get("PLU_ID");
				if (value != null && !value.isEmpty()) {
					writer.value("kodPlu", value);
					id += "[plu:" + value + "]";
					id += "[plu:" + String.format("%04d", Long.valueOf(value.trim())) + "]";
				}
				map.remove("PLU_ID");

				// barcode
				value = map.get("BARCODE");
				if (value != null && !value.isEmpty()) {
					writer.value("eanKod", value);
					id += "[ean:" + value + "]";
				}
				map.remove("BARCODE");

				// add id to "stock item"
				if (!id.isEmpty()) {
					writer.value("cenik", id);
				}

				// text description
				value = map.get("NAME");
				if (value != null && !value.isEmpty()) {
					writer.value("poznam", value);
				}
				map.remove("NAME");

				// vat
				value = map.get("TAX_ID");
				// A TAX_ID of 0, or an empty one, writes no szbDph. Any other id must be in the
				// TAX table loaded at the start, or the export stops with an ECRException. The
				// rate is written as the Double's text, e.g. 21.0.
				if (value != null && !value.isEmpty() && !"0".equals(value)) {
					Tax tax = vats.get(value);
					if (tax != null) {
						// VAT
						value = tax.taxValue.toString();
						writer.value("szbDph", value);
					}
					else {
						throw new ECRException("Unknown tax: " + value);
					}
				}
				map.remove("TAX_ID");

				// category
				value = map.get("DPT_ID");
				// Department and unit ids are replaced by the code prefix plus the upper-cased
				// name, so unit id 1 named ks becomes "code:KS".
				if (value != null && !value.isEmpty()) {
					value = CODE + dpts.get(value).name.toUpperCase();
					map.put("DPT_ID", value);
				}

				// merna jednotka
				value = map.get("UNIT_ID");
				if (value != null && !value.isEmpty()) {
					value = CODE + units.get(value).name.toUpperCase();
					map.put("UNIT_ID", value);
				}

				// Entries come out in the TreeMap's case-insensitive key order.
				for (Map.Entry<String, String> e : map.entrySet()) {
					writer.value(e.getKey(), e.getValue());
				}

				writer.endObject();
			}
			// Closes the PLU action before DAILY is opened on the same session.
			ecr.close();


			LOG.debug("Action DAILY");
			ecr.action("DAILY", CLOSE_TYPE.NONE);

			// DAILY values are taken by header position; when several records arrive, later values
			// overwrite earlier ones under the same name.
			Map<String, String> daily = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			while (ecr.receive()) {
				for (int i = 0; i < ecr.headCount(); i++) {
					daily.put(ecr.headGet(i), ecr.dataGet(i));
				}
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("Loaded DAILY: " + Arrays.toString(daily.entrySet().toArray()));
			}


			// Each total below is added to the note only when present and nonzero, as "label:
			// value" plus a newline. Values are doubles, so 5 prints as 5.0. Labels with a count
			// append the matching NUM_ value, which prints as null when absent.
			String scash;
			double cash;

			String poznamka = "";

			scash = daily.get("CASH_DRAWER");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Celkem hotovost v pokladně";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("CHECK_DRAWER");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Celkem šeků v pokladně";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("NETTO");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Celkový obrat bez daně";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("TAX");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Celková daň";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("NUM_VOID");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Celkem zrušených prodejů (hodnota " + daily.get("RVOID") + ")";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("CASH");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Prodejů v hotovosti (" + daily.get("NUM_CASH") + "x)";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("CREDIT");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Prodejů na kreditní karty (" + daily.get("NUM_CREDIT") + "x)";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("CHECK");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Prodejů šekem (" + daily.get("NUM_CHECK") + "x)";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("DISCOUNT");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Celkem slev (" + daily.get("NUM_DISCOUNT") + "x)";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("ADD-ON");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Celkem přirážek (" + daily.get("NUM_ADD-ON") + "x)";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("NUM_BILL");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Počet účtenek";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			scash = daily.get("NUM_BILL_FISCAL");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Počet fiskálních účtenek";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			// Cash and check deposits and withdrawals also become general items with rate 0 and
			// quantity 1, added to the same item list as the PLUs. Withdrawals are negated, so
			// PO_CASH 200 gives cenaMj -200.0.
			scash = daily.get("RA_CASH");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Vklad hotovosti (" + daily.get("NUM_RA_CASH") + "x)";
					poznamka += msg + ": " + cash + "\n";

					// add manual
					writer.startObject("pokladni-pohyb-polozka");
					writer.value("typPolozkyK", "typPolozky.obecny");
					writer.value("typCenyDphK", "typCeny.sDph");

					writer.value("szbDph", "0");
					writer.value("cenaMj", cash);
					writer.value("mnozMj", "1");
					writer.value("nazev", msg);

					writer.endObject();
				}
			}

			// Cash withdrawal: the same item as a deposit, but with the amount negated.
			scash = daily.get("PO_CASH");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Výběr hotovosti (" + daily.get("NUM_PO_CASH") + "x)";
					poznamka += msg + ": " + cash + "\n";

					// add manual
					writer.startObject("pokladni-pohyb-polozka");
					writer.value("typPolozkyK", "typPolozky.obecny");
					writer.value("typCenyDphK", "typCeny.sDph");

					writer.value("szbDph", "0");
					writer.value("cenaMj", -cash);
					writer.value("mnozMj", "1");
					writer.value("nazev", msg);

					writer.endObject();
				}
			}

			scash = daily.get("RA_CHECK");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Vklad šekem (" + daily.get("NUM_RA_CHECK") + "x)";
					poznamka += msg + ": " + cash + "\n";

					// add manual
					writer.startObject("pokladni-pohyb-polozka");
					writer.value("typPolozkyK", "typPolozky.obecny");
					writer.value("typCenyDphK", "typCeny.sDph");

					writer.value("szbDph", "0");
					writer.value("cenaMj", cash);
					writer.value("mnozMj", "1");
					writer.value("nazev", msg);

					writer.endObject();
				}
			}

			scash = daily.get("PO_CHECK");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Výběr šekem (" + daily.get("NUM_PO_CHECK") + "x)";
					poznamka += msg + ": " + cash + "\n";

					// add manual
					writer.startObject("pokladni-pohyb-polozka");
					writer.value("typPolozkyK", "typPolozky.obecny");
					writer.value("typCenyDphK", "typCeny.sDph");

					writer.value("szbDph", "0");
					writer.value("cenaMj", -cash);
					writer.value("mnozMj", "1");
					writer.value("nazev", msg);

					writer.endObject();
				}
			}

			scash = daily.get("REFUND");
			if (scash != null && !scash.isEmpty()) {
				cash = Double.valueOf(scash);
				if (cash != 0) {
					String msg = "Vrácení zboží (" + daily.get("NUM_REFUND") + "x)";
					poznamka += msg + ": " + cash + "\n";
				}
			}

			// The item array closes only after the general items, so they sit in the same list as
			// the PLU items; the note is then written on the record itself.
			writer.endArray();

			writer.value("poznam", poznamka);

			writer.endObject();
			writer.endArray();
			writer.endObject();

		} finally {
			// Runs on success and on failure, so the session and the XML writer are ended
			// whichever step threw.
			ecr.close();
			writer.close();
		}
	}

	/**
	 * Lists the register type names ECRTool reports, in its index order.
	 */
	public static Collection<String> getTypes(final ECRTool ecr) throws ECRException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < ecr.typeCount(); i++) {
			list.add(ecr.typeGet(i));
		}

		return list;
	}

	/**
	 * Runs DAILY_CLR only when the configured register type supports it, and does nothing
	 * otherwise. The PRINT column is always declared, but its value "1" is added only for types
	 * other than the two matched by isEuro200, so those types receive the header with no value.
	 */
	public static void closeDailySummary(final ECRTool ecr) throws ECRException {
		if (ecr.actionCorrect(ecr.configGet(ECRTool.ECR_TYPE), "DAILY_CLR")) {
			try {
				final boolean isPrintSettable = !isEuro200(ecr);

				LOG.debug("Action DAILY_CLR");
				ecr.action("DAILY_CLR", CLOSE_TYPE.NONE);

				ecr.headRemoveAll();
				ecr.headAdd("PRINT");

				if (isPrintSettable) {
					ecr.dataAdd("1");
				}
				ecr.send();
			}
			finally {
				ecr.close();
			}
		}
	}

	/**
	 * Monthly counterpart of closeDailySummary that always sends PRINT 1; reached through
	 * makeMonthlyClose.
	 */
	private static void makeMonthlySummary(final ECRTool ecr) throws ECRException, IOException {
		if (ecr.actionCorrect(ecr.configGet(ECRTool.ECR_TYPE), "MONTHLY_CLR")) {
			try {
				LOG.debug("Action MONTHLY_CLR");
				ecr.action("MONTHLY_CLR", CLOSE_TYPE.NONE);

				ecr.headRemoveAll();
				ecr.headAdd("PRINT");
				ecr.dataAdd("1");
				ecr.send();
			}
			finally {
				ecr.close();
			}
		}
	}

	/**
	 * Runs PLU_CLR with PRINT and ONLINE_PLU both set to 1, when the register type supports it.
	 */
	public static void makePLUClose(final ECRTool ecr) throws ECRException, IOException {
		if (ecr.actionCorrect(ecr.configGet(ECRTool.ECR_TYPE), "PLU_CLR")) {
			try {
				LOG.debug("Action PLU_CLR");
				ecr.action("PLU_CLR", CLOSE_TYPE.NONE);

				ecr.headRemoveAll();
				ecr.headAdd("PRINT");
				ecr.headAdd("ONLINE_PLU");
				ecr.dataAdd("1");
				ecr.dataAdd("1");
				ecr.send();
			}
			finally {
				ecr.close();
			}
		}
	}

	/**
	 * Runs the daily clear, waits, then runs the PLU clear. The wait is on the ECR class monitor
	 * for up to 30 seconds and can end early if another thread notifies ECR.class. An interrupted
	 * wait is logged, and the PLU clear still runs.
	 */
	public static void makeDailyClose(final ECRTool ecr, CLOSE_TYPE closeType) throws ECRException, IOException {
		// 1. close daily (print = 1)
		closeDailySummary(ecr);

		synchronized (ECR.class) {
			try {
				ECR.class.wait(30 * 1000);
			} catch (InterruptedException ex) {
				LOG.error(ex.getMessage(), ex);
			}
		}

		makePLUClose(ecr);
	}

	public static void makeMonthlyClose(final ECRTool ecr, CLOSE_TYPE closeType) throws ECRException, IOException {
		// month close
		makeMonthlySummary(ecr);
	}

	/**
	 * Writes DAILY as comma-separated UTF-8 CSV: first the header names, then one line per record,
	 * with values in header order. The caller's closeType is passed to the action. When DAILY is
	 * unsupported, nothing is written and the CsvWriter is never created, so out stays untouched.
	 */
	public static void getDailySummary(final ECRTool ecr, OutputStream out, CLOSE_TYPE closeType) throws ECRException, IOException {
		if (ecr.actionCorrect(ecr.configGet(ECRTool.ECR_TYPE), "DAILY")) {
			CsvWriter writer = new CsvWriter(out, ',', Charset.forName("utf-8"));
			try {
				ecr.action("DAILY", closeType);
				for (int i = 0; i < ecr.headCount(); i++) {
					String name = ecr.headGet(i);
					writer.write(name);
				}
				writer.endRecord();

				while (ecr.receive()) {
					for (int i = 0; i < ecr.dataCount(); i++) {
						String value = ecr.dataGet(i);
						writer.write(value);
					}

					writer.endRecord();
				}
			}
			finally {
				ecr.close();
				writer.close();
			}
		}
	}

	public static void downloadTextJournal(final ECRTool ecr, final PrintWriter out) throws ECRException, IOException {
		downloadTextJournal(ecr, out, CLOSE_TYPE.NONE);
	}

	/**
	 * Streams the first column of each JOURNAL record to out as a line, flushing after each so
	 * output appears as it arrives. out may be null, in which case records are read and dropped.
	 * out is closed at the end, but only when the action is supported; otherwise it stays open for
	 * the caller.
	 */
	public static void downloadTextJournal(final ECRTool ecr, final PrintWriter out, CLOSE_TYPE closeType) throws ECRException, IOException {
		if (ecr.actionCorrect(ecr.configGet(ECRTool.ECR_TYPE), "JOURNAL")) {
			try {
				LOG.debug("Action JOURNAL");
				ecr.action("JOURNAL", closeType);

				ecr.headRemoveAll();
				ecr.headAdd("LINE");

				while (ecr.receive()) {
					for (int i = 0; i < ecr.dataCount(); i++) {
						String line = ecr.dataGet(0);
						if (out != null) {
							out.println(line);
							out.flush();
						}
					}
				}
			}
			finally {
				ecr.close();
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * Same streaming as downloadTextJournal, but for the RECEIPT action; out is again closed only
	 * when the action is supported.
	 */
	public static void downloadBinaryJournal(final ECRTool ecr, final PrintWriter out, CLOSE_TYPE closeType) throws ECRException, IOException {
		if (ecr.actionCorrect(ecr.configGet(ECRTool.ECR_TYPE), "RECEIPT")) {
			try {
				LOG.debug("Action RECEIPT");
				ecr.action("RECEIPT", closeType);

				ecr.headRemoveAll();
				ecr.headAdd("LINE");

				while (ecr.receive()) {
					for (int i = 0; i < ecr.dataCount(); i++) {
						String line = ecr.dataGet(0);
						if (out != null) {
							out.println(line);
							out.flush();
						}
					}
				}
			}
			finally {
				ecr.close();
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * Prints an action's column names to out, using packets when the session uses the app protocol
	 * and the action header otherwise. Both paths close out through their PrintWriter.
	 */
	public static void readHeaderForAction(final ECRTool ecr, String action, PrintStream out) throws ECRException, IOException {
		if (ecr.isAppProtocol()) {
			readHeaderForActionApp(ecr, action, out);
		} else {
			readHeaderForActionEcr(ecr, action, out);
		}
	}

	private static void readHeaderForActionEcr(final ECRTool ecr, String action, PrintStream out) throws ECRException, IOException {
		PrintWriter ps = null;

		try {
			ps = new PrintWriter(out);

			ps.write("\nReading header for " + action + " :\n");
			ecr.action(action, CLOSE_TYPE.NONE);
			for (int i = 0; i < ecr.headCount(); i++) {
				String name = ecr.headGet(i);
				ps.write(name + ";");
			}

		} finally {
			ecr.close();
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Sends a P_GETHEAD packet with the action name in place of P_ACTION and prints each returned
	 * data item. This path opens no action and never calls ecr.close.
	 */
	private static void readHeaderForActionApp(final ECRTool ecr, String action, PrintStream out) throws ECRException, IOException {
		PrintWriter ps = null;

		try {
			ps = new PrintWriter(out);

			ps.write("\nReading values for " + action + " :\n");
			ECRTool.Packet p =  ecr.send(ECRTool.Packet.fromString(ECRTool.P_GETHEAD.replace(ECRTool.P_ACTION, action)));
			for (String s : p.getData()) {
				ps.write(s + ";");
			}

		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Prints every record of an action to out, through packets or through the action session
	 * depending on the protocol; out ends up closed either way.
	 */
	public static void readValuesForAction(final ECRTool ecr, String action, PrintStream out) throws ECRException, IOException {
		if (ecr.isAppProtocol()) {
			readValuesForActionApp(ecr, action, out);
		} else {
			readValuesForActionEcr(ecr, action, out);
		}
	}

	/**
	 * Writes each column as a "name:value;" line, and adds an empty line after each record.
	 */
	private static void readValuesForActionEcr(final ECRTool ecr, String action, PrintStream out) throws ECRException, IOException {
		PrintWriter ps = null;

		try {
			ps = new PrintWriter(out);

			ps.write("\nReading values for " + action + " :\n");

			ecr.action(action, CLOSE_TYPE.NONE);
			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String name = ecr.headGet(i);
					String value = ecr.dataGet(i);

					ps.write(name + ":" + value + ";" + "\n");
				}
				ps.write("\n");
			}

		} finally {
			ecr.close();
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Reads records one by one over the app protocol. readCount gives the record count; then the
	 * header is fetched, its first item is dropped, and the remaining names are sent back
	 * tab-joined in a P_SETHEAD packet before any record is fetched. Records are requested with
	 * 1-based indexes, so a count of 3 requests 1, 2 and 3. When the count is 0, only the count
	 * line is written.
	 */
	private static void readValuesForActionApp(final ECRTool ecr, String action, PrintStream out) throws ECRException, IOException {
		PrintWriter ps = null;

		try {
			ps = new PrintWriter(out);
			ps.write("\nReading values for " + action + " :");

			int count = ecr.readCount(action);

			ps.write("\nCount: " + count + "\n");

			// get header
			if (count > 0) {
				ECRTool.Packet pGetHead = ecr.send(ECRTool.Packet.fromString(ECRTool.P_GETHEAD.replace(ECRTool.P_ACTION, action)));

				// skip action
				List<String> data = pGetHead.getData();
				data.remove(0);
				String param = org.apache.commons.lang3.StringUtils.join(data, '\t');

				ECRTool.Packet pSetHead = ECRTool.Packet.fromString(ECRTool.P_SETHEAD.replace(ECRTool.P_ACTION, action).replace(ECRTool.P_PARAM, param));
				ecr.send(pSetHead);

				// read values
				for (int i = 1; i <= count; i++) {
					ECRTool.Packet pGetRec = ecr.send(ECRTool.Packet.fromString(ECRTool.P_GETREC.replace(ECRTool.P_ACTION, action).replace(ECRTool.P_INDEX, "" + i)));
					for (String s : pGetRec.getData()) {
						ps.write(s + ";");
					}

					ps.write("\n");
				}
			}
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Each payment is sent as a type "5" record. CARD sends the trimmed card number with DPT 2,
	 * CASH sends an empty name with DPT 0, and CHECK an empty name with DPT 1.
	 */
	public static void paymentOnline(final ECRTool ecr, List<Payment> payments) throws ECRException {

		// In testing mode, an extra ONLINE record with Type 13 and PLU_id 1 is sent before the
		// payments.
		if (ecr.isTestingMode()) {
			//printing facture test - sale 1 PLU for payment
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id");
			ecr.dataAdd("13");
			ecr.dataAdd("1");
			ecr.send();
		}

		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		// The header has five columns, and each payment adds five values: type, name, DPT_ID,
		// TAX_ID and amount. An amount of -10.5 is sent as "10.5". This method does not call
		// close; closeSale does.
		ecr.headAdd("Type;NAME;DPT_ID;TAX_ID;PRICE;");

		for (Payment p : payments) {
			ecr.dataAdd("5");

			switch (p.paymentType) {
				case CARD: {
					final String cisloKarty = org.apache.commons.lang3.StringUtils.trimToEmpty(p.getCardNumber());
					ecr.dataAdd(cisloKarty);
					ecr.dataAdd("2"); //DPT_ID of credit card payment
					break;
				}
				case CASH: {
					ecr.dataAdd("");
					ecr.dataAdd("0"); //DPT_ID of cash payment
					break;
				}
				case CHECK: {
					ecr.dataAdd("");
					ecr.dataAdd("1"); //DPT_ID of check payment
					break;
				}
				default:
					break;
			}
			ecr.dataAdd("0"); //TAX_ID that means no tax
			ecr.dataAdd(p.getAmount().abs() + "");
			ecr.send();
		}
	}

	/**
	 * Sends sale lines, then discount lines, over ONLINE. Lines with a negative total are removed
	 * from the caller's items list, which is changed in place. They are sent after the sales as
	 * Type 7 records whose last value is the absolute total, so price 1.5 × quantity -2 sends 3.0.
	 * Sale lines send absolute price and quantity with the tax and unit ids, so each needs a
	 * non-null tax and unit. The session is left open.
	 */
	public static void saleItemOnline(final ECRTool ecr, List<SaleItem> items) throws ECRException {

		if (ecr.isTestingMode()) {
			//printing facture test - sale 1 PLU for payment
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id");
			ecr.dataAdd("13");
			ecr.dataAdd("1");
			ecr.send();
		}

		List<SaleItem> discountItems = new ArrayList<>();
		Iterator<SaleItem> it = items.iterator();

		while (it.hasNext()) {
			SaleItem i = it.next();

			if (!i.isSale()) {
				discountItems.add(i);
				it.remove();
			}
		}

		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		ecr.headAdd("Type;Name;Price;Number;TAX_id;Unit_id");
		for (SaleItem i : items) {
			ecr.dataAdd("1");
			ecr.dataAdd(i.getDescription());
			ecr.dataAdd(i.getUnitPrice().abs() + "");
			ecr.dataAdd(i.getQuantity().abs() + "");
			ecr.dataAdd(i.getTax().getTaxId());
			ecr.dataAdd(i.getUnit().getUnitId());
			ecr.send();
		}

		// The discount header is set only when there are discounts; with none, the sale action
		// stays as the last one opened.
		if (!discountItems.isEmpty()) {
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id;Unit_id;DPT_id;TAX_id;Number");
		}

		for (SaleItem i : discountItems) {
			BigDecimal discount = i.getUnitPrice().multiply(i.getQuantity()).abs();
			ecr.dataAdd("7");
			ecr.dataAdd("1");
			ecr.dataAdd("1");
			ecr.dataAdd("1");
			ecr.dataAdd("1");
			ecr.dataAdd(discount + "");
			ecr.send();
		}
	}

	/**
	 * Sends each item as a Type 2 record with absolute price, absolute quantity and its tax id.
	 * There is no unit column, each item needs a non-null tax, and the session is left open.
	 */
	public static void refundItemOnline(final ECRTool ecr, List<SaleItem> items) throws ECRException {
		if (ecr.isTestingMode()) {
			//printing facture test - sale 1 PLU for payment
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id");
			ecr.dataAdd("13");
			ecr.dataAdd("1");
			ecr.send();
		}

		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		ecr.headAdd("Type;Name;Price;Number;TAX_id");
		for (SaleItem i : items) {
			ecr.dataAdd("2");
			ecr.dataAdd(i.getDescription());
			ecr.dataAdd(i.getUnitPrice().abs() + "");
			ecr.dataAdd(i.getQuantity().abs() + "");
			ecr.dataAdd(i.getTax().getTaxId());
			ecr.send();
		}
	}

	/**
	 * Sends a single Type 3 record on a fresh ONLINE action and closes the session; it is the only
	 * online method here that closes.
	 */
	public static void closeSale(final ECRTool ecr) throws ECRException {
		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		ecr.headAdd("Type");
		ecr.dataAdd("3");
		ecr.send();

		ecr.close();
	}

	/**
	 * Sells 10 × 1.5 of a test item and pays 10.5 by card. The register needs a VAT tax with id
	 * "1" and a unit with id "1"; if either is missing, the item's tax or unit is null and
	 * saleItemOnline fails. The tax and unit loads close the session before the sale starts, and
	 * the final close runs even on failure.
	 */
	public static void printTestOnline(final ECRTool ecr, PrintStream out) throws ECRException, IOException {
		PrintWriter ps = null;

		try {
			ps = new PrintWriter(out);
			ps.write("\nPrinting online test:\n");

			List<SaleItem> items = new ArrayList<>();
			Map<String, Tax> dphsPokl = getDPH(ecr, TAX_TYPE.VAT);
			Map<String, UNIT> units = getUNITS(ecr, false);

			SaleItem item = new SaleItem();
			item.setDescription("Banan TEST");
			item.setQuantity(BigDecimal.TEN);
			item.setUnitPrice(BigDecimal.valueOf(1.5));
			item.setTax(dphsPokl.get("1"));
			item.setUnit(units.get("1"));
			items.add(item);

			saleItemOnline(ecr, items);

			List<Payment> payments = new ArrayList<>();
			Payment payment = new Payment(BigDecimal.valueOf(10.5), "123***", PAYMENT_TYPE.CARD);
			payments.add(payment);
			paymentOnline(ecr, payments);
		}
		finally {
			ecr.close();
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Replays blocks of commands read from a UTF-8 text. Each block is a line with the action
	 * name, a line with its header, then data lines up to and including the next empty line or the
	 * end of input. The lines "PLU", "PLU_ID,NAME", "1,A" and "" form one block with two data
	 * lines. Each block becomes a CSV of header plus data and is sent through setupHeaders and
	 * writeRows. A block with no data line before the input ends is dropped, and the session is
	 * closed once, after all blocks.
	 */
	public static void processCommandsFromCsv(final ECRTool ecr, InputStream in, PrintStream out) throws ECRException, IOException {
		PrintWriter ps = null;
		try {
			ps = new PrintWriter(out);
			ps.println("\nPrinting online test from CSV:");
			List<String> lines = WSFileUtil.readAllLines(in, Charset.forName("utf-8"));

			List<ActionData> actionDatas = new ArrayList<>();
			List<String> data = new ArrayList<>();
			ActionData actionData = new ActionData();

			// read all commands
			int linesSize = lines.size();
			for (int i = 0; i < linesSize; i++) {
				String line = lines.get(i);

				// A new ActionData takes the first line as the action and the second as the
				// header, even when either line is empty.
				if (actionData.getAction() == null) {
					actionData.setAction(line);
				} else if (actionData.getHeader() == null) {
					actionData.setHeader(line);
				} else {
					data.add(line);

					if (line.isEmpty() || i == linesSize - 1) {
						// add all data
						actionData.setData(data);
						actionDatas.add(actionData);

						// next set
						actionData = new ActionData();
						data = new ArrayList<>();
					}
				}
			}

			// perform commands
			for (ActionData ad : actionDatas) {
				ps.println("Processing action " + ad.getAction() + " with header: " + ad.getHeader() + ", data lines count: " + ad.getDataSize());
				if (LOG.isDebugEnabled()) {
					LOG.debug(ad);
				}

				ecr.action(ad.getAction(), CLOSE_TYPE.NONE);

				// add header to top
				byte[] bytes = ArrayUtils.addAll(ad.getHeaderBytes(), ad.getDataBytes());

				// write data
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				// getHeaderBytes ends with a newline, so the data lines start on the CSV's second
				// line and setupHeaders reads the block's header. setupHeaders also replaces the
				// previous block's columns.
				CsvReader reader = new CsvReader(bais, Charset.forName("utf-8"));
				setupHeaders(reader, ecr);
				writeRows(reader, ecr, -1);
			}

		}
		finally {
			ecr.close();
			if (ps != null) {
				ps.close();
			}
		}
	}


	/**
	 * One replay block from processCommandsFromCsv: the action name, the header line and the data
	 * lines that follow them.
	 */
	public static class ActionData {

		private String action;
		private String header;
		private List<String> data;

		public ActionData() {
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getHeader() {
			return header;
		}

		public byte[] getHeaderBytes() {
			if (header == null) {
				return null;
			}
			return (header + "\n").getBytes(Charset.forName("utf-8"));
		}

		public void setHeader(String header) {
			this.header = header;
		}

		public List<String> getData() {
			return data;
		}

		public void setData(List<String> data) {
			this.data = data;
		}

		/**
		 * Joins the data lines with newlines and adds no trailing newline; returns null when no
		 * data was set.
		 */
		public byte[] getDataBytes() {
			if (data == null) {
				return null;
			}
			return (StringUtils.join(data, "\n")).getBytes(Charset.forName("utf-8"));
		}

		public int getDataSize() {
			if (data == null) {
				return 0;
			}
			return data.size();
		}

		@Override
		public String toString() {
			return "ActionData{" +
					"action='" + action + '\'' +
					", header='" + header + '\'' +
					", data=" + StringUtils.join(data, ";") +
					'}';
		}
	}
}
