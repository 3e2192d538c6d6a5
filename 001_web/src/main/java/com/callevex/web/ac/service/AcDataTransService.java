/*
 * Turns stored values into display labels, looking each one up in either the dictionary service or
 * the model service and caching every single-value lookup in the AcTrans cache. transValue splits
 * a comma-separated string, resolves each piece through the Spring proxy of this bean so the cache
 * applies, and joins the labels back together. clearModelCache empties the whole cache.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.enums.TransType;
import com.callevex.web.ac.interfaces.DataTransService;
import com.callevex.web.config.BootProperties;
import com.callevex.web.core.service.BaseDictService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.text.split.SplitUtil;
import org.dromara.hutool.extra.spring.SpringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 数据转换，实现缓存管理
 */
@Service
public class AcDataTransService implements DataTransService {
    public static final String TRANS_CACHE_NAME = "AcTrans";

    @Autowired
    BaseDictService dictService;
    @Autowired
    AcModelService modelService;
    @Resource
    BootProperties bootProperties;
    @Resource
    CacheManager cacheManager;

    /**
     * 转换数据
     *
     * @param transType 类型
     * @param transCode 编码
     * @param value     值
     * @return 转换结果
     */
    @Override
    public Object transValue(TransType transType, String transCode, Object value) {
        // 获取代理类
        AcDataTransService transService = SpringUtil.getBean(AcDataTransService.class);
        if (value instanceof String) {
            List<String> result = new ArrayList<>();
            SplitUtil.split(ConvertUtil.toStr(value), ",").forEach(v -> {
                // The call goes through the proxy fetched above, not through this, because
                // Spring's cache annotations only take effect on calls that pass through the
                // proxy.
                String transLabel =  transService.transSingleValue(transType, transCode, v);
                // A piece without a label keeps its raw value, so "1,9", where only 1 has the
                // label "Male", becomes "Male,9".
                result.add(transLabel== null? v:transLabel);
            });
            return CollUtil.join(result, ",");
        } else if (value == null) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * The key looks like "DICT.sex.1"; null results are not stored, so values without a label are
     * looked up again on every call.
     */
    @Cacheable(value = TRANS_CACHE_NAME, key = "#transType+'.'+#transCode+'.'+#value",unless = "#result == null")
    public String transSingleValue(TransType transType, String transCode, String value) {
        if (transType == TransType.DICT) {
            return dictService.getDictLabel(transCode, value);
        } else if (transType == TransType.MODEL) {
            // 判断是否为根账号
            if (StrUtil.equals(transCode, "BaseUser") && StrUtil.equals(value, bootProperties.getRootAccountId())) {
                return bootProperties.getRootName();
            } else {
                return modelService.transModelDataLabel(transCode, value);
            }
        }
        // Any other type yields null, which makes transValue keep the raw value.
        return null;
    }

    /**
     * The body is empty because the annotation does all the work.
     */
    @CacheEvict(value = TRANS_CACHE_NAME, allEntries = true)
    public void clearModelCache() {

    }
}
