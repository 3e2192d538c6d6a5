/*
 * Tracks a sync run over a list of model ids. initStatus seeds a per-model status map from
 * modelIds, clears messages and marks every listed id and the overall status DOING, so modelIds
 * must be set before calling it. updateModelResult then overwrites one id's entry, and
 * appendMessage logs formatted messages per model.
 */
package com.callevex.web.ac.controller.params;

import com.callevex.web.ac.enums.SyncMessageLevel;
import com.callevex.web.ac.enums.SyncStatus;
import com.callevex.web.ac.enums.SyncType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;

@Getter
@Setter
public class SyncModelParam {
    // 同步ID
    private String syncId;

    //同步类型
    private SyncType syncType;
    // 模型ID集合
    private List<String> modelIds;

    // 同步结果
    private Map<String, SyncStatus> statusMap = new HashMap<>();

    // 同步信息
    private List<SyncMessage> syncMessages = new ArrayList<>();

    // 总状态
    private SyncStatus status;

    // 初始化同步结果
    public void initStatus(){
        // 初始化同步结果
        statusMap = new HashMap<>();
        syncMessages = new ArrayList<>();

        CollUtil.forEach(modelIds, (index, modelId)->{
            // Duplicate ids collapse into one map entry.
            statusMap.put(modelId, SyncStatus.DOING);
        });

        status = SyncStatus.DOING;
    }

    // 更新模型同步结果
    public void updateModelResult(String modelId, SyncStatus status){
        // Adds a new entry if the id was not listed, and leaves the overall status unchanged.
        statusMap.put(modelId, status);
    }

    // 增加同步信息
    public void appendMessage(String modelId, SyncMessageLevel level, CharSequence template, Object... params){
        SyncMessage syncMessage = new SyncMessage();
        syncMessage.setModelId(modelId);
        syncMessage.setLevel(level);
        // Fills {} placeholders in order, so "model {} failed" with "m1" becomes "model m1
        // failed".
        syncMessage.setMsg(StrUtil.format(template, params));

        syncMessages.add(syncMessage);
    }

    @Getter
    @Setter
    public class SyncMessage{
        // 模型ID
        private String modelId;

        private SyncMessageLevel level;

        private String msg;

    }


}
