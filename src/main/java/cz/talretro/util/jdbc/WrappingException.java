/*
 * Unchecked carrier that TxProxy uses to pass any throwable out of its transaction callback.
 */
package cz.talretro.util.jdbc;

final class WrappingException extends RuntimeException {

	final Throwable wrapped;

	WrappingException(Throwable wrapped) {
		this.wrapped = wrapped;
	}
	
}
