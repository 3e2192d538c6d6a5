/*
 * Builds trees from flat ITreeNode lists and collects the ids below a given node, matching each
 * pid to another node's id with null-safe equality. Both methods walk level by level with a FIFO
 * queue and scan the whole list for each queued node, so the work grows with the square of the
 * list size.
 */
package com.callevex.web.core.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.callevex.web.core.interfaces.ITreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 树 工具
 */
public class TreeUtil {
    /**
     * 构建树形
     */
    public static <T extends ITreeNode> List<T> buildTree(List<? extends ITreeNode> nodeList) {
        return buildTree(nodeList, false);
    }

    /**
     * 构建树
     *
     * @param cascade  是否级联
     */
    public static <T extends ITreeNode> List<T> buildTree(List<? extends ITreeNode> nodeList, boolean cascade) {
        List<T> tree = new ArrayList<>();
        // A null or empty list leaves the queue empty and returns an empty tree.
        if (CollUtil.isNotEmpty(nodeList)) {

            //获取树的根节点
            for (ITreeNode node : nodeList) {
                // A node is a root candidate only when no node has its pid as id: for nodes 1 (pid
                // 0), 2 (pid 1) and 3 (pid 9), nodes 1 and 3 qualify.
                ITreeNode pnode = CollUtil.findOne(nodeList,
                        n -> ObjectUtil.equals(n.id(), node.pid()));
                if (pnode != null) {
                    continue;
                }
                // Without cascade every candidate is a root, giving [1, 3]; with cascade only a
                // null pid or one whose text is "0" counts, giving [1].
                if (node.pid() == null || node.pid().toString().equals("0") || cascade == false) {
                    tree.add((T) node);
                }
            }
        }

        //从根节点开始,使用层序遍历,将下级节点塞入父节点
        List<T> todoList = CollUtil.newArrayList(tree);
        while (!todoList.isEmpty()) {
            T todoNode = todoList.get(0);
            todoList.remove(0);
            nodeList.forEach(child -> {
                if (ObjectUtil.equals(todoNode.id(), child.pid())) {
                    //因为从树的根节点向下拉伸,使用最新node子集合即可
                    todoNode.getChildren().add(child);
                    todoList.add((T) child);
                }
            });
        }
        return tree;
    }


    /**
     * 获取所有子节点id
     *
     * @param include  包含startId
     * @param <E>      id类型
     */
    public static <E> List<E> getChildIds(List<? extends ITreeNode<? extends ITreeNode, E>> nodeList, E startId, boolean include) {
        List<E> ids = new ArrayList<>();
        if (CollUtil.isNotEmpty(nodeList)) {

            //使用层序遍历,收集所有子节点id
            List<E> todoList = CollUtil.newArrayList(startId);
            if (include) {
                ids.add(startId);
            }
            // Ids come out in level order: for nodes 2 (pid 1), 3 (pid 2) and 4 (pid 1), starting
            // at 1 with include gives [1, 2, 4, 3].
            while (!todoList.isEmpty()) {
                E pId = todoList.get(0);
                todoList.remove(0);
                List<E> childIds = nodeList.stream()
                        .filter(iTreeNode -> ObjectUtil.equals(iTreeNode.pid(), pId))
                        .map(ITreeNode::id)
                        .collect(Collectors.toList());
                todoList.addAll(childIds);
                ids.addAll(childIds);
            }
        }
        return ids;
    }
}
