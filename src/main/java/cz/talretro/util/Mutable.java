package cz.talretro.util;

/**
 * A value that can be set from inside an anonymous class or a lambda.
 */
public class Mutable<T> {

    /**
     * Null until set is called.
     */
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
