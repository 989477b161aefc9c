/*
 * Buffers written bytes in memory and, once the buffer grows past OFFLOAD_THRESHOLD, appends it to
 * a temporary file and empties it. This keeps memory near one mebibyte plus the latest write.
 * getData hands back everything written, from the buffer or from the file.
 */
package cz.talretro.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayIfExceedFileOutputStream extends OutputStream {

	public static final int OFFLOAD_THRESHOLD = 1 * 1024 * 1024;

	private FileOutputStream fos;
	private ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	private File tempFile;

	@Override
	public void write(int b) throws IOException {
		baos.write(b);
		offloadIfNecessary();

	}

	@Override
	public void write(byte[] b) throws IOException {
		baos.write(b);
		offloadIfNecessary();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		baos.write(b, off, len);
		offloadIfNecessary();
	}

	@Override
	public void flush() throws IOException {
		if (fos != null) {
			fos.flush();
		}
	}

	public int length() {
		int result = baos.size();
		if (fos != null) {
			result = (int)(result + tempFile.length());
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		if (null != fos) {
			// Moves the bytes still buffered, at most the threshold, into the file before closing
			// so the file holds everything. With no file, close does nothing and the data stays in
			// memory.
			offload();
			fos.flush();
			fos.close();
		}
	}

	public InputStream getData() throws IOException {
		if (null != fos) {
			close();
			// The returned stream deletes the temporary file when it is closed.
			return new ResetableFileInputStream(tempFile);
		}
		else {
			return new ByteArrayInputStream(baos.toByteArray());
		}
	}

	private void offloadIfNecessary() throws IOException {
		if (baos.size() > OFFLOAD_THRESHOLD) {
			if (null == fos) {
				tempFile = File.createTempFile("response", ".baos");
				fos = new FileOutputStream(tempFile);
			}
			offload();
		}
	}

	private void offload() throws IOException {
		baos.writeTo(fos);
		baos.reset();
	}
}
