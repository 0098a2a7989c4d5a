// Stand-in for the afinal library's FinalActivity: an Activity whose setContentView fills @ViewInject fields and wires their click methods.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	/**
	 * Fills every @ViewInject field of the activity's class and its superclasses (up to the
	 * framework classes) with the view found by id in the activity's window. When click names a
	 * method, the view's click calls that method of the activity with the view (or with no
	 * argument if the method takes none).
	 */
	public static void initInjectedView(Activity activity) {
		View root = activity.getWindow().getDecorView();
		for (Class<?> c = activity.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.id());
				// A field whose type can't hold the view keeps its value; its click is still wired.
				if (!field.getType().isPrimitive()) {
					try {
						field.setAccessible(true);
						field.set(activity, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new MethodClick(activity, inject.click()));
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || c == FinalActivity.class;
	}

	/** Calls a named method of the activity on click. */
	private static final class MethodClick implements View.OnClickListener {
		private final Object target;
		private final String methodName;

		MethodClick(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Method m = find(View.class);
				if (m != null) {
					m.invoke(target, v);
					return;
				}
				m = find();
				if (m == null) {
					throw new IllegalStateException("no click method " + methodName + " in " + target.getClass().getName());
				}
				m.invoke(target);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			}
		}

		private Method find(Class<?>... params) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(methodName, params);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
					// look in the superclass
				}
			}
			return null;
		}
	}
}
