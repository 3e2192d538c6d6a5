/*
 * Handles login: POST /base/auth/login takes the credentials as a JSON body and returns what
 * AuthService.login produces. WebConst lists this path among those reachable without logging in,
 * and the tests send the password AES-encrypted with the front key.
 */
package com.callevex.web.core.controller;

import com.callevex.web.config.security.interfaces.LoginParams;
import com.callevex.web.config.security.interfaces.LoginResult;
import com.callevex.web.core.service.AuthService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "登录认证")
@RestController
@Validated
@RequestMapping("/base/auth")
public class AuthController extends BaseController {

    @Resource
    AuthService authService;

    @Operation(summary = "登录")
    @PostMapping("/login")
    public LoginResult login(@RequestBody LoginParams loginParams) {
        return authService.login(loginParams);
    }
}
