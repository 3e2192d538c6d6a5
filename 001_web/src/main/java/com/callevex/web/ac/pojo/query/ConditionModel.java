/*
 * Pairs a DataField with the value to filter it by, and a flag saying whether that value holds
 * several entries.
 */
package com.callevex.web.ac.pojo.query;

import lombok.Getter;
import lombok.Setter;

@Getter@Setter
public class ConditionModel {

    private boolean multiValue = false;

    private DataField field;

    private Object conditionValue;

    /**
     * Factory that sets all three properties in one call, passing the arguments through unchanged.
     */
    public static ConditionModel of(DataField field, boolean multiValue, Object conditionValue){
        final ConditionModel conditionModel = new ConditionModel();
        conditionModel.setMultiValue(multiValue);
        conditionModel.setField(field);
        conditionModel.setConditionValue(conditionValue);
        return conditionModel;
    }
}
