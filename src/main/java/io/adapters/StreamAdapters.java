package io.adapters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Sinks and sources over java.io streams and sockets (okio's stream adapters).
 */
final class StreamAdapters {

    private StreamAdapters() {
    }

    /**
     * True for the AssertionError some Android versions throw from Socket.getsockname(); callers
     * treat it as an IOException.
     */
    static boolean matchesAndroidGetsocknameError(AssertionError assertionError) {
        return assertionError.getCause() != null && assertionError.getMessage() != null
                && assertionError.getMessage().contains("getsockname failed");
    }

    static Sink sinkOf(OutputStream outputStream) {
        return Okio.sink(outputStream);
    }

    /**
     * Writes time out through the socket's timeout.
     */
    static Sink socketSinkOf(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    static Source sourceOf(InputStream inputStream) {
        return Okio.source(inputStream);
    }

    static Source socketSourceOf(Socket socket) throws IOException {
        return Okio.source(socket);
    }
}
