/*
 * Unchecked exception that carries only a message.
 */
package cz.talretro.service;

public class UnsupportedOutputFormatException extends RuntimeException{

	
	public UnsupportedOutputFormatException(String message) {
		super(message);
	}
	
	
}
