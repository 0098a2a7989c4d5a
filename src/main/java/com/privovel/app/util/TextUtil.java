/*
 * Reads and writes plain-text files under the app's external cache directory, each file named by a
 * path relative to it. readTxt returns the file's lines as one string and falls back to an empty
 * string for directories and failures. saveTxt writes a string as UTF-8 and reports through its
 * boolean whether the write got through.
 */
package com.privovel.app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TextUtil {

	/**
	 * 
	 * 读取Txt
	 * 
	 * 
	 */
	public static String readTxt(String filePath,Context context) {
		// This value is returned as it stands on every exit. A directory or missing file gives an
		// empty string, and a read that fails midway gives the lines read so far.
		String result = "";
		String fileAlbumPath;
        try {
        fileAlbumPath = FilePathUtils.getExternalCachePath(context) + File.separator + filePath;

        File file = new File(fileAlbumPath);
        if(file.isDirectory()) {
            //目录不读取,直接返回空内容
				return result;
        }
            InputStream instream = null;
            InputStreamReader inputreader = null;
            try {
                instream = new FileInputStream(file);
                if (instream != null) {
                    inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    // Each line is appended with a trailing newline, so a file holding lines a and
                    // b yields "a\nb\n" whatever line endings it had. The bytes are decoded with
                    // the platform default charset.
                    String line = "";
                    // 分行读取
                    while ((line = buffreader.readLine()) != null)
                        result += line + "\n";
                    // The stream is closed again in the finally block; a second close on a
                    // FileInputStream does nothing.
                    instream.close();
                }
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
            } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                }
            }
            if (inputreader != null) {
                try {
                    inputreader.close();
                } catch (IOException e) {
                }
            }
        }

		} catch (Exception e) {
		}
        return result;
	}
	
	/**
	 * 保存文本到缓存目录下的文件
	 * @param content 文本内容
	 * @param context
	 * @param filePath 文件相对目标
	 * @return 文件无法创建或SD卡不可用时返回false
	 */
	public static boolean saveTxt( String content,Context context,String filePath) {
		// Returns false when storage is not mounted, when the file cannot be opened (for example
		// when a parent directory is missing), or when writing to the opened file fails; the
		// errors are also printed.
		String alarmPath = null;
		// Writing goes ahead only in the mounted state. Read-only media or a missing card show a
		// toast (when a context is given) and return false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			alarmPath = FilePathUtils.getExternalCachePath(context)+File.separator+filePath;
	
		}else{
			if (context != null) {
				Toast.makeText(context, "SD 卡不可用", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		
		FileOutputStream out = null;
		try {
			// An existing file at this path is overwritten, not appended to.
			out = new FileOutputStream(new File(alarmPath));
			out.write(new String(content).getBytes("UTF-8"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			 catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally{
			
			 if (out != null) {
	                try {
	                    out.flush();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	                try {
	                    out.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
		}
	// Reached after a successful write, and also after an UnsupportedEncodingException, which is
	// printed without returning false.
	return true;

	}
	
	
	
}
