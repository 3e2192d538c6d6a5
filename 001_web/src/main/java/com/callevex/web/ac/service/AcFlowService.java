/*
 * Stores and looks up flow configurations through the inherited MyBatis-Flex service, with lookups
 * by flow code. Saving gives a generated code to any flow without an id, then rejects the save if
 * another row already holds that code. Import matches incoming flows to stored rows by code: a
 * match reuses the stored id and updates, and anything else is inserted.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.entity.table.AcFlowTableDef;
import com.callevex.web.ac.interfaces.ModelHandler;
import com.callevex.web.ac.mapper.AcFlowMapper;
import com.callevex.web.ac.utils.ModelUtil;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.stereotype.Service;

/**
 * 动作流程配置 服务层实现。
 */
@Service
public class AcFlowService extends ServiceImpl<AcFlowMapper, AcFlow> implements ModelHandler<AcFlow> {

    @Override
    public boolean beforeSave(AcFlow entity, boolean isNew) {
        // A blank id marks a new flow, and any code it carries is replaced by a generated one;
        // returning true lets the save go on.
        if (StrUtil.isBlank(entity.getFlowId())) {
            entity.setFlowCode(ModelUtil.shortId("flow"));
        }
        return true;
    }

    /**
     * 根据编码获取流程信息
     *
     * @param flowCode 流程编码
     * @return 流程信息
     */
    public AcFlow findByCode(String flowCode) {
        // A blank code throws before any query runs; a code with no row yields null.
        Assert.notBlank(flowCode, "流程编码不能为空");
        return mapper.selectOneByQuery(QueryWrapper.create()
            .eq(AcFlow::getFlowCode, flowCode)
        );
    }

    public AcFlow saveFlow(AcFlow acFlow) {
        if (StrUtil.isBlank(acFlow.getFlowId())) {
            acFlow.setFlowCode(ModelUtil.shortId("flow"));
        }
        // The duplicate check runs before the write, so a clash aborts with nothing saved.
        checkRepeat(acFlow);
        saveOrUpdate(acFlow);
        return acFlow;
    }

    /**
     * 检查重复流程
     *
     * @param acFlow 流程信息
     */
    public void checkRepeat(AcFlow acFlow) {
        // The id clause applies only when the id has text, so a new flow clashes with any row
        // holding the code, while an existing flow is not compared with itself.
        Assert.isFalse(exists(AcFlowTableDef.AC_FLOW.FLOW_CODE.eq(acFlow.getFlowCode()).and(AcFlowTableDef.AC_FLOW.FLOW_ID.ne(acFlow.getFlowId(), If::hasText))),
            "流程[{}]编码[{}]重复", acFlow.getFlowName(), acFlow.getFlowCode());
    }

    public List<AcFlow> exportByAppCode(String appCode) {
        return mapper.selectListByQuery(
            QueryWrapper.create()
                .eq(AcFlow::getAppCode, appCode)
        );
    }

    public String importFlows(List<AcFlow> flows) {
        int insertCount = 0;
        int updateCount = 0;
        if (CollUtil.isNotEmpty(flows)) {
            List<String> flowCodeList = flows.stream().map(AcFlow::getFlowCode).collect(Collectors.toList());
            List<AcFlow> dbFlowList = this.list(QueryWrapper.create()
                .in(AcFlow::getFlowCode, flowCodeList)
            );

            // Collectors.toMap throws if two stored rows share a code.
            Map<String, AcFlow> dbFlowMap = dbFlowList.stream()
                .collect(Collectors.toMap(AcFlow::getFlowCode, Function.identity()));

            for (AcFlow flow : flows) {
                AcFlow dbFlow = dbFlowMap.get(flow.getFlowCode());
                // Example: importing three flows where one code is stored sets two ids to null for
                // insert and copies the stored id into the third, giving 新增 2 and 更新 1.
                if (dbFlow == null) {
                    flow.setFlowId(null);
                    insertCount++;
                } else {
                    flow.setFlowId(dbFlow.getFlowId());
                    updateCount++;
                }
                this.saveOrUpdate(flow);
            }
        }
        // Null signals that nothing was imported, including for a null or empty list.
        if (insertCount + updateCount == 0) {
            return null;
        } else {
            return String.format("导入流程 %d 个：新增 %d 个，更新 %d 个",
                insertCount + updateCount, insertCount, updateCount);
        }
    }

}
