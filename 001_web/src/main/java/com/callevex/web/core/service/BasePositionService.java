/*
 * Saves positions only after checking that their position code is not used by another position,
 * using the same pattern as organizations.
 */
package com.callevex.web.core.service;

import com.callevex.web.core.entity.BasePosition;
import com.callevex.web.core.mapper.BasePositionMapper;
import com.mybatisflex.core.query.If;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import org.dromara.hutool.core.lang.Assert;
import org.springframework.stereotype.Service;

import static com.callevex.web.core.entity.table.BasePositionTableDef.BASE_POSITION;

@Service
public class BasePositionService extends ServiceImpl<BasePositionMapper, BasePosition> {

    public static final String CACHE_NAME = "BasePosition";

    /**
     * 添加/修改岗位机构类别
     *
     * @param basePosition 待保存的岗位对象
     * @return 保存成功的岗位记录
     */
    public BasePosition savePosition(BasePosition basePosition) {
        // A duplicate code throws before saveOrUpdate runs, so nothing is written.
        Assert.isFalse(this.hasRepeat(basePosition), "岗位编码[{}]已存在", basePosition.getPositionCode());
        this.saveOrUpdate(basePosition);
        return basePosition;
    }

    /**
     * 根据岗位编码和岗位ID结合判断是否重复
     *
     * @param basePosition 岗位信息类
     * @return true:重复；false：不重复
     */
    public boolean hasRepeat(BasePosition basePosition) {
        // The id exclusion is only added when the id has text. Editing position P1 ignores P1's
        // own row, while a new position without an id is checked against every row.
        return exists(
                BASE_POSITION.POSITION_CODE.eq(basePosition.getPositionCode())
                        .and(BASE_POSITION.POSITION_ID.ne(basePosition.getPositionId(), If::hasText)));
    }

}
