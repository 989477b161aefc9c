/*
 * Serializable pair of a facade name and a class name, both fixed at construction and read through
 * getters.
 */
package cz.talretro.net.rmi.internal;

import java.io.Serializable;

/**
 * Used for passing remote stub through Mini RMI
 *
 */
public class RemoteStubWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	protected final String facadeName;
	protected final String clazz;

	public RemoteStubWrapper(String facadeName, String clazz) {
		this.facadeName = facadeName;
		this.clazz = clazz;
	}

	public String getFacadeName() {
		return facadeName;
	}

	public String getClazz() {
		return clazz;
	}
}
