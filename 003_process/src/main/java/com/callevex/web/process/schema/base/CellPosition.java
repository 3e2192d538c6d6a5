package com.callevex.web.process.schema.base;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 图形位置; a node without one sits at the origin.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CellPosition implements Serializable {
    private Long x = 0L;
    private Long y = 0L;
}
