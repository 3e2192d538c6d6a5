package com.callevex.web.core;

import com.callevex.web.WebTestBase;
import com.mybatisflex.core.row.Db;

import java.util.Map;

/**
 * Users are managed through the app center model API: the ac model "BaseUser" over base_user,
 * handled by BaseUserService, is imported when the test database has none yet.
 */
abstract class AcModelTestBase extends WebTestBase {

    protected void ensureBaseUserModel() throws Exception {
        if (Db.selectCount("select count(*) from ac_model where model_code = 'BaseUser' and deleted = 0") == 0) {
            post("/ac/model/importFromDb", Map.of("modelCode", "BaseUser", "modelName", "用户", "modelType", "T",
                    "tableName", "base_user", "modelHandler", "com.callevex.web.core.service.BaseUserService"));
        }
    }
}
