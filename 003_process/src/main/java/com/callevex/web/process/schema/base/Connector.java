package com.callevex.web.process.schema.base;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 连线端点: the id of the connected cell.
 */
@Getter
@Setter
public class Connector implements Serializable {
    private String cell;
}
