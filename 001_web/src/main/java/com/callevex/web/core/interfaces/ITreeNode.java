package com.callevex.web.core.interfaces;

import java.util.List;

/**
 * 树节点
 *
 * @param <T> 节点类型
 * @param <E> id类型
 */
public interface ITreeNode<T, E> {

    /**
     * 节点id
     */
    E id();

    /**
     * 父节点id
     */
    E pid();

    /**
     * 子节点
     */
    List<T> getChildren();
}
