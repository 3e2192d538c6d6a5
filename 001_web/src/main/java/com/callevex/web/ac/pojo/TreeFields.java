/*
 * Names the fields that hold a tree node's id, its parent id and its label, with a getter and
 * setter for each.
 */
package com.callevex.web.ac.pojo;

import java.io.Serializable;

import lombok.Getter;

public class TreeFields implements Serializable {
    @Getter
    private String idField;
    @Getter
    private String pidField;
    @Getter
    private String labelField;

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public void setPidField(String pidField) {
        this.pidField = pidField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

}
