/*
 * Makes random short keys and nests flat ModelRow lists into trees. toTree links each row under
 * its parent's CHILDREN entry by matching the parent-id field to another row's id field.
 * findNodeById then walks those CHILDREN lists depth-first, so it expects the shape toTree
 * produces.
 */
package com.callevex.web.ac.utils;

import com.callevex.web.ac.pojo.ModelRow;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.collection.ListUtil;
import org.dromara.hutool.core.data.id.NanoId;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.util.ObjUtil;

/**
 * @className: ModelUtil
 * @description: 模型工具类
 */
public class ModelUtil {

    /**
     * Digits and lowercase letters without l and o, 34 symbols in all; each id draws 8 of them.
     */
    private static final char[] CUSTOM_ALPHABET = "0123456789abcdefghijkmnpqrstuvwxyz".toCharArray();

    public static final String TREE_LABEL = "label";
    public static final String TREE_VALUE = "value";
    public static final String CHILDREN = "children";

    /**
     * 为模型数据创建中的集合创建key
     * @param prefix key前缀
     * @return 唯一键
     */
    public static String shortId(String prefix) {
        return StrUtil.format("{}.{}", prefix, NanoId.randomNanoId(null, CUSTOM_ALPHABET, 8));
    }

    /**
     * 为组件创建的数据创建唯一键
     * @return 唯一键
     */
    public static String shortId() {
        return NanoId.randomNanoId(null, CUSTOM_ALPHABET, 8);
    }


    /**
     * 将列表数据转为树
     *
     * @param list    列表
     * @param idField id字段
     * @param pidField 父id字段
     * @return 树
     */
    public static List<ModelRow> toTree(List<ModelRow> list, String idField, String pidField) {
        if (CollUtil.isEmpty(list) ) {
            return new ArrayList<>();
        }
        // Roots are rows whose parent id is null or the string "0"; rows that are never reached
        // from a root do not appear in the result.
        List<ModelRow> tree = list.stream().filter(e -> e.get(pidField) == null || ObjUtil.equals(e.get(pidField), "0")).collect(Collectors.toList());
        List<ModelRow> todoList = ListUtil.of(tree);
        // Breadth-first: each dequeued node scans the whole input, appends matching rows to its
        // CHILDREN and queues them, so rows 1 (pid 0), 2 (pid 1), 3 (pid 2) yield 1 > 2 > 3. The
        // input rows themselves gain the CHILDREN entries.
        while (!todoList.isEmpty()) {
            ModelRow todoNode = todoList.get(0);
            todoList.remove(0);
            list.forEach(e -> {
                if (ObjUtil.equals(todoNode.get(idField), e.get(pidField))) {
                    if (todoNode.containsKey(CHILDREN)) {
                        ((List) todoNode.get(CHILDREN)).add(e);
                    } else {
                        todoNode.put(CHILDREN, ListUtil.of(e));
                    }
                    todoList.add(e);
                }
            });
        }
        return tree;
    }

    /**
     * 查找树中的某个节点
     * @param tree 树
     * @param idField id字段
     * @param pk 主键
     * @return 树节点
     */
    public static ModelRow findNodeById(List<ModelRow> tree, String idField, String pk){
        // Pre-order search that returns the first node whose id equals pk; a leaf passes its null
        // CHILDREN down, which ends that branch here.
        if (CollUtil.isEmpty(tree) ) return null;

        for (ModelRow node : tree) {
            if(ObjUtil.equals(node.get(idField), pk)){
                return node;
            }
            ModelRow findNode = findNodeById((List) node.get(CHILDREN), idField, pk);
            if(findNode != null) {
                return findNode;
            }
        }
        return null;
    }
}
