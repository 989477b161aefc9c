/*
 * WSNotAuthorizedException subtype, built only with a message.
 */
package cz.talretro.service;

public class WSBlockedException extends WSNotAuthorizedException {

	private static final long serialVersionUID = 3774193418590965157L;

	public WSBlockedException(String message) {
		super(message);
	}

}
