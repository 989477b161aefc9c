/*
 * Immutable wrapper for a file handed back to a client: name, content type, data stream, byte size
 * and disposition. The byte-array constructors wrap the array in a stream and take its length as
 * the size, while the stream constructors leave size at -1 unless one is given. Every constructor
 * funnels into the five-argument one, and ATTACHMENT is the default disposition.
 */
package cz.talretro.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * obal pro mnoha technickych ohledu obtizne vraceni filu z mnoha techniclkych vymozenost
 * 
 *
 */
public final class FileResult {

  public static enum DispositionType {ATTACHMENT, INLINE};
  /** Nazev souboru */
  public final String fileName;

  /** Tpy obsahu */
  public final String contentType;

  /** Streamovana data */
  public final InputStream data;

  /** Velikost souboru. -1 pokud nevime velikost dopredu */
  public final long size;
  
  public final DispositionType dispositionType;  

  public FileResult(
      final String fileName,
      final String contentType,
      final byte[] data) {
        // A null array throws NullPointerException here, because data.length is read.
        this(fileName, contentType, new ByteArrayInputStream(data), data.length, DispositionType.ATTACHMENT);
  } 
  
  public FileResult(
	      final String fileName,
	      final String contentType,
	      final byte[] data, DispositionType dispositionType) {
	        this(fileName, contentType, new ByteArrayInputStream(data), data.length, dispositionType);
	  } 

  public FileResult(
      final String fileName,
      final String contentType,
      final InputStream data) {
    this(fileName, contentType, data, -1L, DispositionType.ATTACHMENT);
  }

  public FileResult(
      final String fileName,
      final String contentType,
      final InputStream data,
      final long size) {
    this(fileName, contentType, data, size, DispositionType.ATTACHMENT);

  }

  public FileResult(
	      final String fileName,
	      final String contentType,
	      final InputStream data,
	      final long size,
	      DispositionType dispositionType) {
	    this.fileName = fileName;
	    this.contentType = contentType;
	    this.data = data;
	    // Any negative size becomes -1, so -5 is stored as -1, and callers need test only for -1
	    // as unknown.
	    this.size = size < 0 ? -1 : size;
	    this.dispositionType = dispositionType;
	  }

}
