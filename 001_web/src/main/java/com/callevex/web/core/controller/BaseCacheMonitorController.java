/*
 * Exposes cache inspection and eviction over HTTP under /base/baseCacheMonitor, and every handler
 * hands its work to the injected cache monitor service. Reads return the service result directly
 * or wrapped in Result.OK, and the two clear endpoints return no body. Method validation enabled
 * by @Validated rejects a blank cacheName before the service is reached.
 */
package com.callevex.web.core.controller;

import com.callevex.web.core.pojo.CacheTreeNode;
import com.callevex.web.core.pojo.Result;
import com.callevex.web.core.service.BaseCacheMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "缓存监控")
@RestController
@Validated
@RequestMapping("/base/baseCacheMonitor")
public class BaseCacheMonitorController {

    @Resource
    private BaseCacheMonitorService cacheService;


    @Operation(summary = "获取缓存树形列表", description = "返回树形格式的缓存列表,两层结构,第一层为缓存名称,第二层为缓存key")
    @GetMapping("/treeCache")
    public List<CacheTreeNode> treeCache() {
        return cacheService.treeCache();
    }


    @Operation(summary = "获取缓存内容", description = "根据指定缓存名和key获取缓存内容")
    @GetMapping("/getCacheInfo")
    public Result getCacheInfo(@NotBlank(message = "缓存名不能为空") String cacheName, String cacheKey) {
        // Only cacheName is validated. cacheKey is passed to the service as is, and it is null
        // when the query parameter is omitted.
        return Result.OK(cacheService.getCacheInfo(cacheName, cacheKey));
    }

    @Operation(summary = "清除指定缓存", description = "根据缓存名称和缓存key清除缓存,如果未指定缓存key,将清除缓存名称下的所有缓存")
    @GetMapping("/clearCache")
    public void clearCache(@NotBlank(message = "缓存名不能为空") String cacheName,String cacheKey) {
        // A missing cacheKey reaches the service as null, which the operation description says
        // clears every entry under cacheName.
        cacheService.clearCache(cacheName, cacheKey);
    }

    @Operation(summary = "清除所有缓存")
    @GetMapping("/clearAllCache")
    public void clearAllCache() {
        cacheService.clearAllCache();
    }
}
