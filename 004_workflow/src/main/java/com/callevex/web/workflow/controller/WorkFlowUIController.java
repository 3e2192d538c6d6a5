/*
 * Serves the Vue entry page for the flow designer and the flow viewer. Any path under
 * /workflow-ui/flowdesigner/ or /workflow-ui/flowviewer/ returns the same index.html view, with
 * Sa-Token checks skipped, so the front end handles the deeper path.
 */
package com.callevex.web.workflow.controller;

import cn.dev33.satoken.annotation.SaIgnore;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 工作流相关的UI请求, 主要是VueUI入口页面, 主要有如下:
 * <p/>
 * 1. 工作流设计器
 * <p/>
 * 2. 工作流流程图
 * <p/>
 */
@RequestMapping("/workflow-ui")
@Controller
public class WorkFlowUIController {

    private static final Logger log = LoggerFactory.getLogger(WorkFlowUIController.class);

    @SaIgnore
    @RequestMapping({"/flowdesigner/**", "/flowviewer/**"})
    public String flowdesigner(HttpServletRequest request) {
        log.info(request.getContextPath());
        return "/static/workflow-ui/dist/index.html";
    }

}
