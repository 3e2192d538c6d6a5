/*
 * Reads and maintains system parameters looked up by code. getParamValue builds on getByCode,
 * removal refuses built-in parameters, and reset copies a parameter's default value back into its
 * current value.
 */
package com.callevex.web.core.service;

import com.callevex.web.core.entity.BaseParam;
import com.callevex.web.core.enums.ParamGroupType;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.mapper.BaseParamMapper;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BaseParamService extends ServiceImpl<BaseParamMapper, BaseParam> {
    /**
     * 获取免鉴权的参数列表
     *
     * @return 免鉴权参数集合
     */
    public List<BaseParam> getSysParamsWithoutAuth() {
        // A parameter must be in the SYS group and have its auth-ignore flag set to Y.
        return this.mapper.selectListByQuery(
                QueryWrapper.create()
                        // 只查询系统分组参数
                        .eq(BaseParam::getGroupType, ParamGroupType.SYS)
                        // 只查询免登录可访问的参数
                        .eq(BaseParam::getAuthIgnore, YesNo.Y)
        );
    }

    /**
     * 根据参数编码精准获取单个参数配置
     *
     * @param paramCode 参数唯一编码
     * @return 对应参数实体，不存在则返回null
     */
    public BaseParam getByCode(String paramCode) {
        // Matches on the parameter code alone, and selectOneByQuery returns a single row.
        return this.mapper.selectOneByQuery(
                QueryWrapper.create()
                        .eq(BaseParam::getParamCode, paramCode)
        );
    }

    /**
     * 根据参数编码获取参数的值
     *
     * @param paramCode 参数编码
     * @return 参数值, 参数编码不存在则返回null
     */
    public String getParamValue(String paramCode) {
        BaseParam baseParam = this.getByCode(paramCode);
        // When no parameter has this code, null is returned instead of throwing.
        return baseParam == null ? null : baseParam.getParamValue();
    }

    /**
     * 删除参数，非内置参数才可以删除
     *
     * @param id 参数id
     * @return 删除成功true
     */
    public boolean removeUnembedParamById(String id) {
        BaseParam baseParam = this.mapper.selectOneById(id);
        // A parameter whose embed flag is Y raises BusinessException, and nothing is removed.
        if (baseParam.getEmbed() == YesNo.Y) {
            throw new BusinessException("内置参数不允许删除");
        }

        return this.removeById(id);
    }

    /**
     * 重置参数值为默认值
     *
     * @param id 参数id
     * @return 重置成功true
     */
    public boolean resetParam(String id) {
        BaseParam baseParam = this.mapper.selectOneById(id);

        // The default value overwrites the current value on the loaded entity, and updateById then
        // writes the row.
        baseParam.setParamValue(baseParam.getDefValue());

        return updateById(baseParam);
    }

}
