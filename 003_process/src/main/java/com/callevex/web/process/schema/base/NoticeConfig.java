/*
 * Serializable notice settings: an on/off flag, the notification channels and a template text. A
 * new instance starts disabled with an empty, non-null channel list, so getNoticeTypes can be
 * added to without a null check until setNoticeTypes replaces that list with whatever reference it
 * is given, null included.
 */
package com.callevex.web.process.schema.base;

import com.callevex.web.process.schema.enums.NoticeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知设置
 *
 */
public class NoticeConfig implements Serializable {
    /**
     * 是否启用
     */
    private boolean enable = false;


    /**
     * 通知方式
     */
    private List<NoticeType> noticeTypes = new ArrayList<>();

    /**
     * 模板内容
     */
    private String template;

    public boolean isEnable() {
        return enable;
    }

    public List<NoticeType> getNoticeTypes() {
        return noticeTypes;
    }

    public String getTemplate() {
        return template;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNoticeTypes(List<NoticeType> noticeTypes) {
        this.noticeTypes = noticeTypes;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
