// Stand-in for the afinal library's @Table: names the SQLite table a bean is stored in (FinalDb).
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/** Table name; FinalDb uses the class name with '.' replaced by '_' when it is empty. */
	String name() default "";
}
