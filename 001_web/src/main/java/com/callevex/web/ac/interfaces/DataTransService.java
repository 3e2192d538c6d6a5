package com.callevex.web.ac.interfaces;

import com.callevex.web.ac.enums.TransType;

/**
 * An implementation maps a raw value to its translated value, chosen by TransType.
 */
public interface DataTransService {
    /**
     * 转换数据字典
     *
     * @param type  字典类型
     * @param dict  字典名/集合型数据字典编码
     * @param value 原始值
     * @return 转换值
     */
    Object transValue(TransType type, String dict, Object value);
}
