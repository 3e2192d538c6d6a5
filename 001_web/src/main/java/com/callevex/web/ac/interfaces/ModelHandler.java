package com.callevex.web.ac.interfaces;

import com.callevex.web.core.pojo.Result;

/**
 * 模型处理器
 *
 * @param <T> 表格实体类,建议在处理器中使用fastjson2.JSONObject,以便于保持灵活性
 */
public interface ModelHandler <T> {
    /**
     * 保存前处理
     *
     * @param entity 实体类
     * @param isNew 是否为新增操作
     * @return 是否继续处理
     */
    default boolean beforeSave(T entity, boolean isNew) {return true;}

    /**
     * 保存后处理
     *
     * @param entity 实体类
     * @param isNew 是否为新增操作
     * @return 额外的返回数据
     */
    default Result afterSave(T entity, boolean isNew) {return null;}

    /**
     * 删除前处理
     *
     * @param entity 实体类
     * @return 是否继续处理
     */
    default boolean beforeDelete(T entity) {return true;}

    /**
     * 删除后处理
     *
     * @param entity 实体类
     * @return 额外的返回数据
     */
    default Result afterDelete(T entity) {return null;}
}
