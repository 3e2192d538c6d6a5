/*
 * Manages form view definitions: paged search, lookup by code or id, saving, and export and import
 * per application. Import matches incoming views to stored ones by viewCode. A view therefore
 * moves between environments by its code while the local id is kept.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcView;
import com.callevex.web.ac.mapper.AcViewMapper;
import com.callevex.web.ac.utils.ModelUtil;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.util.CollectionUtil;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.stereotype.Service;

import static com.callevex.web.ac.entity.table.AcViewTableDef.AC_VIEW;

/**
 * 自定义表单 服务类
 *
 */
@Service
public class AcViewService extends ServiceImpl<AcViewMapper, AcView> {

    /**
     * 分页查询视图列表
     * @param page       分页请求参数
     * @param appCode    应用标识
     * @param searchKey  关键词
     * @return           视图列表
     */
    public Page<AcView> pageView(PageRequest<AcView> page, String appCode, String searchKey) {
        // The keyword filters view code OR view name with LIKE, and the app code is joined with
        // AND; If::hasText drops each condition when its value is blank, so null or empty
        // arguments list all views.
        QueryWrapper queryWrapper = QueryWrapper.create().select()
                .from(AcView.class)
                .where(AC_VIEW.VIEW_CODE.like(searchKey, If::hasText).or(AC_VIEW.VIEW_NAME.like(searchKey, If::hasText)))
                .and(AC_VIEW.APP_CODE.eq(appCode, If::hasText));
        // 查询参数带有排序就排序，否则默认按视图名称升序
        if (page.hasSorts()) {
            page.appendSortsToWrapper(queryWrapper);
        } else {
            // true sorts ascending.
            queryWrapper.orderBy(AC_VIEW.VIEW_NAME, true);
        }
        return page(page, queryWrapper);
    }

    /**
     * 通过视图标识查询视图Bean
     * @param viewCode 视图标识
     * @return 视图
     */
    public AcView findByCode(String viewCode) {
        Assert.notBlank(viewCode, "表单编码不能为空");
        // Blank codes are rejected before the query runs; a code that matches no view returns
        // null.
        return this.mapper.selectOneByQuery(QueryWrapper.create().eq(AcView::getViewCode, viewCode));
    }

    /**
     * 通过视图ID查询视图Bean
     *
     * @param id 视图ID
     * @return 视图
     */
    public AcView findById(String id) {
        Assert.notBlank(id, "表单ID不能为空");
        return this.mapper.selectOneByQuery(QueryWrapper.create().eq(AcView::getViewId, id));
    }

    /**
     * 保存视图
     * @param acView 视图
     * @return 保存后的视图
     */
    public AcView saveView(AcView acView) {
        if (StrUtil.isBlank(acView.getViewCode())) {
            // A view saved without a code gets one generated with the "view" prefix, so every
            // stored view has a code that import can match on.
            acView.setViewCode(ModelUtil.shortId("view"));
        }
        // saveOrUpdate inserts or updates depending on the view id, and the same object is
        // returned.
        this.saveOrUpdate(acView);
        return acView;
    }

    /**
     * 导出应用视图
     *
     * @param appCode 应用标识
     * @return 应用下的视图列表
     */
    public List<AcView> exportByAppCode(String appCode) {
        // Returns every view of the app with no further filter; an app without views gives an
        // empty list.
        return this.mapper.selectListByQuery(QueryWrapper.create().eq(AcView::getAppCode, appCode));
    }

    /**
     * 导入视图表
     *
     * @param views 待导入的视图列表
     * @return 导入信息
     */
    public String importViews(List<AcView> views) {
        int insertCount = 0;
        int updateCount = 0;
        if (CollectionUtil.isNotEmpty(views)) {
            List<String> viewCodeList = views.stream().map(AcView::getViewCode).collect(Collectors.toList());
            // All incoming codes are looked up in one query; toMap throws IllegalStateException if
            // two stored views share a code.
            List<AcView> dbViewList = this.list(QueryWrapper.create().in(AcView::getViewCode, viewCodeList));
            Map<String, AcView> dbViewMap = dbViewList.stream().collect(Collectors.toMap(AcView::getViewCode, Function.identity()));

            for (AcView view : views) {
                AcView dbView = dbViewMap.get(view.getViewCode());
                if (dbView == null) {
                    // An unmatched view loses its incoming id so it is inserted as a new row; a
                    // matched one takes the stored id so that row is overwritten.
                    view.setViewId(null);
                    insertCount++;
                } else {
                    view.setViewId(dbView.getViewId());
                    updateCount++;
                }
                saveOrUpdate(view);
            }
        }
        // Null or empty input yields null instead of a message. For example, three views with one
        // already stored give "导入视图 3 个：新增 2 个，更新 1 个".
        if (insertCount + updateCount == 0) {
            return null;
        }
        return String.format("导入视图 %d 个：新增 %d 个，更新 %d 个", insertCount + updateCount, insertCount, updateCount);
    }
}
