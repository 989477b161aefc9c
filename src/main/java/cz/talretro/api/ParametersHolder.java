/*
 * Keeps at most one Parameters object per concrete class, keyed by getClass(). getParameter
 * returns the stored object, or creates one with the no-arg constructor, stores it and returns it,
 * so later lookups share the same instance. Adding another object of the same class replaces the
 * earlier one.
 */
package cz.talretro.api;

import java.util.HashMap;
import java.util.Map;

public class ParametersHolder {

    private final Map<Class<? extends Parameters>, Parameters> params = new HashMap<Class<? extends Parameters>, Parameters>();

    /**
     * Lookup uses the exact class passed, so an object stored under a subclass is not found
     * through its superclass. A class that cannot be instantiated ends in a RuntimeException.
     */
    public <T extends Parameters> T getParameter(final Class<T> clazz) {
        @SuppressWarnings("unchecked")
        T param = (T) params.get(clazz);
        if (param == null) {
            try {
                param = clazz.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            addParameter(param);
            return param;
        } else {
            return param;
        }
    }

    public void addParameter(Parameters... parameters) {
        for (Parameters param : parameters) {
            this.params.put(param.getClass(), param);
        }
    }

    public ParametersHolder() {

    }

    public ParametersHolder(Parameters... parameters) {
        for (Parameters param : parameters) {
            addParameter(param);
        }
    }

}
