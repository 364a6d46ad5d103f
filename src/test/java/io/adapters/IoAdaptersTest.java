package io.adapters;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import okio.BufferedSink;

import org.junit.Test;

public class IoAdaptersTest {

    @Test
    public void bytesWrittenThroughABufferedSinkReadBack() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        BufferedSink sink = IoAdapters.bufferedSink(IoAdapters.sink(stream));
        sink.writeUtf8("héllo ").writeInt(42);
        // Closing flushes the buffered bytes into the stream; without it toByteArray can come back
        // short.
        sink.close();

        okio.BufferedSource source = IoAdapters.bufferedSource(IoAdapters.source(new ByteArrayInputStream(stream.toByteArray())));
        // readUtf8 takes a byte count, not a character count. "héllo " is 7 bytes because é takes
        // two bytes in UTF-8.
        assertEquals("héllo ", source.readUtf8("héllo ".getBytes("UTF-8").length));
        assertEquals(42, source.readInt());
    }
}
