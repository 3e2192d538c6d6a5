/*
 * JSON object filled from a database row with camel-case keys, plus a watching flag. stopWatch
 * clears the flag and returns the cleared value, so it always returns false.
 */
package com.callevex.web.ac.pojo;

import com.alibaba.fastjson2.JSONObject;
import com.mybatisflex.core.row.Row;

public class ModelRow extends JSONObject {

    private boolean watching = false;

    public static ModelRow of(Row row) {
        ModelRow modelRow = new ModelRow();
        modelRow.putAll(row.toCamelKeysMap());
        return modelRow;
    }

    public void startWatch() {
        this.watching = true;
    }

    public boolean stopWatch(){
        this.watching = false;
        return watching;
    }

    public boolean isWatching() {
        return watching;
    }
}
