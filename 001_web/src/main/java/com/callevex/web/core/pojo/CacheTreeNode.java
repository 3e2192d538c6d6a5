/*
 * Tree node for listing caches and their keys. The factory method of builds a node, and addChild
 * creates the children list only on first use, so leaves keep null children.
 */
package com.callevex.web.core.pojo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.dromara.hutool.core.text.StrUtil;

/**
 * 缓存树节点VO
 */
@Getter
@Setter
public class CacheTreeNode {
    private String id;
    private String cacheName;
    private String cacheKey;
    private String title;
    private List<CacheTreeNode> children;

    public static CacheTreeNode of(String id, String cacheName, String cacheKey) {
        CacheTreeNode node = new CacheTreeNode();
        node.setId(id);
        node.setCacheName(cacheName);
        node.setCacheKey(cacheKey);
        // The title falls back to cacheName when the key is null or empty. For example,
        // of("1","users",null) is titled users, while of("2","users","u42") is titled u42.
        node.setTitle(StrUtil.isEmpty(cacheKey) ? cacheName : cacheKey);
        return node;
    }

    public void addChild(CacheTreeNode node) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(node);
    }
}
