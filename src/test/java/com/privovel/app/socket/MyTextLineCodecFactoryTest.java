/*
 * Round-trips one JSON chat message through MyTextLineCodecFactory using MINA's in-memory
 * ProtocolCodecSession, whose queues collect the encoder and decoder output.
 */
package com.privovel.app.socket;

import static org.junit.Assert.assertEquals;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The chat socket's framing: each text goes out as UTF-8 ended by "\n"; what arrives in one read is one message. */
public class MyTextLineCodecFactoryTest {

    @Test
    public void sentTextIsOneUtf8LineAndAReadIsOneMessage() throws Exception {
        MyTextLineCodecFactory codec = new MyTextLineCodecFactory();
        ProtocolCodecSession session = new ProtocolCodecSession();
        String message = "{\"type\":\"message\",\"message\":{\"m\":\"晚上见\"}}";

        codec.getEncoder(session).encode(session, message, session.getEncoderOutput());
        IoBuffer sent = (IoBuffer) session.getEncoderOutputQueue().poll();
        // remaining() is the encoded length, so the copy takes exactly the bytes written.
        byte[] bytes = new byte[sent.remaining()];
        sent.get(bytes);
        assertEquals(message + "\n", new String(bytes, StandardCharsets.UTF_8));

        // The input has no trailing newline, yet the decoder must still emit the whole read as one
        // message.
        byte[] in = message.getBytes(StandardCharsets.UTF_8);
        codec.getDecoder(session).decode(session, IoBuffer.wrap(in), session.getDecoderOutput());
        assertEquals(message, session.getDecoderOutputQueue().poll());
    }
}
