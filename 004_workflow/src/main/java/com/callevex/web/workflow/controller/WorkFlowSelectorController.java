/*
 * Read-only endpoints under /workflow/selector supply option lists for the designer's pickers:
 * forms, listeners and organizations. Forms and listeners arrive from their services already as
 * SelectOption lists. Organizations are mapped here, each one turned into an option built from its
 * id and name.
 */
package com.callevex.web.workflow.controller;

import com.callevex.web.ac.service.AcFlowService;
import com.callevex.web.ac.service.AcFormService;
import com.callevex.web.core.pojo.SelectOption;
import com.callevex.web.workflow.core.service.WorkFlowUserService;
import com.callevex.web.workflow.service.WokFlowService;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流--选择器控制器
 *
 */
@RequestMapping("/workflow/selector")
@RestController
@Validated
public class WorkFlowSelectorController {

    private static final Logger log = LoggerFactory.getLogger(WorkFlowSelectorController.class);

    @Autowired
    AcFlowService acFlowService;

    @Autowired
    AcFormService acFormService;

    @Autowired
    WokFlowService wokFlowService;

    @Autowired
    WorkFlowUserService workFlowUserService;

    @GetMapping("/formSelector")
    public List<SelectOption> formSelector() {
        // Passes null as the sole argument to formList and returns that list unchanged.
        return acFormService.formList(null);
    }

    @GetMapping("/listenerSelector")
    public List<SelectOption> listenerSelector() {
        // The listener options come straight from the workflow service, with no filtering here.
        return wokFlowService.getListenerList();
    }

    @GetMapping("/orgSelector")
    public List<SelectOption> orgSelector() {
        // The conversion runs on every request and keeps the order getOrgList returns; an empty
        // organization list yields an empty option list.
        return workFlowUserService.getOrgList().stream()
                .map(org -> SelectOption.of(org.getOrgId(), org.getOrgName()))
                .collect(Collectors.toList());
    }

}
