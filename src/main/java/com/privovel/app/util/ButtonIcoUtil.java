/*
 * Shows an icon on a view, given either an http(s) URL or a drawable resource name. URLs are
 * loaded asynchronously through FinalBitmap: image switchers and image views get the bitmap as
 * their image, and other views get it as a compound drawable. Resource names are resolved in the
 * app's own package and set directly. For text views and buttons, the icon is placed on the side
 * chosen by one of the four position constants.
 */
package com.privovel.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class ButtonIcoUtil {

    //按钮图标位置
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /**
     * Rebuilt on every displayImg call, so its displayer closes over that call's position and
     * Context.
     */
    static BitmapDisplayConfig bcf;
    /**
     * Built once on the first call; its displayer keeps that first call's Context for all later
     * ImageSwitcher loads.
     */
    static BitmapDisplayConfig imageSwitcherBcf;

    /**
     * poisition should be TOP, LEFT, RIGHT or BOTTOM; any other value leaves text views without an
     * icon. A null ico does nothing at all.
     */
    public static void displayImg(final int poisition, View view, String ico, final Context ctx) {

        // 图标位置随每次调用而变，按本次位置重新创建显示配置
        bcf = new BitmapDisplayConfig().setDisplayer(new Displayer() {
            @Override
            public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
                // Assumes the view is a TextView (Button included); only views that are neither
                // ImageSwitcher nor ImageView reach this displayer.
                Drawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
                // Only the given side is filled: for example, LEFT calls
                // setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null), which also
                // clears the other three sides.
                switch (poisition) {
                    case TOP:
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        break;
                    case LEFT:
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        break;
                    case RIGHT:
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        break;
                    case BOTTOM:
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        break;
                }
            }

            // A failed download leaves the view as it was.
            @Override
            public void loadFailDisplay(View view, Bitmap bitmap) {

            }
        });

        if (imageSwitcherBcf == null) {
            imageSwitcherBcf = new BitmapDisplayConfig().setDisplayer(new Displayer() {
                @Override
                public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
                    Drawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
                    ((ImageSwitcher) view).setImageDrawable(drawable);
                }

                @Override
                public void loadFailDisplay(View view, Bitmap bitmap) {

                }
            });
        }

        if (ico != null) {
            if (ico.startsWith("http://") || ico.startsWith("https://")) {
                if (view instanceof ImageSwitcher) {
                    FinalBitmap.create(null).display(view, ico, imageSwitcherBcf);
                } else if (view instanceof ImageView || view instanceof ImageButton) {
                    // ImageButton is a subclass of ImageView, so the cast holds for both, and
                    // FinalBitmap's default display config is used here.
                    FinalBitmap.create(null).display((ImageView) view, ico);
                } else {
                    try {
                        FinalBitmap.create(null).display(view, ico, bcf);
                    } catch (Exception e) {
                        LogerUtil.post(e, "获取图标异常:" + e.toString(), ctx);
                    }
                }
            } else {
                try {
                    Resources resources = ctx.getResources();
                    int resId = 0;
                    if (ico.startsWith("glyphicons_")) {
                        // Builds "<package>:drawable/<ico>", for example
                        // "<package>:drawable/glyphicons_224_chevron_left"; the full name is
                        // given, so the type and package arguments are null.
                        resId = resources.getIdentifier(ctx.getPackageName() + ":drawable/" + ico, null, null);
                    } else {
                        resId = resources.getIdentifier(ctx.getPackageName() + ":drawable/" + ico, null, null);
                    }

                    // getIdentifier returns 0 when no such drawable exists, so the view is left
                    // unchanged.
                    if (resId == 0) return;

                    if (view instanceof ImageSwitcher) {
                        ((ImageSwitcher) view).setImageDrawable(ctx.getResources().getDrawable(resId));
                    } else if (view instanceof ImageView || view instanceof ImageButton) {
                        ((ImageView) view).setImageDrawable(ctx.getResources().getDrawable(resId));
                    } else if (view instanceof Button) {
                        // Button extends TextView, so this branch and the TextView branch below
                        // place the drawable the same way.
                        switch (poisition) {
                            case TOP:
                                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null, ctx.getResources().getDrawable(resId), null, null);
                                break;
                            case LEFT:
                                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(resId), null, null, null);
                                break;
                            case RIGHT:
                                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(resId), null);
                                break;
                            case BOTTOM:
                                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, ctx.getResources().getDrawable(resId));
                                break;
                        }

                    } else if (view instanceof TextView) {
                        switch (poisition) {
                            case TOP:
                                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, ctx.getResources().getDrawable(resId), null, null);
                                break;
                            case LEFT:
                                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(resId), null, null, null);
                                break;
                            case RIGHT:
                                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(resId), null);
                                break;
                            case BOTTOM:
                                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, ctx.getResources().getDrawable(resId));
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Resource failures are only printed, whereas URL display failures are posted
                    // through LogerUtil.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 unless ico starts with "glyphicons_" or "b_glyphicons_", and also 0 when no
     * drawable has that name. ico must be non-null.
     */
    public static int getResid(String ico, Context context) {
        Resources resources;
        int resId = 0;
        if (ico.startsWith("glyphicons_") || ico.startsWith("b_glyphicons_")) {
            resources = context.getResources();
            resId = resources.getIdentifier(context.getPackageName() + ":drawable/" + ico, null, null);
        }

        return resId;
    }

}
