/*
 * Fetches content from a URL over HttpURLConnection, either as text or saved to a file through
 * FileUtil. All three methods store the parsed URL in the shared url field, and each call
 * overwrites it. download and downFile catch and print their errors, so callers get an empty or
 * partial string, or a -1 status, instead of an exception.
 */
package com.velribex.http;

import com.velribex.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {

	private URL		url	= null;

	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {

			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));

			// readLine drops line terminators, so the lines are joined with no separators; after
			// an error, whatever was read so far is returned.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				buffer.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	
	// -1 : 创建文件失败
	// 0 : 下载文件成功
	// 1 : 文件已经存在
	public int downFile(String url, String path, String fileName) {
		InputStream inputStream = null;
		try {
            if(FileUtil.isFileExist(path + fileName)) {
            	return 1;
            }

			// 根据URL，获取输入流(InputStream)
			inputStream = getInputStreamFromUrl(url);

			// 从输入流(InputStream)中读取数据并写入SD卡中
			File resultFile = FileUtil.saveUrlAs(path, fileName, inputStream);
            if(resultFile == null) {
            	return -1;
            }
            
            return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				inputStream.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached only after an exception was caught above.
		return -1;
	}

	
	/**
	 * Opens a new connection on each call; the caller owns the returned stream and must close it.
	 */
	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}
}
