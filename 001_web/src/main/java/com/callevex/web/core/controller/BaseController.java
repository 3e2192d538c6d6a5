/*
 * Gives controllers two ways to send bytes as a file download. The two-argument form picks a
 * content type from the file name and then calls the three-argument form, which builds the headers
 * and the body.
 */
package com.callevex.web.core.controller;

import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;

/**
 * 控制器基类
 */
public class BaseController {

    /**
     * 以文件下载的方式返回字节数据
     */
    protected ResponseEntity<ByteArrayResource> renderFile(byte[] bytes, String contentType, String fileName) {
        // The file name is written with UTF-8 encoding so that non-ASCII names survive; a
        // malformed contentType makes parseMediaType throw.
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment()
                        .filename(fileName, StandardCharsets.UTF_8).build().toString())
                .contentType(MediaType.parseMediaType(contentType))
                .contentLength(bytes.length)
                .body(new ByteArrayResource(bytes));
    }

    /**
     * 以文件下载的方式返回字节数据, the content type taken from the file name
     */
    protected ResponseEntity<ByteArrayResource> renderFile(byte[] bytes, String fileName) {
        // For example, report.pdf maps to application/pdf, and a name with no known extension
        // falls back to application/octet-stream.
        MediaType mediaType = MediaTypeFactory.getMediaType(fileName).orElse(MediaType.APPLICATION_OCTET_STREAM);
        return renderFile(bytes, mediaType.toString(), fileName);
    }
}
