/*
 * Supplies the MINA codec pair. One stateless encoder, shared by all sessions, writes each
 * message's toString() as UTF-8 bytes. Each session gets its own Decoder, built with the same
 * charset and cached in a session attribute.
 */
package com.ellevia.main.a77zuche.service;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/*
 * 编解码工厂: 发出的字符串按UTF-8写成字节; 收到的字节由Decoder按<push>...</push>拆分
 */
public class CodecFactory implements ProtocolCodecFactory {

    private static final Charset CHARSET = Charset.forName("UTF-8");
    /**
     * Session attribute key under which each session's Decoder is cached.
     */
    private static final AttributeKey DECODER = new AttributeKey(CodecFactory.class, "decoder");

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            // Any message object is accepted; its toString() text is what goes on the wire.
            out.write(IoBuffer.wrap(message.toString().getBytes(CHARSET)));
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    /**
     * Called on every read. Decoder keeps the undecoded bytes, so each session keeps its own one
     * in a session attribute.
     */
    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        ProtocolDecoder decoder = (ProtocolDecoder) session.getAttribute(DECODER);
        // The first read on a session creates and stores the decoder; later reads reuse it,
        // keeping its buffered bytes.
        if (decoder == null) {
            decoder = new Decoder(CHARSET);
            session.setAttribute(DECODER, decoder);
        }
        return decoder;
    }
}
