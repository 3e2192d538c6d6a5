/*
 * Holds four Boolean flags, each starting as false, that control process display in a list:
 * enabling it, showing status, showing the current node, and filtering by status. The flags are
 * set and read through plain getters and setters, and the nested constants give each property's
 * name as a string.
 */
package com.callevex.web.ac.controller.params;

public class ProcessQueryParam {
    private Boolean enable = false; // 启用流程
    private Boolean showStatus = false; // 在列表中显示流程状态
    private Boolean showCurrentNode = false; // 在列表中显示流程节点
    private Boolean enableStatusFilter = false; // 启用流程状态过滤
    /**
     * Any getter returns null if its setter was given null, because the fields are Boolean
     * wrappers; unboxing that into a boolean throws NullPointerException.
     */
    public Boolean getEnable() {
        return enable;
    }
    public Boolean getShowStatus() {
        return showStatus;
    }
    public Boolean getShowCurrentNode() {
        return showCurrentNode;
    }
    public Boolean getEnableStatusFilter() {
        return enableStatusFilter;
    }
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
    public void setShowStatus(Boolean showStatus) {
        this.showStatus = showStatus;
    }
    public void setShowCurrentNode(Boolean showCurrentNode) {
        this.showCurrentNode = showCurrentNode;
    }
    public void setEnableStatusFilter(Boolean enableStatusFilter) {
        this.enableStatusFilter = enableStatusFilter;
    }

    /**
     * Each constant's value equals its field's name, so renaming a field means updating the
     * matching string here.
     */
    public static final class Fields {
        public static final String enable = "enable";
        public static final String showStatus = "showStatus";
        public static final String showCurrentNode = "showCurrentNode";
        public static final String enableStatusFilter = "enableStatusFilter";
    }
}
