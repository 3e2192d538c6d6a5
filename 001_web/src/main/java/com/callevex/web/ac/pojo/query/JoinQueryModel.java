/*
 * Pairs one table to join with the condition that joins it; the chained setters return the object
 * so both can be set in one expression.
 */
package com.callevex.web.ac.pojo.query;

import com.mybatisflex.core.query.QueryCondition;
import com.mybatisflex.core.query.QueryTable;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 多表关联时使用用到的连接类
 */
@Getter
@Setter
@EqualsAndHashCode
@Accessors(chain = true)
public class JoinQueryModel implements Serializable {
    private QueryTable joinTable;
    private QueryCondition joinCondition;
}
