/*
 * Runs each method of a cglib-generated subclass inside txManager.doInTransaction, except methods
 * annotated with SkipTxProxy, which call the superclass directly. Inside the transaction callback,
 * any throwable from the real method is packed into the unchecked WrappingException so it can
 * leave run. Outside the transaction it is unpacked, passed to the optional exceptionHandler
 * together with the intercepted method, and then rethrown as the original throwable. JdbcException
 * instances are also logged before they are wrapped.
 */
package cz.talretro.util.jdbc;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public final class TxProxy implements MethodInterceptor {

	private final static Logger LOG = Logger.getLogger(TxProxy.class);

	private final TxManager txManager;

	private final TxProxyExceptionHandler exceptionHandler;

	public TxProxy(TxManager txManager, TxProxyExceptionHandler exceptionHandler) {
		// txManager is required; exceptionHandler may be null, in which case failures are only
		// rethrown.
		if (txManager==null) throw new NullPointerException();
		this.txManager = txManager;
		this.exceptionHandler = exceptionHandler;
	}
	
	public Object intercept(final Object obj, final Method method, final Object[] args, final MethodProxy proxy) throws Throwable {
		try {
			// Skipped methods get no transaction, and their exceptions propagate unchanged because
			// nothing wraps them.
			if (method.getAnnotation(SkipTxProxy.class)!=null) return proxy.invokeSuper(obj, args);
			return txManager.doInTransaction(new TxCallbackWithResult<Object>() {
				public Object run(JdbcTemplate jdbc) {
					try {
						return proxy.invokeSuper(obj, args);
					} catch (Throwable throwable) {
						if (throwable instanceof JdbcException) LOG.error("SQL error", throwable);
						// run cannot declare checked throwables, so every failure, checked or not,
						// is carried out in the unchecked wrapper.
						throw new WrappingException(throwable);
					}
				}
			});
		} catch (WrappingException wrapper) {
			// The handler may throw its own throwable, which then replaces the original one.
			if (exceptionHandler!=null) exceptionHandler.handle(wrapper.wrapped, method);
			throw wrapper.wrapped;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T create(Class<T> targetClass, TxManager txManager) {
		return create(targetClass, txManager, null);
	}

	@SuppressWarnings("unchecked")
	public static <T> T create(Class<T> targetClass, TxManager txManager, TxProxyExceptionHandler exceptionHandler) {
		// Enhancer.create with only a class and a callback builds the subclass through the
		// target's no-argument constructor.
		return (T)Enhancer.create(targetClass, new TxProxy(txManager, exceptionHandler));
	}

	public static <T> T create(Class<T> targetClass, TxManager txManager, Class[] ctorArgumentsTypes, Object... ctorArguments) {
		return create(targetClass, txManager, null, ctorArgumentsTypes, ctorArguments);
	}

	@SuppressWarnings({"unchecked"})
	public static <T> T create(Class<T> targetClass, TxManager txManager, TxProxyExceptionHandler exceptionHandler, Class[] ctorArgumentsTypes, Object... ctorArguments) {
		Enhancer e = new Enhancer();
		e.setSuperclass(targetClass);
		e.setCallback(new TxProxy(txManager, exceptionHandler));
		// The superclass constructor is chosen by ctorArgumentsTypes, and ctorArguments are passed
		// to it.
		return (T)e.create(ctorArgumentsTypes, ctorArguments);
		
	}


}
