/*
 * Records the SQL of every anyline DDL operation issued between start and end, for the model sync
 * history. actions subscribes to all DDL actions. While capture is on, before adds the final SQL
 * of each run to a buffer, and end switches capture off and returns the collected statements.
 */
package com.callevex.web.ac.service;

import java.util.ArrayList;
import java.util.List;

import org.anyline.data.interceptor.DDInterceptor;
import org.anyline.data.run.Run;
import org.anyline.data.runtime.DataRuntime;
import org.anyline.metadata.ACTION;
import org.anyline.metadata.Metadata;
import org.dromara.hutool.core.collection.ListUtil;
import org.springframework.stereotype.Component;

@Component
public class AcModelSyncInterceptor implements DDInterceptor {

    /**
     * Buffer shared by every caller of this singleton; start clears it.
     */
    private List<String> ddlSqls = new ArrayList<>();

    private boolean started = false;

    public void start() {
        ddlSqls.clear();
        started = true;
    }

    public List<String> end() {
        started = false;
        List<String> ddls = ListUtil.of(ddlSqls);
        System.out.println(ddls);
        ddlSqls.clear();
        return ddls;
    }


    @Override
    public List<ACTION.DDL> actions() {
        List<ACTION.DDL> list = new ArrayList<>();
        list.add(ACTION.DDL.ALL);
        return list;
    }

    @Override
    public <T extends Metadata<T>> ACTION.SWITCH before(DataRuntime runtime, String random, ACTION.DDL action, Metadata<T> metadata, List<Run> runs) {
        if (started) {
            for (Run run : runs) {
                String sql = run.getFinalUpdate();
                ddlSqls.add(sql);
            }
        }
        // CONTINUE lets the DDL run as normal; the interceptor only observes it.
        return ACTION.SWITCH.CONTINUE;
    }


}
