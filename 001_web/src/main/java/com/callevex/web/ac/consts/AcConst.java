/*
 * Defines six public string constants spelling query operator words: Like, Between, In, NotIn, Gt
 * and Lt, each case-sensitive exactly as written.
 */
package com.callevex.web.ac.consts;

/**
 * 常量
 */
public class AcConst {

    public static final String QUERY_KEY_LIKE = "Like";

    public static final String QUERY_KEY_BETWEEN = "Between";

    public static final String QUERY_KEY_IN = "In";

    public static final String QUERY_KEY_NOTIN = "NotIn";

    public static final String QUERY_KEY_GT = "Gt";

    public static final String QUERY_KEY_LT = "Lt";

}
