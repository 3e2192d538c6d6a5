package com.callevex.web.process.schema.base;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 图形大小; the default is the size of a task node.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CellSize implements Serializable {
    private Long width = 160L;
    private Long height = 60L;
}
