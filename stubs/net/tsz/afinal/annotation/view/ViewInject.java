// Stand-in for the afinal library's @ViewInject: a view field FinalActivity fills by id, with an optional click method.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/** Id of the view looked up in the activity's window. */
	int id();

	/** Name of a method of the activity taking a View, called when the view is clicked. */
	String click() default "";
}
