/*
 * A select option stored as an ordered map: the static factories fill value and label, and every
 * setter goes through set, which puts the key and returns the same object, so calls can be
 * chained. Because entries keep their insertion order, value comes before label, and label before
 * any key added later.
 */
package com.callevex.web.core.pojo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 下拉选项; a map, so that callers can add keys of their own beside value and label.
 */
public class SelectOption extends LinkedHashMap<String, Object> {

    /**
     * Fixed key names, so that every option spells its entries the same way.
     */
    public static final String VALUE = "value";
    public static final String LABEL = "label";
    public static final String DATA = "data";
    public static final String FILTER = "filter";
    public static final String DISABLED = "disabled";
    public static final String OPTIONS = "options";
    public static final String CHILDREN = "children";

    /**
     * Builds an option with only value and label.
     */
    public static SelectOption of(Object value, String label) {
        return new SelectOption().set(VALUE, value).set(LABEL, label);
    }

    /**
     * @param data 选项对应的源数据
     */
    public static SelectOption of(Object data, String value, String label) {
        // Here the value is a String, and the source object goes under data.
        return of(value, label).set(DATA, data);
    }

    /**
     * Putting a key that is already present overwrites the earlier value.
     */
    public SelectOption set(String key, Object value) {
        put(key, value);
        return this;
    }

    public SelectOption setFilter(String filter) {
        return set(FILTER, filter);
    }

    public SelectOption setDisabled(boolean disabled) {
        return set(DISABLED, disabled);
    }

    public SelectOption setOptions(List<SelectOption> options) {
        return set(OPTIONS, options);
    }

    public SelectOption setChildren(List<SelectOption> children) {
        return set(CHILDREN, children);
    }
}
