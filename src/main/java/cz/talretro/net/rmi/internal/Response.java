/*
 * Serializable outcome of one remote call; RemoteStubCaller's own failure entries carry a null
 * value and a RemoteException.
 */
package cz.talretro.net.rmi.internal;

import java.io.Serializable;
import java.rmi.RemoteException;

public final class Response implements Serializable {
	private static final long serialVersionUID = 1L;

	public final Object returnValue;
	public final RemoteException exception;

	public Response(Object returnValue, RemoteException exception) {
		this.returnValue = returnValue;
		this.exception = exception;
	}
		
}
