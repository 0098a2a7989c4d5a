// Stand-in servers: writes socket messages one at a time, a little apart, so that each reaches the app's reader as its own read.
package standin.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineDecoder;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The chat client treats each read as one whole message, so messages are written in order, each
 * after the previous one went out plus a short pause.
 */
public class Sender {

	private static final ExecutorService out = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "standin-send");
		t.setDaemon(true);
		return t;
	});

	static void send(final IoSession session, final String text) {
		out.execute(() -> {
			try {
				if (session.isConnected() && !session.isClosing()) {
					session.write(text).await(2, TimeUnit.SECONDS);
					Thread.sleep(40);
				}
			} catch (Exception e) {
			}
		});
	}

	/** Sends text, then closes the session once it has gone. */
	static void sendAndClose(final IoSession session, final String text) {
		send(session, text);
		out.execute(() -> session.closeOnFlush());
	}

	/** Lines in (any line end), plain UTF-8 text out with no line end added. */
	static class ChatCodec implements ProtocolCodecFactory {
		private static final Charset UTF8 = Charset.forName("UTF-8");
		private final TextLineDecoder decoder;
		private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
			@Override
			public void encode(IoSession session, Object message, ProtocolEncoderOutput o) throws Exception {
				byte[] b = message.toString().getBytes(UTF8);
				IoBuffer buf = IoBuffer.allocate(b.length);
				buf.put(b);
				buf.flip();
				o.write(buf);
			}
		};

		ChatCodec() {
			decoder = new TextLineDecoder(UTF8, LineDelimiter.AUTO);
			decoder.setMaxLineLength(Integer.MAX_VALUE);
		}

		@Override
		public ProtocolEncoder getEncoder(IoSession session) {
			return encoder;
		}

		@Override
		public ProtocolDecoder getDecoder(IoSession session) {
			return decoder;
		}
	}
}
