/*
 * Decodes each received buffer into one UTF-8 string, without splitting on lines or lengths.
 */
package com.privovel.app.socket;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MyTextLineDecoder implements ProtocolDecoder {

    Charset charset = Charset.forName("UTF-8");

    @Override
    public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {

        // Reads limit() bytes, so whatever arrived in this buffer is passed on as a single
        // message.
        final byte[] bb = new byte[in.limit()];
        in.get(bb);
        out.write(new String(bb, charset));
    }

    @Override
    public void dispose(IoSession session) throws Exception {

    }

    @Override
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {

    }

}
