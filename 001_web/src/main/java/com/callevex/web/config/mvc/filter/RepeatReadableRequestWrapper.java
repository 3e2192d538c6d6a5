/*
 * Copies the request body into memory once and serves it again on every read, so each filter and
 * handler later in the chain can read the whole body. The constructor drains the wrapped request;
 * getInputStream builds a new stream over the copy on each call, and getReader wraps such a stream
 * using the request's character encoding.
 */
package com.callevex.web.config.mvc.filter;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 缓存请求体, so that it can be read more than once.
 */
public class RepeatReadableRequestWrapper extends HttpServletRequestWrapper {

    /**
     * The whole body as read in the constructor; an empty body gives a zero-length array.
     */
    private final byte[] body;

    public RepeatReadableRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // Form parameters are read before the body stream is consumed, so getParameter keeps
        // working for form posts.
        request.getParameterMap();
        this.body = request.getInputStream().readAllBytes();
    }

    @Override
    public ServletInputStream getInputStream() {
        // A fresh stream on each call, so every reader starts at the first byte.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // True once every byte has been read; for an empty body it is true at once.
                return inputStream.available() == 0;
            }

            @Override
            public boolean isReady() {
                // The bytes are already in memory, so a read never waits.
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                // Returns -1 at the end of the body.
                return inputStream.read();
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        String encoding = getCharacterEncoding();
        // With no declared encoding this falls back to UTF-8; an unknown encoding name makes
        // Charset.forName throw.
        return new BufferedReader(new InputStreamReader(getInputStream(),
                encoding == null ? StandardCharsets.UTF_8 : java.nio.charset.Charset.forName(encoding)));
    }
}
