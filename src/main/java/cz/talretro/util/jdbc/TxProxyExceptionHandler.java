/*
 * Hook that TxProxy calls with the original failure and intercepted method before rethrowing.
 */
package cz.talretro.util.jdbc;

import java.lang.reflect.Method;

public interface TxProxyExceptionHandler {

	void handle(Throwable throwable, Method method) throws Throwable;

}
