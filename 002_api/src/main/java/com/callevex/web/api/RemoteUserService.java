/*
 * Declares an OpenFeign client that fetches a logged-in user's details by id from the "iframe-web"
 * service, sending GET /base/baseUser/getById with the id as a query parameter.
 */
package com.callevex.web.api;

import com.callevex.iframe.web.common.pojo.JsonResult;
import com.callevex.iframe.web.common.pojo.LoginUser;
import com.callevex.web.api.factory.RemoteUserFallbackFactory;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The contextId keeps this client bean distinct from other clients of "iframe-web";
 * RemoteUserFallbackFactory builds the substitute result used when the remote call fails.
 */
@FeignClient(contextId = "remoteUserService", value = "iframe-web", fallbackFactory = RemoteUserFallbackFactory.class)
public interface RemoteUserService {

    /**
     * 远程调用，通过用户id获取用户信息
     *
     * @param id 用户id
     * @return 用户信息
     */
    @GetMapping("/base/baseUser/getById")
    JsonResult<LoginUser> getUserInfo(@RequestParam("id") Long id);
}
