/*
 * Exposes the Spring CacheManager for inspection and eviction. It lists every cache with its keys
 * as a two-level tree, returns one cached value in a JSON-friendly shape, and clears single keys,
 * single caches or all of them. Key listing reads the native store directly, so it works only for
 * ConcurrentMapCache and CaffeineCache; other cache kinds show a placeholder child.
 */
package com.callevex.web.core.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;
import com.callevex.web.core.pojo.CacheTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import jakarta.annotation.Resource;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 缓存监控服务
 * </p>
 */
@Service
public class BaseCacheMonitorService {

    @Resource
    private CacheManager cacheManager;

    /**
     * 获取所有的缓存
     * <p>同时获取每个缓存的所有key</p>
     *
     * @return 缓存列表
     */
    @SuppressWarnings("unchecked")
    public List<CacheTreeNode> treeCache() {
        List<CacheTreeNode> cacheList = new ArrayList<>();
        cacheManager.getCacheNames().forEach(cacheName -> {
            // Each node gets a fresh random id on every call, so ids are not stable between
            // refreshes; child nodes carry the cache name plus the key's toString.
            CacheTreeNode node = CacheTreeNode.of(IdUtil.fastSimpleUUID(), cacheName, null);
            Cache cache = cacheManager.getCache(cacheName);
            if (cache instanceof ConcurrentMapCache) {
                ConcurrentMapCache mapCache = (ConcurrentMapCache) cache;
                mapCache.getNativeCache().keySet().forEach(key -> {
                    String cacheKey = key.toString();
                    node.addChild(CacheTreeNode.of(IdUtil.fastSimpleUUID(), cacheName, cacheKey));
                });
            } else if (cache instanceof CaffeineCache) {
                CaffeineCache caffeineCache = (CaffeineCache) cache;
                caffeineCache.getNativeCache().asMap().keySet().forEach(key -> {
                    String cacheKey = key.toString();
                    node.addChild(CacheTreeNode.of(IdUtil.fastSimpleUUID(), cacheName, cacheKey));
                });
            } else {
                // 其他缓存类型，暂不支持
                node.addChild(CacheTreeNode.of(IdUtil.fastSimpleUUID(), cacheName, "暂不支持的缓存类型"));
            }
            // Supported caches with no keys have no children and are left out, while unsupported
            // caches always appear because of their placeholder child.
            if (CollUtil.isNotEmpty(node.getChildren())) {
                cacheList.add(node);
            }
        });
        return cacheList;
    }

    /**
     * 获取指定缓存的指定key的缓存值
     *
     * @param cacheName 缓存名称
     * @param cacheKey  缓存key
     * @return 缓存值
     */
    @SuppressWarnings("unchecked")
    public Object getCacheInfo(String cacheName, String cacheKey) {
        Cache cache = cacheManager.getCache(cacheName);
        if (cache != null && cacheKey != null) {
            Cache.ValueWrapper wrapper = cache.get(cacheKey);
            // A null wrapper means the key is absent, which differs from a key cached with a null
            // value; that case reaches the o == null branch and returns null.
            if (wrapper == null) {
                throw new RuntimeException("缓存key不存在！请刷新缓存列表！");
            }
            Object o = wrapper.get();
            if (o instanceof List<?>) {
                // Only the first element decides. A list whose head is a simple type or an array
                // is returned as is; otherwise every item is serialized with reference detection
                // and reparsed into a Hutool JSONObject. A cached List<String> comes back
                // unchanged, while a list of entities becomes a list of JSONObjects.
                if (((List) o).isEmpty() || ClassUtil.isSimpleTypeOrArray(((List) o).get(0).getClass())) {
                    return o;
                } else {
                    return ((List) o).stream()
                            .map(item -> JSON.toJSONString(item, JSONWriter.Feature.ReferenceDetection))
                            .map(JSONObject::new)
                            .collect(Collectors.toList());
                }
            } else if (o == null || ClassUtil.isSimpleValueType(o.getClass())) {
                return o;
            } else {
                //将对象先转换为JSON字符串，然后再转为JSONObject返回
                String jsonString = JSON.toJSONString(o, JSONWriter.Feature.ReferenceDetection);
                return new JSONObject(jsonString);
            }
        } else {
            // A missing cache or a null key yields null rather than an error.
            return null;
        }
    }

    /**
     * 清除缓存
     *
     * @param cacheName 缓存名称
     * @param cacheKey  缓存key，null或者为空清除该缓存名的所有key
     */
    public void clearCache(String cacheName, String cacheKey) {
        Cache cache = cacheManager.getCache(cacheName);
        if (cache != null) {
            // A whitespace-only key also counts as blank, so it clears the whole cache instead of
            // evicting a single key.
            if (StrUtil.isNotBlank(cacheKey)) {
                cache.evict(cacheKey);
            } else {
                cache.clear();
            }
        } else {
            throw new RuntimeException("清除缓存失败！请刷新缓存列表！");
        }
    }

    /**
     * 清除所有缓存
     */
    public void clearAllCache() {
        // Names with no cache behind them are skipped, where clearCache would throw.
        cacheManager.getCacheNames().forEach(name -> {
            Cache cache = cacheManager.getCache(name);
            if (cache != null) {
                cache.clear();
            }
        });
    }
}
