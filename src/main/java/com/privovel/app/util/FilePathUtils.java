/*
 * Builds and prepares storage locations: the shared Download directory, the app's Android/data and
 * obb folders, camera output files, recorder files and cached web archives, creating folders as
 * needed. Several getters log through LogerUtil and return null instead of throwing, while
 * getExternalPath throws when external storage is not mounted. Download paths go through
 * getDownloadFilePath, which either uses the file name as it is or asks getFilePath for a free
 * name. Two helpers call StorageManager methods by reflection and return false or null when that
 * call fails.
 */
package com.privovel.app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.privovel.app.PrivovelApp;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilePathUtils {
    /**
     * 判断路径是否已挂载
     *
     * @param context
     * @param path
     * @return
     */
    public static boolean checkMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        StorageManager sm;
        sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String state = "";

        try {
            Class<?> cls = sm.getClass();
            // getVolumeState is called by reflection; if it cannot be called, state stays empty
            // and the result is false.
            Method method = cls.getMethod("getVolumeState", String.class);
            state = (String) method.invoke(sm, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 递归删除文件夹
     *
     * @param dirFile
     * @return
     */
    public static boolean deleteDirectory(File dirFile) {
        // 如果dir对应的文件不存在，则直接删除并退出
        if (dirFile.exists()) {
        } else {
            // A path that does not exist has nothing to remove, so delete() reports false.
            return dirFile.delete();
        }
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles gives null for a plain file or on an I/O error, and true is then returned with
        // nothing deleted.
        if (files == null) {
            return true;
        }
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isDirectory()) {
                // Results of the child deletions are ignored. If any child remains, the directory
                // is not empty and the final delete returns false.
                deleteDirectory(files[i]);
            } else {
                files[i].delete();
            }
        }
        // 删除当前目录
        return dirFile.delete();
    }

    /**
     * 获取默认缓存目录
     *
     * @return
     */
    public static File getCacheDir() {
        return PrivovelApp.getInstance().getCacheDir();
    }

    /**
     * 获取下载文件存放地址
     *
     * @return
     */
    public static String getDownloadFilePath(String fileName, Context context) {
        String path = null;
        try {
            // Files go straight into the shared Download folder on external storage. If creating
            // that folder throws, the error is logged and null is returned.
            File cachePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download");
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
            return new File(cachePath.getAbsolutePath() + File.separator + fileName).getAbsolutePath();
        } catch (Exception e) {
            LogerUtil.post(e,
                    "更新下载时，创建文件位置失败。", context);
        }
        return path;
    }

    /**
     * 获取文件存放地址（不使用下载目录时自动避免同名）
     *
     * @param fileName
     * @param useDownloadDir
     * @param context
     * @return
     */
    public static String getDownloadFilePath(String fileName,
                                             boolean useDownloadDir, Context context) {
        String saveFilePath;
        // Only the text after the last separator is kept, so a path a/b/app.apk becomes app.apk.
        String oldFileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
        if (useDownloadDir) {
            // In the Download branch the name is used unchanged, even when a file with that name
            // already exists. The other branch asks getFilePath for a name that is not taken.
            saveFilePath = getDownloadFilePath(oldFileName, context);
        } else {
            saveFilePath = getFilePath(oldFileName, oldFileName, 0, context);
        }
        return saveFilePath;
    }

    /**
     * 获取应用程序的路径
     *
     * @param prex
     * @param appendPath
     * @param context
     * @param isCreate   是否创建
     * @return
     */
    public static String getExternalAppPath(String prex, String appendPath,
                                            Context context, boolean isCreate) {
        StringBuffer sb = new StringBuffer();

        // A null prex or appendPath is left out of the built path.
        if (prex != null) {
            sb.append(prex);
        }
        // 通用内部存储器路径
        sb.append(Environment.getExternalStorageDirectory().getPath()).append(
                "/Android/data/");
        sb.append(PrivovelApp.getPackName(context));
        sb.append("/");
        if (appendPath != null) {
            sb.append(appendPath);
        }

        String path = sb.toString();
        // mkdirs runs on the whole built string, including any prex.
        if (isCreate) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return path;
    }

    /**
     * 获取应用程序的路径
     *
     * @param prex
     * @param appendPath
     * @param context
     * @return
     */
    public static String getExternalAppPath(String prex, String appendPath,
                                            Context context) {
        return getExternalAppPath(prex, appendPath, context, true);
    }

    /**
     * 缓存文件的存放位置
     *
     * @param context
     * @return
     */
    public static String getExternalCachePath(Context context) {
        // Returns null unless external storage is mounted. Otherwise it returns the seting
        // subfolder of the app's data folder, created if missing.
        String state = Environment.getExternalStorageState();
        String path = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            path = getExternalAppPath(null, "seting", context);
        }
        return path;
    }

    public static String getExternalPath() throws Exception {
        /**
         * 预判是否挂载 判断外部存储是否就绪
         */
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            throw new Exception("路径获取异常");
        }
    }

    /**
     * 获取存放文件的有效路径
     *
     * @param oldFileName
     * @param i
     * @param context
     * @return
     */
    public static String getFilePath(String oldFileName, String curFileName,
                                     int i, Context context) {
        // Each recursion step checks one candidate in the Download folder. For example, with
        // app.apk and app-1.apk present: i=0 re-checks app.apk, i=1 builds app-1.apk, and i=2
        // builds app-2.apk, which is free and returned.
        String realPath = FilePathUtils.getDownloadFilePath(curFileName,
                context);
        File file = new File(realPath);
        if (file.exists()) {
            // 重命名
            String newFileName;
            String tag = "";
            // From i=1 on, the tag -i goes before the last dot. A name with no dot, or one that
            // starts with a dot, gets the tag at the end instead.
            if (i > 0) {
                tag = "-" + i;
            }

            // 扩展名
            if (oldFileName.indexOf(".") > 0) {
                String ext = (oldFileName
                        .substring(oldFileName.lastIndexOf(".")));
                newFileName = oldFileName.substring(0,
                        oldFileName.lastIndexOf(".")) + tag + ext;
            } else {
                newFileName = oldFileName + tag;
            }

            String newPath = getFilePath(oldFileName, newFileName, i + 1,
                    context);
            return newPath;

        } else {
            return realPath;
        }
    }

    /**
     * 应用程序文件存放路径
     */
    public static String getObbPath(Context context) {
        String value;
        try {
            // The obb path is built from the package name only; the folder is not created.
            value = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/obb/" + context.getPackageName() + "/";
        } catch (Exception ex) {
            value = null;
        }
        return value;
    }

    /**
     * 获取输出 File 位置
     *
     * @param type 1738 为图片，1739 为视频
     * @return
     */
    public static File getOutputMediaFile(int type, Context context) {


        File sdcardDir = Environment.getExternalStorageDirectory();
        // When external storage is not writable, the app cache directory is used instead, and the
        // DCIM/Camera folders are created under it.
        if (!sdcardDir.canWrite()) {
            sdcardDir = FilePathUtils.getCacheDir();
        }
        if (!sdcardDir.exists()) {
            sdcardDir.mkdirs();
        }

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir;
        try {
            File dcimDir = new File(sdcardDir.getAbsoluteFile() + File.separator + "DCIM");
            if (!dcimDir.exists()) {
                dcimDir.mkdirs();
            }

            mediaStorageDir = new File(dcimDir.getAbsoluteFile() + File.separator + "Camera");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } catch (Exception e) {
            LogerUtil.post(e,
                    "更新下载时，创建文件位置失败。", context);
            return null;
        }

        // The timestamp has one-second resolution, so two calls of the same type within one second
        // return the same file.
        File mediaFile;
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date());


        // Type 1738 gives a PRIVOVEL_IMG_ .jpg and 1739 a PRIVOVEL_VID_ .mp4; any other type
        // returns null. FilePostUtil.deleteCacheImage matches on the PRIVOVEL_IMG_ name.
        if (type == 1738) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "PRIVOVEL_IMG_" + timeStamp + ".jpg");
        } else if (type == 1739) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "PRIVOVEL_VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * 获取输出 uri 位置
     *
     * @param type
     * @return
     */
    public static Uri getOutputMediaFileUri(int type, Context context) {
        return Uri.fromFile(getOutputMediaFile(type, context));
    }

    /**
     * 录音文件存放地址
     *
     * @return
     */
    public static String getRecorderFilePath(String fileName, Context context) {
        String path = null;
        try {
            File cacheDir = PrivovelApp.getInstance().getCacheDir();

            File cachePath = new File(cacheDir.getAbsoluteFile()
                    + File.separator + "Recorder");
            // The Recorder folder is created before the name is checked. An empty name returns
            // null; otherwise the path ends in .spx.
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
            if (StringUtil.isEmpty(fileName)) {
                Log.i("录音路径错误", "录音文件名为空");
                return null;
            }
            return cachePath.getAbsoluteFile() + File.separator + fileName
                    + ".spx";
        } catch (Exception e) {
            LogerUtil.post(e,
                    "录音时，创建文件位置失败。", context);
        }
        return path;
    }

    /**
     * 获取各个存储设备的路径
     *
     * @param context
     * @return
     */
    public static String[] getVolumePaths(Context context) {
        String[] paths = null;
        StorageManager mStorageManager;
        try {
            mStorageManager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is called by reflection, and null is returned on any failure.
            Method mMethodGetPaths = mStorageManager.getClass().getMethod(
                    "getVolumePaths");
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 通过相对路径，获取缓存路径，走程序指定路径。
     *
     * @param url
     * @param context
     * @return
     */
    public static String getWebViewLocationCachePath(String url,
                                                     Context context) {
        if (url != null) {
            url = url.trim();
            if (url.startsWith("file:///APP_CACHE_DIR")
                    || url.startsWith("APP_CACHE_DIR")) {
                url = url.split("APP_CACHE_DIR")[1];
                url = FilePathUtils.getExternalAppPath("file://", url, context);
            }
        }
        return url;
    }

    /**
     * 获取网页压缩包存放地址
     *
     * @return
     */
    public static String getWebZipPath(String filePath, Context context) {
        try {
            // Returns null when storage is not mounted. Otherwise the archive is named by the MD5
            // of filePath, so the same source always maps to the same zip.
            String cachePath = getExternalCachePath(context);
            if (cachePath == null) {
                return null;
            }
            String fileLoaclPath = cachePath + File.separator
                    + MD5Util.getMD5Str(filePath) + ".zip";
            return fileLoaclPath;
        } catch (Exception e) {
            LogerUtil.post(e,
                    "更新下载时，创建文件位置失败。", context);
        }
        return null;
    }
}
