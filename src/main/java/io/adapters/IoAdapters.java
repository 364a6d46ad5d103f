/*
 * Exposes static entry points that turn Java streams and sockets into Okio sinks and sources and
 * wrap those in buffered forms. Each method passes its argument unchanged to StreamAdapters or
 * BufferAdapters and returns that result. Their behavior, including any IOException from the
 * socket variants, is the behavior here.
 */
package io.adapters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Sink;
import okio.Source;

public final class IoAdapters {
    /**
     * Answers whether the given AssertionError matches the check StreamAdapters makes for the
     * Android getsockname error.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return StreamAdapters.matchesAndroidGetsocknameError(assertionError);
    }

    public static final Sink sink(OutputStream outputStream) {
        return StreamAdapters.sinkOf(outputStream);
    }

    public static final Sink socketSink(Socket socket) throws IOException {
        return StreamAdapters.socketSinkOf(socket);
    }

    public static final Source source(InputStream inputStream) {
        return StreamAdapters.sourceOf(inputStream);
    }

    public static final Source socketSource(Socket socket) throws IOException {
        return StreamAdapters.socketSourceOf(socket);
    }

    public static final BufferedSink bufferedSink(Sink sink) {
        return BufferAdapters.bufferedSinkOf(sink);
    }

    public static final BufferedSource bufferedSource(Source source) {
        return BufferAdapters.bufferedSourceOf(source);
    }
}
