/*
 * Hands every MINA session the same encoder and decoder pair, created once with the factory,
 * whatever session is passed; any state those codecs keep in their own fields is therefore shared
 * across sessions.
 */
package com.privovel.app.mina.websoket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 文本编解码：每条消息以"\r\n"结束(CharsetEncoder / WebSocketDecoder)
 */
public class CharsetCodecFactory implements ProtocolCodecFactory {

	private final CharsetEncoder encoder = new CharsetEncoder();
	private final WebSocketDecoder decoder = new WebSocketDecoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}
}
