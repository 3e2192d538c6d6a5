package com.callevex.web.common.process.pojo;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * @className: ProcessOrg
 * @description: 流程单位
 */
@Getter
@Setter
@Accessors(chain = true)
public class ProcessOrg {

    /** 单位id，主键 */
    private String orgId;

    /** 单位父id */
    private String orgPid;

    /** 单位名称 */
    private String orgName;

    /** 单位序号 */
    private String orderNo;

}
