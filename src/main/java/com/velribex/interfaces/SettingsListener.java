/*
 * Callbacks for record file listings and for get and set parameter results, each tagged with a
 * context handle.
 */
package com.velribex.interfaces;

public interface SettingsListener {

  	void recordFileList2(long dwContext,String msgInfo);

	void recordFileList(long dwContext, int fileType,
			String recordFilePath, String startTime, int recordTime);

	void callBack_getParam(long dwContext, long nType, String msgInfo);

	void callBack_setParam(long dwContext, long nType, int nError);

}
