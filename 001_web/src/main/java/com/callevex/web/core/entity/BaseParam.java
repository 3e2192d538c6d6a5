/*
 * Stores a system parameter in base_param together with the metadata that defines it: code, name,
 * group, type, default value, selectable options and description. For parameters declared with
 * EnumParamGroup and EnumParam annotations, buildByAnno turns the scanned pair into an entity.
 * equalToScanned checks whether a stored row still matches that definition, and updateByScanned
 * refreshes the stored metadata while keeping the row's id and current paramValue. paramOptions is
 * persisted as JSON through the Fastjson2 type handler.
 */
package com.callevex.web.core.entity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.callevex.web.core.anno.EnumParam;
import com.callevex.web.core.anno.EnumParamGroup;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.ParamGroupType;
import com.callevex.web.core.enums.ParamType;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;
import com.mybatisflex.core.handler.Fastjson2TypeHandler;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.dromara.core.trans.anno.Trans;
import org.dromara.hutool.core.bean.BeanUtil;
import org.dromara.hutool.core.util.ObjUtil;

/**
 * 系统参数实体
 *
 */
@Table(value = "base_param")
@Getter
@Setter
@FieldNameConstants
@Accessors(chain = true)
public class BaseParam extends AuditEntity {

    @Id
    private String id;

    private String paramCode;

    private String paramName;

    private String groupName;

    private ParamGroupType groupType;

    private ParamType paramType;

    private YesNo authIgnore;

    @Trans(type = "dictionary", key = "YesNo")
    private YesNo embed;

    private String paramValue;

    private String defValue;

    @Column(typeHandler = Fastjson2TypeHandler.class)
    private JSONArray paramOptions;

    private String description;

    private Integer orderNo;

    /**
     * 根据注解构建实体对象
     */
    public static BaseParam buildByAnno(EnumParamGroup group, EnumParam param, String code) {
        // Group name, type and order all come from the group annotation, so every parameter in one
        // group gets the same orderNo. embed is always Y and paramValue stays unset, leaving only
        // defValue filled.
        return new BaseParam()
                .setGroupName(group.name())
                .setGroupType(group.group())
                .setOrderNo(group.order())
                .setEmbed(YesNo.Y)
                .setParamCode(code)
                .setParamName(param.label())
                .setParamType(param.type())
                .setAuthIgnore(param.authIgnore() ? YesNo.Y : YesNo.N)
                .setDefValue(param.defValue())
                .setParamOptions(JSON.parseArray(param.options()))
                .setDescription(param.description());
    }

    public boolean equalToScanned(BaseParam scanParam) {
        // Compares only definition fields and leaves out id, paramValue, embed and orderNo, so a
        // row whose value or order was edited still counts as unchanged.
        return ObjUtil.equals(this.paramCode, scanParam.getParamCode())
                && ObjUtil.equals(this.paramName, scanParam.getParamName())
                && ObjUtil.equals(this.groupType, scanParam.getGroupType())
                && ObjUtil.equals(this.groupName, scanParam.getGroupName())
                && ObjUtil.equals(this.defValue, scanParam.getDefValue())
                && ObjUtil.equals(this.paramType, scanParam.getParamType())
                && ObjUtil.equals(this.paramOptions, scanParam.getParamOptions())
                && ObjUtil.equals(this.authIgnore, scanParam.getAuthIgnore())
                && ObjUtil.equals(this.description, scanParam.getDescription());
    }

    public void updateByScanned(BaseParam scanParam) {
        // Copies every property of the scanned entity except id and paramValue onto this row, so
        // the stored key and user-set value survive while the definition is refreshed.
        BeanUtil.copyProperties(scanParam, this, "id","paramValue");
    }
}
