/*
 * Local file helpers: checking external storage, making directories, collecting capture photos
 * that share a name prefix into one comma-separated string, and building a ringtone list from the
 * device's audio media store. getMusic always adds a default entry with an empty path first, so
 * callers can treat that first entry, or an empty path, as the default ringtone.
 */
package com.norvivex.jwl.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvivex.jwl.bean.Musice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具：门铃抓拍照片和铃声
 */
public class FileUtil {

    /** 铃声列表第一项，选它表示用默认铃声 */
    public static final String DEFAULT_BELL = "默认铃声";

    /** 外部存储是否可用 */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 外部存储根目录 */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 文件是否存在，路径为空时为 false */
    public static boolean isExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 在 parent 下建目录 child(可多级)，返回该目录
     */
    public static File createDirectory(String parent, String child) {
        // mkdirs also creates any missing parent levels, so child may be a multi-level path such
        // as a/b.
        File dir = new File(parent, child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 目录 path 中以 name 开头的文件(如一次来电的抓拍 name_0.jpg..name_2.jpg)，
     * 按文件名排序，绝对路径用逗号连接；没有时返回空串
     */
    public static String getFiles(String path, String name) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // A missing or unreadable directory makes listFiles return null, and an empty name would
        // match every file, so both cases return an empty string.
        if (files == null || TextUtils.isEmpty(name)) {
            return "";
        }
        // Files in one directory sort by name, so name_0 comes before name_1 and the joined string
        // keeps capture order; the order is lexical, so name_10 would come before name_2.
        Arrays.sort(files);
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(name)) {
                // A comma goes before every path except the first, so two matches give a,b with no
                // trailing comma.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(file.getAbsolutePath());
            }
        }
        return sb.toString();
    }

    /**
     * 可选的铃声：第一项为默认铃声(路径为空)，后面是手机里的音频文件
     */
    public static List<Musice> getMusic(Context context) {
        List<Musice> list = new ArrayList<>();
        Musice defaultBell = new Musice();
        defaultBell.setName(DEFAULT_BELL);
        defaultBell.setPath("");
        list.add(defaultBell);
        Cursor cursor = null;
        try {
            // Only the title and data columns are fetched, sorted by title; the reads at index 0
            // and 1 below depend on this projection order.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                    null, null, MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(0);
                    String path = cursor.getString(1);
                    // Rows whose path is empty or whose file is no longer on disk are dropped, so
                    // each listed entry pointed to an existing file when the query ran.
                    if (!TextUtils.isEmpty(path) && isExists(path)) {
                        Musice musice = new Musice();
                        // A track without a title falls back to its file name, e.g. /x/y/ring.mp3
                        // is shown as ring.mp3.
                        musice.setName(TextUtils.isEmpty(title) ? new File(path).getName() : title);
                        musice.setPath(path);
                        list.add(musice);
                    }
                }
            }
        } catch (SecurityException e) {
            LogUtil.e("FileUtil", "没有读取音频的权限");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
