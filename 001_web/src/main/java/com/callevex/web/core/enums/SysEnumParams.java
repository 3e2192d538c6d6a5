package com.callevex.web.core.enums;

import com.callevex.web.core.anno.EnumParam;
import com.callevex.web.core.anno.EnumParamGroup;

/**
 * 系统参数
 * <p>
 * Each constant is a parameter: its name is the param_code, and defValue is the first value.
 */
@EnumParamGroup(name = "系统参数", group = ParamGroupType.SYS)
public enum SysEnumParams {
    @EnumParam(label = "默认密码", defValue = "123456")
    SYS_DEF_PASSWORD
}
