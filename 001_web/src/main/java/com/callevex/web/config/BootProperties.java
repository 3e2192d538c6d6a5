package com.callevex.web.config;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @className: BootProperties
 * @description: boot配置
 */
@Component
@ConfigurationProperties(prefix = "boot")
@Getter
@Setter
public class BootProperties {

    /** 是否开启调试模式，sql日志输出等都受此影响 */
    @Value("${boot.debug:false}")
    boolean debug;

    /** 开启审计 */
    @Value("${boot.sqlAudit:false}")
    boolean sqlAudit;

    /** 超级管理员账号 */
    @Value("${boot.root.account:root}")
    String rootAccount;

    /** 超级管理员密码 */
    @Value("${boot.root.password:root}")
    String rootPassword;

    /** 超级管理员姓名 */
    @Value("${boot.root.name:超级管理员}")
    String rootName;

    /** 超级管理员ID */
    @Value("${boot.root.accountId:0}")
    String rootAccountId;

    /** 超级管理员单位ID */
    @Value("${boot.root.orgId:1}")
    String rootOrgId;

    /** 超级管理员部门ID */
    @Value("${boot.root.deptId:1}")
    String rootDeptId;

    /** 接口登录排除列表 */
    @Value("${boot.web.white-list:}")
    String[] whiteList;


}
