/*
 * Dictionary enum marking whether a model is still waiting to sync or already synced.
 */
package com.callevex.web.ac.enums.dict;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

@EnumDict("数据同步状态")
@Getter
public enum ModelSyncStatus {

    UN_SYNCED("待同步"),
    SYNCED("已同步");

    private String text;

    ModelSyncStatus(String text) {
        this.text = text;
    }

}
