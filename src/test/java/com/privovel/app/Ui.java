package com.privovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** What the user reads outside the screen's own views (toasts), and taps. */
public final class Ui {

    private Ui() {
    }

    /** The text of the latest toast (the app's toasts carry their text in a view of their own), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the shown view that reads text, scrolling lists to it (a list row through its list, else the first clickable view holding it). */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text, activity.getClass().getSimpleName());
    }

    /** As tap(activity, text), among the views of root (a popup's too). */
    public static void tap(View root, String text) {
        tap(root, text, "the popup");
    }

    private static void tap(View root, String text, String where) {
        View view = find(root, text);
        if (view == null) {
            view = scrollTo(root, text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + where);
        }
        for (View v = view; ; v = (View) v.getParent()) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || !(parent instanceof View)) {
                v.performClick();
                return;
            }
        }
    }

    /** Scrolls the shown lists, as a finger would, until a row reading text shows; that row's view, or null. */
    private static View scrollTo(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            for (int position = 0; position < list.getCount(); position++) {
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                View found = find(list, text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollTo(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
