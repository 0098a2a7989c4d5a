/*
 * Turns JSON commands from the web layer into launches of AddMessageActivity2, an add-message or
 * comment editor. Each method removes its command marker, reads optional limits into intent extras
 * and starts the editor for result 1740. Nothing is launched unless "callback" is present. A parse
 * error is logged, and then no screen opens.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privovel.app.activity.AddMessageActivity2;
import com.privovel.app.interfaces.IBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMessageUtil {

    /**
     * "callback" and "resultCode" are both required; if resultCode is missing, getString throws,
     * the error is logged and no screen opens. A missing title becomes an empty string, and
     * hideAddBtn defaults to false.
     */
    public static void addMessage(String json, Activity context) {
        try {
            JSONObject jsobj = new JSONObject(json.replaceFirst("ADD_MESSAGE", ""));
            if (jsobj.has("callback")) {
                Intent intent = new Intent(context, AddMessageActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String title = jsobj.has("title") ? jsobj.getString("title") : "";
                intent.putExtra("title", title);
                intent.putExtra("callback", jsobj.getString("callback"));
                intent.putExtra("resultCode", jsobj.getString("resultCode"));
                if (jsobj.has("maxsize")) {
                    // maxsize, width and height are read as int; numeric strings are also accepted.
                    intent.putExtra("maxsize", jsobj.getInt("maxsize"));
                }
                if (jsobj.has("width")) {
                    intent.putExtra("width", jsobj.getInt("width"));
                }
                if (jsobj.has("height")) {
                    intent.putExtra("height", jsobj.getInt("height"));
                }
                if (jsobj.has("imagesLimit")) {
                    // Each two-item array is read as [min, max], or [width, height] for
                    // limitImageSize; a shorter array throws and aborts the launch.
                    JSONArray array2 = jsobj.getJSONArray("imagesLimit");
                    intent.putExtra("image_count_min", array2.getInt(0));
                    intent.putExtra("image_count_max", array2.getInt(1));
                }
                if (jsobj.has("limitText")) {
                    JSONArray array2 = jsobj.getJSONArray("limitText");
                    intent.putExtra("text_length_min", array2.getInt(0));
                    intent.putExtra("text_length_max", array2.getInt(1));
                }

                if (jsobj.has("limitImageSize")) {
                    JSONArray array2 = jsobj.getJSONArray("limitImageSize");
                    intent.putExtra("image_crop_w", array2.getInt(0));
                    intent.putExtra("image_crop_h", array2.getInt(1));
                }
                if (jsobj.has("hideAddBtn")) {
                    intent.putExtra("hideAddBtn", jsobj.getBoolean("hideAddBtn"));
                } else {
                    intent.putExtra("hideAddBtn", false);
                }
                context.startActivityForResult(intent, 1740);
            }
        } catch (JSONException e) {
            LogerUtil.post(e, "解析失败:" + json, context);

        }
    }

    /**
     * The editing variant: title defaults to "添加评论", also when it is blank, and is trimmed.
     * hideAddBtn defaults to true, and only text limits and an optional prefilled "textArea" are
     * passed. context must be a Context for the intent cast below.
     */
    public static void editMessage(String json, IBaseActivity context) {
        try {
            JSONObject jsobj = new JSONObject(json.replaceFirst("EDIT_MESSAGE", ""));
            if (jsobj.has("callback")) {
                Intent intent = new Intent((Context) context, AddMessageActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String title = jsobj.has("title") ? jsobj.getString("title") : "添加评论";
                if( title.trim().length() == 0 ) {
                    title = "添加评论";
                }
                intent.putExtra("title", title.trim());
                intent.putExtra("callback", jsobj.getString("callback"));
                intent.putExtra("resultCode", jsobj.getString("resultCode"));
                if (jsobj.has("textArea")) {
                    intent.putExtra("textArea", jsobj.getString("textArea"));
                }
                if (jsobj.has("hideAddBtn")) {
                    intent.putExtra("hideAddBtn", jsobj.getBoolean("hideAddBtn"));
                } else {
                    intent.putExtra("hideAddBtn", true);
                }
                if (jsobj.has("limitText")) {
                    JSONArray array2 = jsobj.getJSONArray("limitText");
                    intent.putExtra("text_length_min", array2.getInt(0));
                    intent.putExtra("text_length_max", array2.getInt(1));
                }

                context.startActivityForResult(intent, 1740);
            }
        } catch (JSONException e) {
            LogerUtil.post(e, "解析失败:" + json, context.getActivity());

        }
    }
}
