/*
 * Wraps PicoContainer so the application shares one main container, reached through the static
 * helpers, and can open child containers that see the parent's components. Every container comes
 * from createChildContainer with locking, caching, a logging monitor and a lifecycle strategy that
 * also looks at superclasses. Each wrapper registers itself under FlexiContainer.class in its own
 * container. Registration methods return the wrapper for chaining. Lookups either throw when
 * absent (getComponent), return null (getComponentIfExists) or hand back a CGLIB proxy that
 * resolves the component on its first method call (getComponentLazy). Logging is at INFO for the
 * main container and DEBUG for children.
 */
package cz.talretro.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.LazyLoader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.picocontainer.ComponentAdapter;
import org.picocontainer.ComponentMonitor;
import org.picocontainer.LifecycleStrategy;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.Parameter;
import org.picocontainer.PicoBuilder;
import org.picocontainer.PicoContainer;
import org.picocontainer.lifecycle.JavaEE5LifecycleStrategy;
import org.picocontainer.monitors.AbstractComponentMonitor;

public class FlexiContainer {

	/**
	 * Shared by the inner adapter and monitor classes, which pick INFO or DEBUG depending on
	 * whether the main container is involved.
	 */
	final static Logger LOG = Logger.getLogger(FlexiContainer.class);
	
	// =================================================================================================
	// = Main PicoContainer instance management
	// =================================================================================================

	final static FlexiContainer PICO = new FlexiContainer(createDefaultContainer());

	public static FlexiContainer getMainContainer() {
		return PICO;
	}

	/**
	 * The child is not attached to the main container's lifecycle, so starting or stopping the
	 * main container does not reach it; the given objects are registered in order.
	 */
	public static FlexiContainer getChildContainer(Object... initialComponents) {
		return PICO.createChildWith(initialComponents);
	}

	public static FlexiContainer addMainComponent(Object component) {
		return PICO.addComponent(component);
	}

	public static FlexiContainer addMainComponent(Object key, Object component, Parameter... parameters) {
		return PICO.addComponent(key, component, parameters);
	}

	/**
	 * This will create a new instance of the requested component if it wasn't
	 * instantiated before or'll return the previous one.
	 * 
	 * If the component can't be found in the container, it'll throw an
	 * {@link IllegalStateException}.
	 */
	public static <T> T getMainComponent(Class<T> clazz) {
		return PICO.getComponent(clazz);
	}

	/**
	 * This will return a 'magical' object which'll behave exactly like the requested
	 * component - but will be only *REALLY* instantiated when first method is invoked on the magic instance.
	 * 
	 * Implemented with the help of CGLIB.
	 */
	public static <T> T getMainComponentLazy(Class<T> clazz) {
		return PICO.getComponentLazy(clazz);
	}
	
	public static <T> T getMainComponentIfExists(Class<T> clazz) {
		// Returns null instead of throwing when the component is missing.
		return PICO.getComponentIfExists(clazz);
	}

	/** Returns true if 'key' exists in the container */
	public static boolean existsMainComponent(Object key) {
		return PICO.existsComponent(key);
	}

	/**
	 * Removes the component for 'key' providing it exists in the container; returns true if it has.
	 */
	public static boolean removeMainComponentIfExists(Object key) {
		return PICO.removeComponentIfExists(key);
	}

	// =================================================================================================
	// = Container instantiation
	// =================================================================================================

	MutablePicoContainer pico;

	private static MutablePicoContainer createDefaultContainer() {
		// The main container has no parent and is not attached to any lifecycle.
		return createChildContainer(null, false);
	}

	/**
	 * Builds a container whose caching keeps one instance per registered component and whose
	 * locking guards concurrent access; the same LoggingMonitor serves both as container monitor
	 * and as the lifecycle strategy's monitor.
	 */
	private static MutablePicoContainer createChildContainer(MutablePicoContainer parent, boolean lifecycle) {
		LoggingMonitor loggingMonitor = new LoggingMonitor();
		PicoBuilder builder = new PicoBuilder(parent) //
				.withLifecycle(new JavaEE5LifecycleStrategyInHierarchy(loggingMonitor)) //
				.withLocking() //
				.withCaching() //
				.withMonitor(loggingMonitor);
		if (lifecycle) {
			// Registers the new container among the parent's children, so the parent's start, stop
			// and dispose also reach it.
			builder.addChildToParent();
		}
		return builder.build();
	}

	private FlexiContainer(MutablePicoContainer pico) {
		this.pico = pico;
		// Self-registration lets components take their FlexiContainer as a constructor dependency;
		// in a child, its own registration is found before the parent's because the child is
		// searched first.
		this.addComponent(FlexiContainer.class, this);
	}

	public FlexiContainer createChild() {
		return createChild(false);
	}

	public FlexiContainer createChildWith(Object... initialComponents) {
		return createChild().addInstances(initialComponents);
	}

	public FlexiContainer createChild(boolean lifecycle) {
		return new FlexiContainer(createChildContainer(pico, lifecycle));
	}

	public FlexiContainer createChildWith(boolean lifecycle, Object... initialComponents) {
		return createChild(lifecycle).addInstances(initialComponents);
	}

    public FlexiContainer removeChild(FlexiContainer child) {
        // Detaches child.pico from this container's children, undoing what addChildToParent set
        // up.
        this.pico.removeChildContainer(child.pico);
        return this;
    }

	public FlexiContainer addComponent(Object component) {
		this.pico.addComponent(component);
		return this;
	}

	public FlexiContainer addComponent(Object key, Object component, Parameter... parameters) {
		this.pico.addComponent(key, component, parameters);
		return this;
	}

	public FlexiContainer addInstances(Object... components) {
		// Each object goes through addComponent(Object), which PicoContainer treats as a class to
		// construct or, for any other value, as an instance keyed by its type.
		for (Object c : components) {
			this.addComponent(c);
		}
		return this;
	}

	public <T> T createComponent(Class<T> component) {
		// Registers, then fetches, so with caching the returned object is the one later lookups
		// get; the class serves as both implementation and key.
		return this.pico.addComponent(component).getComponent(component);
	}

	public <T> T createComponent(Class<T> key, Object component, Parameter... parameters) {
		return this.pico.addComponent(key, component, parameters).getComponent(key);
	}

	public <T> T getComponent(Class<T> clazz) throws IllegalStateException {
		T instance = this.pico.getComponent(clazz);
		if (instance == null) {
			// Unlike getComponentIfExists, a missing component is an error here; the message names
			// the class.
			throw new IllegalStateException(String.format("Component '%s' does not exist", clazz));
		}
		return instance;
	}

	public <T> T getComponentLazy(Class<T> clazz) {
		// Main-container events log at INFO, child-container events at DEBUG.
		Level level = this == PICO ? Level.INFO : Level.DEBUG;
		if (LOG.isEnabledFor(level))
			LOG.log(level, String.format("Component [ %-28s ] preparing lazy adapter...", clazz.getSimpleName()));
		// CGLIB subclasses clazz, so it must be subclassable with a usable constructor; the
		// LazyLoader is called once, on the first method call, and its result handles that call
		// and every later one.
		return (T) Enhancer.create(clazz, new LazyComponentAdapter(clazz));
	}

	public <T> T getComponentIfExists(Class<T> clazz) {
		return this.pico.getComponent(clazz);
	}

	public boolean existsComponent(Object key) {
		// Works with any key, not only classes; a null lookup result counts as absent.
		return this.pico.getComponent(key) != null;
	}

	public boolean removeComponentIfExists(Object key) {
		// An absent key is left untouched: nothing is logged and false is returned.
		if (existsComponent(key)) {
			this.pico.removeComponent(key);
			LOG.info(String.format("Component [ %-28s ] removed.", key));
			return true;
		}
		return false;
	}

	/** Starts all components registered in the container. */
	public void start() {
		this.pico.start();
	}

	/** Stops all components registered in the container. */
	public void stop() {
		this.pico.stop();
	}

	/** Disposes the container. */
	public void dispose() {
		this.pico.dispose();
	}

	// =================================================================================================
	// = Inner machinery
	// =================================================================================================

	private class LazyComponentAdapter<T> implements LazyLoader {

		/**
		 * The component type resolved when the proxy is first used.
		 */
		private final Class<T> clazz;

		public LazyComponentAdapter(Class<T> clazz) {
			this.clazz = clazz;
		}

		@Override
		public Object loadObject() throws Exception {
			Level level = FlexiContainer.this == PICO ? Level.INFO : Level.DEBUG;
			if (LOG.isEnabledFor(level))
				LOG.log(level, String.format("Component [ %-28s ] getting instance lazy...", clazz.getSimpleName()));
			// Resolves through the container that built the proxy, so a component still missing at
			// that moment makes that first proxied call fail.
			return FlexiContainer.this.getComponent(clazz);
		}
	}

	/**
	 * Delegates everything to Pico's JavaEE5LifecycleStrategy except hasLifecycle, which it
	 * extends to superclasses.
	 */
	private static class JavaEE5LifecycleStrategyInHierarchy implements LifecycleStrategy {

		private final JavaEE5LifecycleStrategy lifecycleStrategy;

		public JavaEE5LifecycleStrategyInHierarchy(ComponentMonitor componentMonitor) {
			lifecycleStrategy = new JavaEE5LifecycleStrategy(componentMonitor);
		}

		@Override
		public void start(Object component) {
			lifecycleStrategy.start(component);
		}

		@Override
		public void stop(Object component) {
			lifecycleStrategy.stop(component);
		}

		@Override
		public void dispose(Object component) {
			lifecycleStrategy.dispose(component);
		}

		@Override
		public boolean hasLifecycle(Class<?> type) {
			Class<?> componentType = type;
			boolean hasLifecycle = false;
			// Tries the type, then each superclass, stopping at the first with a lifecycle or
			// before reaching Object; for B extends A where only A qualifies, B is checked
			// (false), then A (true).
			do {
				hasLifecycle = lifecycleStrategy.hasLifecycle(componentType);
			} while ((!hasLifecycle) && ((componentType = componentType.getSuperclass()) != Object.class));

			return hasLifecycle;
		}

		@Override
		public boolean isLazy(ComponentAdapter<?> adapter) {
			return lifecycleStrategy.isLazy(adapter);
		}
	}

	/**
	 * Component monitor which'll log the specific phases.
	 */
	private static class LoggingMonitor extends AbstractComponentMonitor {
		
		private static final long serialVersionUID = -3119126549996994885L;

		public LoggingMonitor() {
		}

		private <T> String componentClassName(ComponentAdapter<T> componentAdapter) {
			// A null adapter is logged as the text null.
			if (componentAdapter == null)
				return "null";

			Class<? extends T> compImpl = componentAdapter.getComponentImplementation();
			// Falls back to the component key's text when the adapter reports no implementation
			// class.
			return compImpl != null ? compImpl.getSimpleName() : componentAdapter.getComponentKey().toString(); // for instances..
		}

		private <T> String componentClassName(Object instance) {
			return instance.getClass().getSimpleName();
		}

		@Override
		public <T> java.lang.reflect.Constructor<T> instantiating(PicoContainer container,
				ComponentAdapter<T> componentAdapter, Constructor<T> constructor) {
			if (LOG.isDebugEnabled())
				LOG.debug(String.format("Component [ %-28s ] instantiating...", componentClassName(componentAdapter)));
			return constructor;
		};

		@Override
		public <T> void instantiated(PicoContainer container, ComponentAdapter<T> componentAdapter,
				Constructor<T> constructor, Object instantiated, Object[] injected, long duration) {
			// An identity check against the main container's PicoContainer picks INFO for it and
			// DEBUG for children.
			Level level = container == FlexiContainer.PICO.pico ? Level.INFO : Level.DEBUG;
			if (LOG.isEnabledFor(level))
				LOG.log(level, String.format("Component [ %-28s ] instantiated in %d ms.", componentClassName(componentAdapter), duration));
		};

		@Override
		public Object invoking(PicoContainer container, ComponentAdapter<?> componentAdapter, Member member,
				Object instance, Object[] args) {
			if (LOG.isDebugEnabled())
				LOG.debug(String.format("Component [ %-28s ] invoking %s()...", componentClassName(instance), member.getName()));
			// Passes the base monitor's return value through unchanged after logging.
			return super.invoking(container, componentAdapter, member, instance, args);
		}

		@Override
		public void invoked(PicoContainer container, ComponentAdapter<?> componentAdapter, Member member,
				Object instance, long duration, Object[] args, Object retVal) {
			if (LOG.isDebugEnabled())
				LOG.debug(String.format("Component [ %-28s ] %s() invoked in %d ms.", componentClassName(instance), member.getName(), duration));
		}

	}

}
