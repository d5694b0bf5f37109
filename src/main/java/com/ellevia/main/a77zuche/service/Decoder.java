/*
 * Splits a MINA byte stream into text messages framed by <push> and </push>. Each doDecode call
 * drains the incoming IoBuffer into a byte array kept in the decoder instance and scans it for a
 * start tag followed by a stop tag. Each complete frame, tags included, is written out as a string
 * in the given charset, and the buffer is cut down to what follows it. Bytes ahead of a start tag
 * are dropped along with the frame, and an unfinished frame stays buffered until later data
 * completes it.
 */
package com.ellevia.main.a77zuche.service;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/*
 * 文字解码器: 按<push>...</push>标记从缓冲区中拆分出完整指令
 */
public class Decoder extends CumulativeProtocolDecoder {
    //指令开头标记
    private static final byte[] START_TAG = "<push>".getBytes();
    //指令结尾标记
    private static final byte[] STOP_TAG = "</push>".getBytes();

    //字符集
    private final Charset charset;
    //数据缓冲区
    private byte[] buffer = new byte[0];
    //缓冲区大小
    private int bufferSize = 0;

    //构造方法
    public Decoder(Charset charset) {
        // Used both to decode emitted frames and to print incoming chunks; the tags themselves are
        // encoded with the platform default charset.
        this.charset = charset;
    }



    /**
     * Reads bytes up to in.limit(), appends them to the internal buffer, and emits every complete
     * frame buffered, tags included. Returns false when no complete frame is buffered, keeping the
     * bytes for later calls.
     */
    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
        //读取数据
        byte[] bytes = new byte[in.limit()];
        // Consumes the whole IoBuffer, so CumulativeProtocolDecoder keeps nothing of its own and
        // all leftover data lives in this.buffer.
        in.get(bytes);
        //然后对读取到的新数据进行过滤
        this.saveDataToBuffer(bytes);
        //下面是缓冲区查找数据的实现逻辑
        //这个是标记出开始指令的位置
        int startPosition = 0;
        //这个是标记出结束指令的位置
        int endPosition = 0;
        boolean decoded = false;
        for (int pointer = 0; pointer < this.bufferSize; pointer++) {
            //如果指令头都没找到就没有往下查找的必要
            if (this.buffer[pointer] == Decoder.START_TAG[0]) {
                //在这里又重新按字节逐个比较是否匹配
                boolean isStart = true;
                for (int i = 1; i < Decoder.START_TAG.length; i++) {
                    // A start tag cut off at the buffer end is not matched yet, and its bytes stay
                    // buffered so the next call can complete it.
                    if (pointer + i >= this.bufferSize || this.buffer[pointer + i] != Decoder.START_TAG[i]) {
                        isStart = false;

                        break;
                    }
                }
                if (isStart) {
                    //找到指令头的位置
                    startPosition = pointer;
                    // Skips the start tag so the stop search cannot overlap it. If no stop tag
                    // follows, pointer reaches bufferSize and the search ends.
                    pointer += Decoder.START_TAG.length;
                    for (; pointer < this.bufferSize; pointer++) {
                        //这里再重复一次上面的过程,不过这次可以查找指令尾巴了
                        if (this.buffer[pointer] == Decoder.STOP_TAG[0]) {
                            boolean isStop = true;
                            for (int j = 1; j < Decoder.STOP_TAG.length; j++) {
                                if (pointer + j >= this.bufferSize || this.buffer[pointer + j] != Decoder.STOP_TAG[j]) {
                                    isStop = false;
                                    break;
                                }
                            }
                            if (isStop) {
                                // Example: for buffer "xx<push>a</push>yy" the start is at 2 and
                                // the stop tag at 9, so endPosition is 16, dataLen is 14 and the
                                // frame is "<push>a</push>"; the leading "xx" is discarded and
                                // "yy" becomes the new buffer of size 2.
                                endPosition = pointer + Decoder.STOP_TAG.length;
                                //这里就找到结束指令的位置了,接下来就将这个完整的指令复制出来就OK了
                                int dataLen = endPosition - startPosition;
                                byte[] destData = new byte[dataLen];
                                System.arraycopy(this.buffer, startPosition, destData, 0, dataLen);
                                //将缓冲区中已经处理的数据清除出去
                                if (endPosition < this.bufferSize) {
                                    int lastDataLen = this.bufferSize - endPosition;
                                    byte[] lastData = new byte[lastDataLen];
                                    System.arraycopy(this.buffer, endPosition, lastData, 0, lastDataLen);
                                    this.bufferSize = lastDataLen;
                                    this.buffer = lastData;
                                } else {
                                    //已没有剩余数据
                                    this.bufferSize = 0;
                                    this.buffer = new byte[0];
                                }
                                //将这个原始指令数据写出到Service去处理
                                out.write(new String(destData, this.charset));
                                //从头查找剩余数据中的下一条指令
                                decoded = true;
                                // Set to -1 because the outer loop's increment runs next,
                                // restarting the scan at index 0 of the shortened buffer.
                                pointer = -1;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // True once at least one frame was written in this call; false leaves any partial frame
        // for the next call.
        return decoded;
    }

    //此方法用于过滤和保存读取到的数据
    private void saveDataToBuffer(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data不能为空!");
        }
        // An empty read leaves the buffer untouched.
        if (data.length == 0) {
            return;
        }
        System.out.println("有数据押入缓冲区:" + new String(data, this.charset));
        if (this.bufferSize == 0) {
            this.bufferSize = data.length;
            this.buffer = new byte[this.bufferSize];
            System.arraycopy(data, 0, this.buffer, 0, this.bufferSize);
        } else {
            // Each append copies the old contents into a new array sized for both, so the buffer
            // always holds exactly bufferSize bytes.
            byte[] tmp = new byte[this.bufferSize];
            System.arraycopy(this.buffer, 0, tmp, 0, this.bufferSize);
            this.bufferSize += data.length;
            this.buffer = new byte[this.bufferSize];
            System.arraycopy(tmp, 0, this.buffer, 0, tmp.length);
            System.arraycopy(data, 0, this.buffer, tmp.length, data.length);
        }
    }
}
