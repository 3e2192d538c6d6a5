/*
 * Holds a process definition's settings as a serializable Lombok @Data bean with generated
 * accessors, equals, hashCode and toString. Every field starts with a default: the title template
 * from ProcessConst.DEFAULT_TITLE, duplicate-approver handling off with DISTINCT_INITIATOR
 * preselected, comments required, revoke off, and fresh config objects and empty lists instead of
 * null, so readers can use them without null checks unless a setter stores null.
 */
package com.callevex.web.process.schema.config;

import com.callevex.web.process.consts.ProcessConst;
import com.callevex.web.process.schema.base.NoticeConfig;
import com.callevex.web.process.schema.enums.AutoDistinctType;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程配置信息
 */
@Data
public class ProcessConfig implements Serializable {

	/**
	 * 表单编码
	 */
	private String formCode;
	/**
	 * 打印模板编码
	 */
	private String printTemplate;
	/**
	 * 标题模板
	 */
	private String titleTemplate = ProcessConst.DEFAULT_TITLE;
	/**
	 * 是否自动处理重复审批人
	 */
	private boolean autoDistinct = false;
	/**
	 * 自动处理重复审批人的处理方式
	 */
	private AutoDistinctType autoDistinctType = AutoDistinctType.DISTINCT_INITIATOR;
	/**
	 * 审批时是否必填意见
	 */
	private boolean commentRequired = true;
	/**
	 * 是否启用撤回
	 */
	private boolean enableRevoke = false;

	/**
	 * Created per instance like the notice configs below, so separately built configs do not share
	 * one mutable object.
	 */
	private AssigneeConfig assigneeConfig = new AssigneeConfig();
	/**
	 * 待办通知
	 */
	private NoticeConfig todoNotice = new NoticeConfig();
	/**
	 * 退回通知
	 */
	private NoticeConfig backNotice = new NoticeConfig();
	/**
	 * 拒绝通知
	 */
	private NoticeConfig rejectNotice = new NoticeConfig();
	/**
	 * 结束通知
	 */
	private NoticeConfig completeNotice = new NoticeConfig();

	/**
	 * 流程监听器
	 */
	private List<ListenerInfo> listeners = new ArrayList<>();
	/**
	 * 预设意见
	 */
	private List<String> commentList = new ArrayList<>();
}
