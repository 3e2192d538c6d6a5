/*
 * Holds one approval record: who acted (id and name), what kind of operation they performed and
 * the comment text. The static factory fills all four fields in one chained call because every
 * setter returns the same instance, and the getters read the values back unchanged.
 */
package com.callevex.web.process.schema.base;

import com.callevex.web.process.schema.enums.OperateType;

/**
 * 审批记录
 *
 */
public class ApprovalComment {
    /**
     * 操作人ID
     */
    private String userId;
    /**
     * 操作人名字
     */
    private String userName;

    /**
     * 操作类型
     */
    private OperateType operateType;
    /**
     * 意见
     */
    private String comment;

    /**
     * 构造方法
     */
    public static ApprovalComment create(String userId, String userName, OperateType operateType, String comment) {
        ApprovalComment approvalComment = new ApprovalComment();
        // This chain works only because each setter returns this; turning any setter into a void
        // method would break this line.
        approvalComment.setUserId(userId).setUserName(userName).setOperateType(operateType).setComment(comment);
        return approvalComment;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Each setter stores its argument as is, including null, and returns this for chaining.
     */
    public ApprovalComment setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ApprovalComment setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public ApprovalComment setOperateType(OperateType operateType) {
        this.operateType = operateType;
        return this;
    }

    public ApprovalComment setComment(String comment) {
        this.comment = comment;
        return this;
    }
}
