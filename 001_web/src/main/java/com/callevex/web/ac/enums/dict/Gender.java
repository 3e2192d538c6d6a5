/*
 * Dictionary enum of gender values, each carrying the display text shown for it.
 */
package com.callevex.web.ac.enums.dict;

import com.callevex.web.core.anno.EnumDict;

import lombok.Getter;

/**
 * 性别
 */
@Getter
@EnumDict("性别")
public enum Gender {
    MALE("男"),
    FEMALE("女");

    private final String text;

    Gender(String text) {
        this.text = text;
    }
}
