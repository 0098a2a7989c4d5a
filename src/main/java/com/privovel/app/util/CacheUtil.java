/*
 * Removes the "Recorder" folder under the app cache dir by first renaming it to a time-suffixed
 * name and then deleting that renamed folder.
 */
package com.privovel.app.util;

import com.privovel.app.PrivovelApp;

import java.io.File;

public class CacheUtil {

    public void clearRecordVoice(){
           String path = PrivovelApp.getInstance().getCacheDir().getAbsoluteFile()+ File.separator+"Recorder";
           File file=new File(path);
           if(file.exists()){
             File f2 = new File(path+System.currentTimeMillis());
             file.renameTo(f2);
             FilePathUtils.deleteDirectory(f2);
           }
    }
}
