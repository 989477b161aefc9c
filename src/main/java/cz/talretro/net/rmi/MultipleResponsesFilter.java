/*
 * Runtime-retained method marker that names the ResponsesFilter class to use; type() has no
 * default, so every use must supply it.
 */
package cz.talretro.net.rmi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MultipleResponsesFilter {

    Class<? extends ResponsesFilter> type();

}
