/*
 * Holds a JavaScript content stream that is fixed at construction; the class never reads or closes
 * it.
 */
package cz.talretro.api;

import java.io.InputStream;

/**
 * Drzak na JavaScript content
 * 
 *
 */
public class JavaScriptContentWrapper {
	private InputStream content;

	public InputStream getContent() {
		return content;
	}
	public JavaScriptContentWrapper(InputStream content) {
		super();
		this.content = content;
	}

}
