/*
 * Formats each MyBatis-Flex audit message into a boxed text block and writes it out. The block
 * holds the calling application frame, the full SQL, the bound parameters, the query count, the
 * servlet path of the current request and the elapsed time. The logSql flag, set once at
 * construction, decides whether the block goes to the SLF4J logger at info level or to standard
 * error.
 */
package com.callevex.web.config.mybatisflex.collector;

import com.callevex.web.core.util.ServletContextUtil;
import com.mybatisflex.core.audit.AuditMessage;
import com.mybatisflex.core.audit.MessageCollector;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.reflect.ClassUtil;
import org.dromara.hutool.core.text.StrUtil;

@Slf4j
public class LoggerMessageCollector implements MessageCollector {

    /**
     * Defaults to false, so the no-arg constructor sends every block to System.err rather than the
     * logger.
     */
    private boolean logSql = false;

    public LoggerMessageCollector() {
    }

    public LoggerMessageCollector(boolean logSql) {
        this.logSql = logSql;
    }

    @Override
    public void collect(AuditMessage message) {
        String caller = getSqlCaller();
        String url;
        // Outside a servlet request, for example on a background thread, there is no request, so
        // the url part of the footer is left empty.
        if (ServletContextUtil.getRequest() == null) {
            url = "";
        } else {
            url = ServletContextUtil.getRequest().getServletPath();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n");
        // Pads the caller label with '━' up to 150 characters, so the top border has the same
        // width for any caller name.
        sb.append("┏━ ").append(StrUtil.fillAfter(caller, '━', 150)).append("\r\n");
        sb.append("┃  ").append(message.getFullSql()).append("\r\n");
        sb.append("┃  ").append(StrUtil.format("params:[{}]", CollUtil.join(message.getQueryParams(), ","))).append("\r\n");
        sb.append("┗━ ");
        // The footer is built from two padded segments, 80 and 70 characters wide. The first holds
        // the query count and the second the path and time, so the columns line up from one block
        // to the next.
        sb.append(StrUtil.fillAfter(StrUtil.format("queryCount:{} ", message.getQueryCount()), '━', 80));
        sb.append(StrUtil.fillAfter(StrUtil.format(" url:{},time:{}ms. ", url, message.getElapsedTime()), '━', 70));
        sb.append("\r\n");
        if (logSql) {
            log.info(sb.toString());
        } else {
            System.err.println(sb);
        }
    }

    /**
     * Picks the first stack frame under com.callevex that is not this collector, shown as
     * "ShortClass.method:line". If no frame matches, a fixed label is returned.
     */
    private String getSqlCaller() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Frames run from innermost to outermost. The first application frame outside this
        // collector is therefore the nearest caller that issued the SQL. Framework and JDK frames
        // fail the package prefix test.
        StackTraceElement traceElement = CollUtil.getFirst(List.of(stackTraceElements),
                trace -> trace.getClassName().startsWith("com.callevex")
                        && !trace.getClassName().equals(LoggerMessageCollector.class.getName()));
        if (traceElement != null) {
            return StrUtil.format("{}.{}:{} ", ClassUtil.getShortClassName(traceElement.getClassName()), traceElement.getMethodName(), traceElement.getLineNumber());
        } else {
            return "未知调用";
        }
    }
}
