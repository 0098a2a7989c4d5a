/*
 * Splits the incoming byte stream into CRLF-terminated UTF-8 strings for MINA.
 * CumulativeProtocolDecoder keeps partial data between reads and calls doDecode again while it
 * returns true. Each call emits one line, terminator included, or waits for more bytes.
 */
package com.privovel.app.mina.websoket;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class WebSocketDecoder extends CumulativeProtocolDecoder {
	private static final Charset charset = Charset.forName("utf-8");

	/**
	 * Decodes the slice as UTF-8; the trailing CRLF stays in the returned string.
	 */
	private Object parseCommand(IoBuffer buf) {
		IoBuffer out = IoBuffer.wrap(buf.array(), 0, buf.limit());
		while (buf.hasRemaining() == true) {
			out.put(buf.get());
		}
		out.flip();
		byte[] bytes = new byte[out.limit()];
		out.get(bytes);
		return new String(bytes, charset);
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		int startPos = in.position();

		// A space as the starting previous byte means a leading '\n' cannot match.
		byte preByte = 0x20;

		while (in.hasRemaining() == true) {

			byte b = in.get();
			// Example: for bytes "ab\r\n", the match happens on the fourth byte, and the slice
			// covers all four bytes.
			boolean found = ((b == '\n') && (preByte == '\r'));

			if (found == true) {
				int currentPos = in.position();
				int limit = in.limit();
				try {
					in.position(startPos);
					in.limit(currentPos);
					IoBuffer buf = in.slice();

					Object command = parseCommand(buf);
					out.write(command);
				} finally {
					// Moves past the consumed line and restores the original limit, so the next
					// call starts at the following bytes.
					in.position(in.limit());
					in.limit(limit);
				}
				return true;
			}
			preByte = b;
		}

		// With no CRLF yet, it rewinds and returns false, so the bytes are kept until more arrive.
		in.position(startPos);

		return false;
	}

}
