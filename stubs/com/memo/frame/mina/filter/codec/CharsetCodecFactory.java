// Stand-in for the com.memo.frame mina CharsetCodecFactory: messages are lines of UTF-8 text (written with '\n', read up to \n, \r\n or \r).
package com.memo.frame.mina.filter.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineDecoder;
import org.apache.mina.filter.codec.textline.TextLineEncoder;

import java.nio.charset.Charset;

/**
 * session.write(String) sends the text followed by a line feed; messageReceived gets each received
 * line as a String without its line end. Lines may be of any length (a device list is one long
 * JSON line).
 */
public class CharsetCodecFactory implements ProtocolCodecFactory {

	private static final Charset CHARSET = Charset.forName("UTF-8");

	private final TextLineEncoder encoder;
	private final TextLineDecoder decoder;

	public CharsetCodecFactory() {
		encoder = new TextLineEncoder(CHARSET, LineDelimiter.UNIX);
		encoder.setMaxLineLength(Integer.MAX_VALUE);
		decoder = new TextLineDecoder(CHARSET, LineDelimiter.AUTO);
		decoder.setMaxLineLength(Integer.MAX_VALUE);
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
