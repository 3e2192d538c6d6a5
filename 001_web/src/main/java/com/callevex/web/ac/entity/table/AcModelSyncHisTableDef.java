/*
 * Column handles for MyBatis-Flex queries on ac_model_sync_his, whose rows hold a model code,
 * model JSON, sync time, sync log and success flag, plus tenant and audit columns. Columns are
 * bound to their owning instance, so the aliased copies returned by as() qualify them with the
 * alias while AC_MODEL_SYNC_HIS stays unaliased. DEFAULT_COLUMNS covers every column but deleted,
 * and ALL_COLUMNS is "*".
 */
package com.callevex.web.ac.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * 模型同步历史 表定义层。
 */
public class AcModelSyncHisTableDef extends TableDef {

    /**
     * 模型同步历史
     */
    public static final AcModelSyncHisTableDef AC_MODEL_SYNC_HIS = new AcModelSyncHisTableDef();

    /**
     * 主键
     */
    public final QueryColumn SYNC_ID = new QueryColumn(this, "sync_id");

    /**
     * 删除标记
     */
    public final QueryColumn DELETED = new QueryColumn(this, "deleted");

    /**
     * 同步日志
     */
    public final QueryColumn SYNC_LOG = new QueryColumn(this, "sync_log");

    /**
     * 创建人
     */
    public final QueryColumn CREATE_BY = new QueryColumn(this, "create_by");

    /**
     * 修改人
     */
    public final QueryColumn MODIFY_BY = new QueryColumn(this, "modify_by");

    /**
     * 同步时间
     */
    public final QueryColumn SYNC_TIME = new QueryColumn(this, "sync_time");

    /**
     * 租户ID
     */
    public final QueryColumn TENANT_ID = new QueryColumn(this, "tenant_id");

    /**
     * 编码
     */
    public final QueryColumn MODEL_CODE = new QueryColumn(this, "model_code");

    /**
     * 模型JSON
     */
    public final QueryColumn MODEL_JSON = new QueryColumn(this, "model_json");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 修改时间
     */
    public final QueryColumn MODIFY_TIME = new QueryColumn(this, "modify_time");

    /**
     * 同步成功
     */
    public final QueryColumn SYNC_SUCCESS = new QueryColumn(this, "sync_success");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段，不包含逻辑删除或者 large 等字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{SYNC_ID, SYNC_LOG, CREATE_BY, MODIFY_BY, SYNC_TIME, TENANT_ID, MODEL_CODE, MODEL_JSON, CREATE_TIME, MODIFY_TIME, SYNC_SUCCESS};

    /**
     * Builds the unaliased definition of ac_model_sync_his in the empty schema, which backs
     * AC_MODEL_SYNC_HIS.
     */
    public AcModelSyncHisTableDef() {
        super("", "ac_model_sync_his");
    }

    /**
     * Only as() uses this constructor, to pass an alias up to TableDef.
     */
    private AcModelSyncHisTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * 避免缓存 "tableName", "alias" 相同，结果 "alias" 给修改了的问题。
     *
     * @param alias 别名
     * @return 返回一个新的 AcModelSyncHisTableDef
     */
    @Override
    public AcModelSyncHisTableDef as(String alias) {
        // For alias "h" the key is the qualified table name followed by ".h", which keeps the
        // entries for different aliases apart.
        String key = getNameWithSchema() + "." + alias;
        // A cache miss builds and stores the aliased definition; a hit returns the stored one
        // unchanged.
        return getCache(key, k -> new AcModelSyncHisTableDef("", "ac_model_sync_his", alias));
    }

}
