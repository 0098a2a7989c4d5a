/*
 * Gives MINA a codec for chat sockets. Outgoing messages pass through a TextLineEncoder using
 * UTF-8 with a Unix line delimiter, and incoming data goes to MyTextLineDecoder. Both are created
 * once in the constructor and returned for every session, so all sessions share the same encoder
 * and decoder instances.
 */
package com.privovel.app.socket;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineEncoder;

/**
 * 聊天socket编解码：发送时每条文本(UTF-8)后加"\n"，接收时每次读到的数据为一条消息(MyTextLineDecoder)
 */
public class MyTextLineCodecFactory implements ProtocolCodecFactory {

	private final TextLineEncoder encoder;
	private final MyTextLineDecoder decoder;

	public MyTextLineCodecFactory() {
		encoder = new TextLineEncoder(Charset.forName("UTF-8"), LineDelimiter.UNIX);
		decoder = new MyTextLineDecoder();
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}
}
