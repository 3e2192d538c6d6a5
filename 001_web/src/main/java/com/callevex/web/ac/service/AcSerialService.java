/*
 * Generates document numbers from a per-code counter stored in AcSerial. genSerialNo advances the
 * counter, then joins three parts: a prefix filled from the row's fields, the current time in the
 * rule's format, and the zero-padded number.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcSerial;
import com.callevex.web.ac.mapper.AcSerialMapper;
import com.callevex.web.ac.pojo.ModelProConfig;
import com.callevex.web.ac.pojo.ModelRow;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import org.dromara.hutool.core.date.DateUtil;
import org.dromara.hutool.core.math.NumberUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.stereotype.Service;

/**
 * 单据编号 服务类
 *
 */
@Service
public class AcSerialService extends ServiceImpl<AcSerialMapper, AcSerial> {

    /**
     * 默认起始流水号
     */
    private final static Long DEFAULT_START_NO = 1L;

    /**
     * 生成单据编号，查询编号记录时加行级锁
     * @param serialField 编号字段规则配置
     * @param modelCode   模型代码
     * @param modelRow    模型字段（最新数据）
     * @return 生成规则的单号
     */
    public synchronized String genSerialNo(ModelProConfig.SerialField serialField, String modelCode, ModelRow modelRow) {
        // The counter key comes from both the rule and the model code, so each model keeps its own
        // sequence.
        String serialCode = serialField.getSerialCode(modelCode); // 单号标识字段
        // The method is synchronized and this select locks the row with forUpdate; both guard the
        // read-then-increment of the counter.
        AcSerial acSerial = this.mapper.selectOneByQuery(QueryWrapper.create()
            .eq(AcSerial::getSerialCode, serialCode) // 加锁查询
            .forUpdate());
        // A null startNo counts as 0.
        Long currentNo = NumberUtil.nullToZero(serialField.getStartNo());
        // The first call for a code stores and uses startNo itself, and later calls add one. For
        // example, startNo 1 gives 1, then 2, then 3.
        if (acSerial == null) {
            acSerial = new AcSerial();
            acSerial.setSerialCode(serialField.getSerialCode(modelCode));
            acSerial.setCurrentNo(currentNo);
            save(acSerial);
        } else {
            currentNo = acSerial.getCurrentNo() + 1;
            acSerial.setCurrentNo(currentNo);
            updateById(acSerial);
        }
        // prefix:{xdj}
        // 前缀字段内容处理，通过{字段编码}获取
        String formattedPrefix = StrUtil.formatByMap(serialField.getPrefix(), modelRow);
        // A null result becomes an empty string, so a missing prefix adds nothing to the number.
        formattedPrefix = formattedPrefix == null ? "" : formattedPrefix;
        // 日期处理
        String formattedTime = DateUtil.format(DateUtil.now(), serialField.getFormat().getFormat());
        formattedTime = formattedTime == null ? "" : formattedTime;
        // Left-pads the number to digit characters with "0", e.g. currentNo 7 and digit 4 give
        // "0007". A longer number is kept whole.
        String no = StrUtil.padPre(currentNo.toString(), Math.max(serialField.getDigit(), currentNo.toString().length()), "0");
        // For example, prefix "PO", time text T and number 7 with digit 4 give "PO" followed by T
        // and "0007".
        return StrUtil.format("{}{}{}", formattedPrefix, formattedTime, no);
    }

}
