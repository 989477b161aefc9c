/*
 * Reads a DBF table from a stream, forward only. The constructor parses the 32-byte header and the
 * field descriptors, then skips to the first record. Each nextRecord call reads one record and
 * converts every field according to its type letter. Memo fields hold a block number. The first
 * memo value read loads the whole stream set by setMemoInputStream into memory, and later memo
 * values index into that array. Without that stream, memo values come back null.
 */
package cz.talretro.stapler.export.xml2dbf;

import com.linuxense.javadbf.DBFField;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Reads the records of a DBF file one by one, with the text of memo fields taken from a memo stream:
 * a dBase .dbt (512-byte blocks, text ending in 0x1A) or, for a FoxPro table, an .fpt (block size in
 * its header, each block starting with its type and length).
 */
public class DBFReader extends DBFBase {

	private static final int DBT_BLOCK_SIZE = 512;

	private final DataInputStream in;
	private final boolean foxPro;
	private final int recordCount;
	private final List<DBFField> fields = new ArrayList<DBFField>();
	private int recordsRead = 0;
	private InputStream memoIn;
	private byte[] memo;

	public DBFReader(InputStream in) throws DBFException {
		this.in = new DataInputStream(in);
		try {
			byte[] header = new byte[32];
			this.in.readFully(header);
			int version = header[0] & 0xFF;
			// Version bytes 0xF5 and 0x30 to 0x32 select the FoxPro memo layout in readMemo; every
			// other version reads memos in the .dbt layout.
			foxPro = version == 0xF5 || version == 0x30 || version == 0x31 || version == 0x32;
			// The record count is the 4 bytes at offset 4 and the header length the 2 bytes at
			// offset 8, both little-endian.
			recordCount = littleEndian(header, 4, 4);
			int headerLength = littleEndian(header, 8, 2);
			// Counts the bytes consumed so far, so that the rest of the declared header can be
			// skipped once the descriptors are read.
			int read = header.length;
			byte[] descriptor = new byte[32];
			while (true) {
				int first = this.in.read();
				read++;
				// Descriptors are 32 bytes each and end at the 0x0D terminator. End of stream also
				// ends the list, keeping the fields read so far.
				if (first == 0x0D || first < 0) {
					break;
				}
				descriptor[0] = (byte) first;
				this.in.readFully(descriptor, 1, 31);
				read += 31;
				int nameLength = 0;
				// The name takes up to 11 bytes and stops at the first zero byte. The type letter
				// is at offset 11 and the length at offset 16, read unsigned so that lengths up to
				// 255 work.
				while (nameLength < 11 && descriptor[nameLength] != 0) {
					nameLength++;
				}
				DBFField field = new DBFField();
				field.setName(new String(descriptor, 0, nameLength, "ISO-8859-1"));
				field.setFieldLength(descriptor[16] & 0xFF);
				field.setDataType(descriptor[11]);
				fields.add(field);
			}
			// Skips any bytes between the terminator and the declared header length. Math.max
			// keeps the skip from going negative when the header length is smaller than what was
			// read. A stream shorter than that ends up as a DBFException.
			IOUtils.skipFully(this.in, Math.max(0, headerLength - read));
		} catch (IOException e) {
			throw new DBFException("Chybná hlavička DBF souboru", e);
		}
	}

	/**
	 * Builds the value from the highest-addressed byte down. For example, bytes 10 27 00 00 give
	 * 0x2710, which is 10000.
	 */
	private static int littleEndian(byte[] data, int offset, int length) {
		int value = 0;
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	/**
	 * Reads the first byte as the most significant, the order used inside .fpt memo files. For
	 * example, bytes 00 00 02 00 give 512.
	 */
	private static int bigEndian(byte[] data, int offset, int length) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	public void setMemoInputStream(InputStream memoIn) {
		this.memoIn = memoIn;
	}

	public DBFField getField(int index) {
		return fields.get(index);
	}

	/**
	 * The next record that is not deleted, or null at the end of the file.
	 */
	public Object[] nextRecord() throws DBFException {
		try {
			// The header's record count bounds the loop, so bytes after the last record are never
			// parsed. Deleted records still count and are read in full, which keeps the stream
			// aligned on record boundaries.
			while (recordsRead < recordCount) {
				int flag = in.read();
				// END_OF_DATA from DBFBase, or the end of the stream, ends reading before the
				// count is reached.
				if (flag < 0 || flag == END_OF_DATA) {
					return null;
				}
				recordsRead++;
				Object[] record = new Object[fields.size()];
				for (int i = 0; i < record.length; i++) {
					byte[] data = new byte[fields.get(i).getFieldLength()];
					in.readFully(data);
					record[i] = toValue(fields.get(i).getDataType(), data);
				}
				// The flag '*' marks a deleted record. Its values are thrown away and the loop
				// moves on to the next record.
				if (flag != '*') {
					return record;
				}
			}
			return null;
		} catch (EOFException e) {
			return null;
		} catch (IOException e) {
			throw new DBFException("Chyba čtení DBF souboru", e);
		}
	}

	private Object toValue(byte type, byte[] data) throws IOException {
		// Every field is first decoded as text in DBFBase's characterSetName. A binary 4-byte memo
		// field is decoded too, but that text is not used.
		String text = new String(data, characterSetName);
		switch (type) {
		// Dates are stored as YYYYMMDD. A value whose trimmed length is not 8, such as a blank
		// one, gives null. The month is reduced by one because GregorianCalendar counts months
		// from zero.
		case 'D':
			if (text.trim().length() != 8) {
				return null;
			}
			return new GregorianCalendar(Integer.parseInt(text.substring(0, 4)),
					Integer.parseInt(text.substring(4, 6)) - 1, Integer.parseInt(text.substring(6, 8)))
					.getTime();
		case 'N':
		case 'F':
			// Numeric and float fields parse their trimmed text; blank or non-numeric text gives
			// null.
			try {
				return new BigDecimal(text.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		case 'L':
			// Y, y, T or t is true; N, n, F or f is false; anything else, such as '?' or a blank,
			// gives null.
			if ("YyTt".indexOf(text.charAt(0)) >= 0) {
				return Boolean.TRUE;
			}
			return "NnFf".indexOf(text.charAt(0)) >= 0 ? Boolean.FALSE : null;
		case 'M':
			// A 4-byte memo field stores its block number as a little-endian integer. Other widths
			// hold it as decimal text, so "        12" gives block 12.
			return readMemo(data.length == 4 ? littleEndian(data, 0, 4) : parseBlock(text));
		default:
			return text;
		}
	}

	/**
	 * Blank or unparseable text gives block 0, which readMemo treats as no memo.
	 */
	private static int parseBlock(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String readMemo(int block) throws IOException {
		// A block number of 0 or less means the field has no memo text.
		if (block <= 0 || memoIn == null) {
			return null;
		}
		if (memo == null) {
			memo = IOUtils.toByteArray(memoIn);
		}
		if (foxPro) {
			// The FoxPro block size is the big-endian 2 bytes at offset 6 of the memo file. Each
			// block starts with 4 bytes of type and 4 bytes of length. With a block size of 64,
			// block 3 starts at byte 192 and its text at byte 200.
			int blockSize = bigEndian(memo, 6, 2);
			int start = block * blockSize;
			int length = bigEndian(memo, start + 4, 4);
			return new String(memo, start + 8, length, characterSetName);
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// In .dbt files the text runs from block × 512 until END_OF_DATA or the end of the memo
		// bytes; block 2, for example, starts at byte 1024.
		for (int i = block * DBT_BLOCK_SIZE; i < memo.length && memo[i] != END_OF_DATA; i++) {
			text.write(memo[i]);
		}
		return text.toString(characterSetName);
	}
}
