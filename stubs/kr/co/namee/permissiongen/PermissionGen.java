// Stand-in for the PermissionGen library: asks the platform for runtime permissions, then calls the activity's @PermissionSuccess/@PermissionFail method of the request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * PermissionGen.with(activity).addRequestCode(100).permissions(...).request(): permissions
 * already granted (or any below Android 6) lead straight to the success method; otherwise the
 * platform asks the user and the activity's onRequestPermissionsResult must hand the answer to
 * PermissionGen.onRequestPermissionsResult.
 */
public class PermissionGen {

	private final Activity activity;
	private int requestCode;
	private String[] permissions = new String[0];

	private PermissionGen(Activity activity) {
		this.activity = activity;
	}

	public static PermissionGen with(Activity activity) {
		return new PermissionGen(activity);
	}

	public PermissionGen addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public PermissionGen permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void request() {
		needPermission(activity, requestCode, permissions);
	}

	/** Asks for the permissions not granted yet, or calls the success method when none is missing. */
	public static void needPermission(Activity activity, int requestCode, String[] permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			invoke(activity, PermissionSuccess.class, requestCode);
			return;
		}
		List<String> denied = new ArrayList<String>();
		for (String p : permissions) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				denied.add(p);
			}
		}
		if (denied.isEmpty()) {
			invoke(activity, PermissionSuccess.class, requestCode);
		} else {
			activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	/** Calls the success method when every result is granted, else the fail method. */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		boolean granted = true;
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				break;
			}
		}
		invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
	}

	/** Runs the first no-argument method of the activity's class (or a superclass) annotated for requestCode. */
	private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
		for (Class<?> c = activity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Annotation a = m.getAnnotation(type);
				if (a == null || m.getParameterTypes().length != 0) {
					continue;
				}
				int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
						: ((PermissionFail) a).requestCode();
				if (code != requestCode) {
					continue;
				}
				try {
					m.setAccessible(true);
					m.invoke(activity);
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
				return;
			}
		}
	}
}
