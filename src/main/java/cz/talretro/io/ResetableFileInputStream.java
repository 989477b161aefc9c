/*
 * A file input stream that deletes its file on close unless told otherwise. resetStream rewinds a
 * stream either by reopening that file or by calling reset.
 */
package cz.talretro.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ResetableFileInputStream extends FileInputStream {

	private File tempFile;

	private boolean destroyOnClose;

	public ResetableFileInputStream(File file) throws FileNotFoundException {
		super(file);
		tempFile = file;
		destroyOnClose = true;
	}

	@Override
	public void close() throws IOException {
		super.close();
		if (destroyOnClose) {
			destroy();
		}
	}

	public void destroy() {
		if (null != tempFile) {
			tempFile.delete();
		}
	}

	public void setDestroyOnClose(boolean destroyOnClose) {
		this.destroyOnClose = destroyOnClose;
	}

	public static InputStream resetStream(InputStream is) throws IOException {
		// Rewinding here means a fresh stream over the same file from byte zero. The old stream is
		// closed without deleting the file, and the duty to delete passes to the new one.
		if (is instanceof ResetableFileInputStream) {
			ResetableFileInputStream rfis = (ResetableFileInputStream) is;
			is = new ResetableFileInputStream(rfis.tempFile);
			((ResetableFileInputStream)is).setDestroyOnClose(rfis.destroyOnClose);
			// The old close keeps the file; the new stream deletes it on close as the old one would.
			rfis.setDestroyOnClose(false);
			rfis.close();
		}
		else if (!is.markSupported()) {
			throw new IOException("Nepodporovany typ InputStreamu. Neni "+ ResetableFileInputStream.class.getName() +" ani nepodporuje resetovani.");
		}
		else {
			// Returns to the stream's mark; streams such as ByteArrayInputStream start with the
			// mark at position zero.
			is.reset();
		}
		
		return is;
	}

}
