package com.callevex.web.core;

import com.callevex.web.core.anno.AuditLog;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A route for the tests that answers with a plain String and has a SpEL audit title.
 */
@RestController
public class TextController {

    @AuditLog(title = "文本${#request['text']}")
    @GetMapping("/test/text")
    public String text(String text) {
        return text;
    }
}
