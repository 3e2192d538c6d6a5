/*
 * Holds a form definition as fastjson2 JSON containers: one props object plus toolbar, event, item
 * and global-parameter arrays, each starting empty rather than null.
 */
package com.callevex.web.ac.pojo.form;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter@Setter
public class FormSchema implements Serializable {

    private JSONObject props = new JSONObject();

    private JSONArray toolbars = new JSONArray();

    private JSONArray events = new JSONArray();

    private JSONArray items = new JSONArray();

    private JSONArray globalParams = new JSONArray();

}
