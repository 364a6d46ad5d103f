package io.adapters;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Buffered wrappers over plain sinks and sources (okio's buffer()).
 */
final class BufferAdapters {

    private BufferAdapters() {
    }

    static BufferedSink bufferedSinkOf(Sink sink) {
        return Okio.buffer(sink);
    }

    static BufferedSource bufferedSourceOf(Source source) {
        return Okio.buffer(source);
    }
}
