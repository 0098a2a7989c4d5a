/*
 * A handler with a weakly held target that also serves as an upload progress callback; its message
 * item and index setters do nothing unless overridden.
 */
package com.privovel.app.handler;

import com.privovel.app.interfaces.IHttpPostProgressHandler;
import com.privovel.app.model.TalkMessageItem;

public abstract class PostHandler extends BaseHandler implements IHttpPostProgressHandler {
	public PostHandler(Object object) {
		super(object);
	}

	public void setMessageItem(TalkMessageItem messageItem) {
	}

	public void setIndex(int index) {
	}

}
