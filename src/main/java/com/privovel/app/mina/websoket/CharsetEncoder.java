/*
 * MINA encoder that turns outgoing messages into bytes. Strings go out as UTF-8 followed by CRLF,
 * which is the terminator WebSocketDecoder splits on. Byte arrays are copied unchanged, and any
 * other object is written through IoBuffer.putObject.
 */
package com.privovel.app.mina.websoket;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.textline.LineDelimiter;

public class CharsetEncoder implements ProtocolEncoder {
	private static final Charset charset = Charset.forName("utf-8");

	public void dispose(IoSession arg0) throws Exception {

	}

	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		IoBuffer buffer = null;
		if (message instanceof String) {
			// The initial size uses the platform-default encoding length, but auto-expand lets the
			// UTF-8 write grow the buffer.
			buffer = IoBuffer.allocate(message.toString().getBytes().length)
					.setAutoExpand(true);
			buffer.putString(message.toString(), charset.newEncoder());

			buffer.putString(LineDelimiter.WINDOWS.getValue(), charset.newEncoder());
		} else if (message instanceof byte[]) {
			byte[] b = (byte[]) message;
			buffer = IoBuffer.allocate(b.length).setAutoExpand(true);
			buffer.put(b);
		} else if (message instanceof Object) {
			buffer = IoBuffer.allocate(100).setAutoExpand(true);
			buffer.putObject(message);
		}
		// Flip resets position to 0 and limit to the written end, so the output sees exactly the
		// encoded bytes.
		buffer.flip();
		out.write(buffer);
	}
}
