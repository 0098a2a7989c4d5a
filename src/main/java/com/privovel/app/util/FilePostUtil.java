/*
 * Uploads one file as a multipart form field named file and reports the outcome to a PostHandler
 * through Message codes. doPost runs the HTTP request on the calling thread and blocks until the
 * response has been read. The handler first receives the total body size, then one UPDATE_SUCCESS
 * with the response text or one UPDATE_ERROR with a message. deleteCacheImage removes camera
 * images that FilePathUtils created.
 */
package com.privovel.app.util;

import android.os.Message;
import android.util.Log;

import com.privovel.app.handler.PostHandler;
import com.privovel.app.help.HttpPostMultipartEntity;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class FilePostUtil {
	public final static int UPDATE_PROGRESS = 1401071641;
	public final static int UPDATE_START = 1401071642;
	public final static int UPDATE_SUCCESS = 1401071148;
	public final static int UPDATE_ERROR = 1401071337;

	public static void doPost(final PostHandler progressHandler,
			final String urlPath, final String filePath) {
		// 文件名按 UTF-8 写入(不指定时按 ISO-8859-1, 中文名变成 ????)
		HttpPostMultipartEntity reqEntity = new HttpPostMultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"), progressHandler);
		HttpPost post = new HttpPost(urlPath);
		File file = new File(filePath);
		// A missing file is reported as UPDATE_ERROR and no request is made.
		if (!file.exists()) {

			Message msg = Message.obtain();
			msg.obj = "File not found:" + filePath;
			Log.e("File not found:", "不存在" + filePath);
			msg.what = UPDATE_ERROR;
			progressHandler.sendMessage(msg);
			return;
		}
		FileBody fileBody = new FileBody(file);

		reqEntity.addPart("file", fileBody);
		post.setEntity(reqEntity);
		// The handler receives the full entity length before any request bytes are sent.
		progressHandler.setPostDataSize(reqEntity.getContentLength());
		HttpClient httpClient = new DefaultHttpClient();
		BasicHttpContext localContext = new BasicHttpContext();
		try {
			org.apache.http.HttpResponse res = httpClient.execute(post,
					localContext);
			HttpEntity entity = res.getEntity();

			String output = EntityUtils.toString(entity);

			Message msg = Message.obtain();
			msg.obj = output;
			msg.what = UPDATE_SUCCESS;
			progressHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.obj = "遇到上传错误:" + e.getMessage();
			// The handler receives only this fixed text, because it replaces the exception message
			// set on the line above.
			msg.obj = "上传失败,请检查网络";
			msg.what = UPDATE_ERROR;
			progressHandler.sendMessage(msg);
		}
	}

	public static void deleteCacheImage(String filePath) {
		try {
			// Only paths containing the DCIM/Camera/PRIVOVEL_IMG_ marker, as produced by
			// FilePathUtils.getOutputMediaFile for images, are deleted. All other paths are left
			// alone.
			if (filePath.indexOf("/DCIM/Camera/PRIVOVEL_IMG_") > -1) {
				File uploadFile = new File(filePath);
				if (uploadFile.exists()) {
					uploadFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
