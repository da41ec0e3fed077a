/*
 * Field annotation with enabled and visible flags, both true by default, retained for reading by
 * reflection at run time.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldOptions {
  boolean enabled() default true;
  boolean visible() default true;
}
