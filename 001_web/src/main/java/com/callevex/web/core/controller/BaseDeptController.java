/*
 * Declares the department management controller under /base/baseDept. It extends BaseController
 * and holds an injected department service, but it maps no endpoints of its own.
 */
package com.callevex.web.core.controller;

import com.callevex.web.core.service.BaseDeptService;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "部门管理")
@RestController
@Validated
@RequestMapping("/base/baseDept")
public class BaseDeptController extends BaseController {

    @Resource
    public BaseDeptService baseDeptService;

}
