/*
 * Holds a model definition stored in the ac_model table, with its field list loaded by matching
 * modelCode and its advanced config, tree fields and sub-model relations stored as JSON columns.
 * buildAndValidate normalises the model and its fields in place and throws on the first broken
 * rule. genSyncStatus compares this definition with another copy of the same model to decide
 * whether its table is in sync, and updateLastDbName records the current table and column names.
 * The lookup helpers match field columns or codes ignoring case, and the cache helpers resolve the
 * key and label fields named in the cache config.
 */
package com.callevex.web.ac.entity;

import com.callevex.web.ac.enums.dict.ModelDataType;
import com.callevex.web.ac.enums.dict.ModelSyncStatus;
import com.callevex.web.ac.enums.dict.ModelType;
import com.callevex.web.ac.pojo.ModelProConfig;
import com.callevex.web.ac.pojo.ModelRelation;
import com.callevex.web.ac.pojo.TreeFields;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.enums.YesNo;
import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.RelationOneToMany;
import com.mybatisflex.annotation.Table;
import com.mybatisflex.core.handler.Fastjson2TypeHandler;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.apache.commons.lang3.StringUtils;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.NamingCase;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.util.ObjUtil;

@Getter
@Setter
@Table("ac_model")
@Accessors(chain = true)
@FieldNameConstants
public class AcModel extends AuditEntity {

    @Id
    @Schema(name = "模型ID", title = "")
    private String modelId;
    @Schema(name = "所属应用", title = "")
    private String appCode;
    @Schema(name = "模型编码", title = "")
    private String modelCode;
    @NotBlank(message = "模型名称不能为空")
    @Schema(name = "模型名称", title = "")
    private String modelName;
    @NotNull(message = "模型类型不能为空")
    @Schema(name = "模型类型", title = "")
    private ModelType modelType;
    @NotBlank(message = "数据库表名不能为空")
    @Schema(name = "数据库表名", title = "")
    private String tableName;
    /**
     * Written only by updateLastDbName, which copies the current tableName here.
     */
    @Schema(name = "最后一次同步后的数据库表名", title = "")
    private String lastDbName;
    @Schema(name = "内置模型", title = "")
    private YesNo embed;
    @Schema(name = "数据库同步状态", title = "")
    private ModelSyncStatus syncStatus;
    @Schema(name = "模型的高级设置", title = "")
    @Column(typeHandler = Fastjson2TypeHandler.class)
    private ModelProConfig proConfig;
    @Schema(name = "数据类型", title = "")
    private ModelDataType dataType;
    @Schema(name = "模型的关键结构字段", title = "")
    @Column(typeHandler = Fastjson2TypeHandler.class)
    private TreeFields treeFields;
    @Schema(name = "模型数据处理的处理器", title = "")
    private String modelHandler;
    @Schema(name = "描述", title = "")
    private String description;
    /**
     * Loaded from fields with the same modelCode, sorted by the order_no column.
     */
    @RelationOneToMany(selfField = "modelCode", targetField = "modelCode",orderBy = "order_no")
    private List<AcModelField> fields;
    @Schema(name = "关联子模型", title = "")
    @Column(typeHandler = Fastjson2TypeHandler.class)
    private List<ModelRelation> subModels;

    /**
     * Excluded from the table by ignore = true, so it lives only on the object and starts as
     * false.
     */
    @Column(ignore = true)
    private boolean imported = false;

    /**
     * Mutates the model before checking it: the table name is lowercased and embed defaults to N.
     * Only a model without an id gets a code derived from the table, e.g. "USER_INFO" becomes
     * "user_info" and then "UserInfo". Each failed assertion throws with a message naming the
     * model or field.
     */
    public void buildAndValidate(){
        this.tableName = StringUtils.lowerCase(tableName);
        this.embed = ObjUtil.defaultIfNull(embed, YesNo.N);
        if (modelId == null) {
            modelCode = NamingCase.toPascalCase(tableName);
        }
        Assert.notBlank(modelCode, "模型[{}]编码不能为空", modelName);
        // With a null or empty field list the method stops here, so the primary-key, tree and
        // translation checks are skipped even for type T models.
        if (CollUtil.isEmpty(fields)) {
            return;
        }
        List<AcModelField> pkFields = new ArrayList<>();
        List<String> fieldCodes = new ArrayList<>();
        // A ListIterator is used so that fields missing a name or column can be removed during the
        // walk. Each kept field gets this model's code, and settleField runs before the field code
        // is checked.
        ListIterator<AcModelField> iterator = fields.listIterator();
        while (iterator.hasNext()) {
            AcModelField field = iterator.next();
            if (StrUtil.isBlank(field.getFieldName()) || StrUtil.isBlank(field.getColName())) {
                iterator.remove();
                continue;
            }
            field.setModelCode(modelCode);
            field.settleField();
            if (YesNo.Y == field.getIsPk()) {
                pkFields.add(field);
            }
            Assert.notBlank(field.getFieldCode(), "字段[{}]编码为空", field.getFieldName());
            // The duplicate check is an exact, case-sensitive match against the codes kept so far.
            Assert.isFalse(fieldCodes.contains(field.getFieldCode()), "字段[{}]编码[{}]重复", field.getFieldName(), field.getFieldCode());
            fieldCodes.add(field.getFieldCode());
        }
        // Order numbers come from positions in the list after removals. Only fields with embed N
        // are renumbered, so for [A(N), B(Y), C(N)] A gets 0, C gets 2, and B keeps its own value.
        CollUtil.forEach(fields,(idx,field)-> {
            if(field.getEmbed() == YesNo.N){
                field.setOrderNo(idx);
            }
        });
        // Only type T models must have exactly one primary-key field.
        if (this.modelType == ModelType.T) {
            Assert.notEmpty(pkFields, "模型需要一个主键列");
            Assert.state(pkFields.size() == 1, "模型暂不支持多主键列");
        }
        if (this.dataType == ModelDataType.TREE) {
            Assert.notNull(treeFields, "树形模型需要配置树形字段");
            Assert.notBlank(treeFields.getIdField(), "树形模型需要配置节点字段");
            Assert.notBlank(treeFields.getPidField(), "树形模型需要配置父节点字段");
            Assert.notBlank(treeFields.getLabelField(), "树形模型需要配置节点文字字段");
        }
        // Invalid translation fields are removed from the config in place. Each remaining alias
        // must not equal any model field code.
        if (proConfig != null && proConfig.getTransFields() != null) {
            proConfig.getTransFields().removeIf(transField -> !transField.isValid());
            proConfig.getTransFields().forEach(transField -> {
                String alias = transField.getAlias();
                Assert.isFalse(fieldCodes.contains(alias), "翻译字段别名与模型字段重复,{}", alias);
            });
        }
    }

    public List<AcModelField> getNormalFields() {
        // A field whose embed flag is null counts as normal; a model without loaded fields has none.
        if (fields == null) {
            return new ArrayList<>();
        }
        return fields.stream().filter(field -> field.getEmbed() != YesNo.Y)
                .collect(Collectors.toList());
    }

    /**
     * Returns the first field whose column matches, ignoring case, or null if none matches.
     */
    public AcModelField getFieldByColName(String colName) {
        return CollUtil.getFirst(fields, field -> StrUtil.equalsIgnoreCase(colName, field.getColName()));
    }

    public AcModelField getFieldByCode(String fieldCode) {
        return CollUtil.getFirst(fields, field -> StrUtil.equalsIgnoreCase(fieldCode, field.getFieldCode()));
    }

    /**
     * Returns UN_SYNCED early if the other copy is already unsynced, the table names differ
     * ignoring case, or the field counts differ. Otherwise it compares each field's columnStr text
     * on both sides.
     */
    public ModelSyncStatus genSyncStatus(AcModel dbModel) {
        if (dbModel.getSyncStatus() == ModelSyncStatus.UN_SYNCED
                || !StrUtil.equalsIgnoreCase(tableName, dbModel.getTableName())
                || CollUtil.size(fields) != CollUtil.size(dbModel.getFields())
        ) {
            return ModelSyncStatus.UN_SYNCED;
        }
        List<String> columnStr1 = fields.stream()
                .map(AcModelField::columnStr)
                .collect(Collectors.toList());
        List<String> columnStr2 = dbModel.getFields().stream()
                .map(AcModelField::columnStr)
                .collect(Collectors.toList());
        // any column definition present on only one side means the table is out of sync
        if(!CollUtil.disjunction(columnStr1,columnStr2).isEmpty()){
            return ModelSyncStatus.UN_SYNCED;
        }
        return ModelSyncStatus.SYNCED;
    }

    /**
     * Copies the current table name and every field's column name into the lastDbName values.
     */
    public void updateLastDbName(){
        this.lastDbName=tableName;
        CollUtil.forEach(fields,($,field)->field.setLastDbName(field.getColName()));
    }
    /**
     * True only when proConfig and its cache config both exist and the cache config is enabled.
     */
    public boolean isCacheEnable() {
        return this.proConfig != null && this.proConfig.getCacheConfig() != null && this.proConfig.getCacheConfig().isEnable();
    }

    /**
     * Resolves the cache key field by its code. Returns null when caching is off or no field has
     * that code.
     */
    public AcModelField cacheKeyField(){
        if (isCacheEnable()){
            return getFieldByCode(proConfig.getCacheConfig().getKeyField());
        }
        return null;
    }

    /**
     * Works like cacheKeyField, but uses the label field code from the cache config.
     */
    public AcModelField cacheLabelField(){
        if (isCacheEnable()){
            return getFieldByCode(proConfig.getCacheConfig().getLabelField());
        }
        return null;
    }

}
