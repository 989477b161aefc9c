/*
 * Serializable request naming a remote method, its argument values and their parameter type names.
 */
package cz.talretro.net.rmi.internal;

import java.io.Serializable;

public final class MethodCall implements Serializable {
	private static final long serialVersionUID = -1875375951957295286L;
	public static final String MINIRMI_CONTENT_TYPE = "application/talretro-rmi";

	public final String methodName;
	public final Object[] parameters;
	/**
	 * Index-aligned with parameters: entry i names the declared type of argument i.
	 */
	public final String[] paramClassNames;

	public MethodCall(String methodName, Object[] parameters, String[] paramClassNames) {
		this.methodName = methodName;
		this.parameters = parameters;
		this.paramClassNames = paramClassNames;
	}
}
