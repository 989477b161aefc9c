/*
 * Checked exception with no fields or constructors of its own.
 */
package cz.talretro.service;

public class WSAlreadyAuthenticatedException extends Exception {
	private static final long	serialVersionUID	= -7944814515411490303L;
}
