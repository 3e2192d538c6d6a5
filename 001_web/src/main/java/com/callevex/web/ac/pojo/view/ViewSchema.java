/*
 * Holds a view's layout as JSON data; the props object and all three arrays start empty instead of
 * null, so callers can add to them directly.
 */
package com.callevex.web.ac.pojo.view;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter

public class ViewSchema implements Serializable {
    private JSONObject props = new JSONObject();
    //对应的交互事件
    private JSONArray events = new JSONArray();
    private JSONArray items = new JSONArray();
    private JSONArray globalParams = new JSONArray();
}
