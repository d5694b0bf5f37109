/*
 * Feeds raw reads to the message link's decoder and checks which whole <push>…</push> frames each
 * batch of reads yields. Each read gets a new CodecFactory and decoder but the same DummySession
 * and output, so a frame split across reads must be kept somewhere that outlives those objects.
 * Out.take then empties the output, so every feed call sees only its own frames.
 */
package com.ellevia.main.a77zuche.service;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;

import java.util.*;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.junit.Test;

/** The message link's decoder as TCPClient's codec filter uses it. */
public class DecoderTest {

    private final DummySession session = new DummySession();
    private final Out out = new Out();

    private static final class Out extends AbstractProtocolDecoderOutput {
        List<Object> take() {
            List<Object> frames = new ArrayList<>(messageQueue);
            messageQueue.clear();
            return frames;
        }
    }

    private List<Object> feed(String... reads) throws Exception {
        for (String read : reads) {
            new CodecFactory().getDecoder(session).decode(session, IoBuffer.wrap(read.getBytes(ISO_8859_1)), out);
        }
        return out.take();
    }

    @Test
    public void splitsBackToBackFramesAndJoinsSplitOnes() throws Exception {
        // two frames in one read both arrive whole
        assertEquals(List.of("<push>a</push>", "<push>b</push>"), feed("<push>a</push><push>b</push>"));
        // a frame split across reads, inside a UTF-8 character or inside a tag
        String cn = "<push>{\"m\":\"解锁\"}</push>";
        // Read back as ISO-8859-1, each char is one UTF-8 byte: the text before 解 is 12 bytes and
        // 解 takes three, so cutting at 14 ends inside that character.
        String bytes = new String(cn.getBytes("UTF-8"), ISO_8859_1);
        assertEquals(List.of(), feed(bytes.substring(0, 14)));
        assertEquals(List.of(cn), feed(bytes.substring(14)));
        assertEquals(List.of("<push>x</push>"), feed("<pu", "sh>x</pu", "sh>"));
        // Expects the leading space to be skipped and the trailing "<pu" to yield nothing yet.
        assertEquals(List.of("<push>1</push>"), feed(" <push>1</push><pu"));
    }
}
