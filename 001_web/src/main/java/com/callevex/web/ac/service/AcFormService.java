/*
 * Manages form configurations on top of the inherited MyBatis-Flex service: paged search, lookups
 * by code or id, saving with a duplicate-code check, selector option lists, and export and import
 * by app. Saving runs in a fixed order: generate a code if missing, check for a clashing code,
 * fill the form schema from its data model through AcModelService, then write. New non-custom
 * forms get a second write so their schema can carry the id assigned on insert. Option lists come
 * either flat for all forms or grouped under the apps that AcAppService reports as usable for an
 * app code.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcApp;
import com.callevex.web.ac.entity.AcForm;
import com.callevex.web.ac.entity.table.AcFormTableDef;
import com.callevex.web.ac.mapper.AcFormMapper;
import com.callevex.web.ac.pojo.form.FormSchema;
import com.callevex.web.ac.pojo.query.DataModel;
import com.callevex.web.ac.utils.ModelUtil;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.pojo.SelectOption;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.If;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单配置 服务层实现。
 */
@Service
public class AcFormService extends ServiceImpl<AcFormMapper, AcForm> {

    /**
     * Resolves the data model whose primary key field becomes the schema's keyField.
     */
    @Autowired
    private AcModelService modelService;

    /**
     * Supplies the apps under which formList groups forms.
     */
    @Autowired
    private AcAppService acAppService;

    /**
     * 分页查询表单列表
     *
     * @param page      分页参数
     * @param appCode   应用编码
     * @param searchKey 查询关键词
     * @return 表单列表
     */
    public Page<AcForm> pageForm(PageRequest<AcForm> page, String appCode, String searchKey) {
        // Each condition is dropped when its value is blank, so an empty search key and app code
        // page through every form.
        QueryWrapper queryWrapper = QueryWrapper.create()
            .select()
            .from(AcForm.class)
            .where(AcFormTableDef.AC_FORM.FORM_CODE.like(searchKey, If::hasText)
                .or(AcFormTableDef.AC_FORM.FORM_NAME.like(searchKey, If::hasText))
            )
            .and(AcFormTableDef.AC_FORM.APP_CODE.eq(appCode, If::hasText));
        // Caller sorts take precedence; otherwise forms are ordered by name ascending.
        if (page.hasSorts()) {
            page.appendSortsToWrapper(queryWrapper);
        } else {
            queryWrapper.orderBy(AcFormTableDef.AC_FORM.FORM_NAME, true);
        }
        return this.page(page, queryWrapper);
    }

    /**
     * 根据编码获取表单信息
     *
     * @param formCode 表单编码
     * @return 表单信息
     */
    public AcForm findByCode(String formCode) {
        Assert.notBlank(formCode, "表单编码不能为空");
        return mapper.selectOneByQuery(QueryWrapper.create()
            .eq(AcForm::getFormCode, formCode)
        );
    }

    /**
     * 根据ID获取表单信息
     *
     * @param id 表单ID
     * @return 表单信息
     */
    public AcForm findById(String id) {
        Assert.notBlank(id, "表单ID不能为空");
        return mapper.selectOneByQuery(QueryWrapper.create()
            .eq(AcForm::getFormId, id)
        );
    }

    /**
     * 新增或更新表单配置
     *
     * @param acForm 表单配置
     * @return 新增或更新后的表单配置
     */
    public AcForm saveForm(AcForm acForm) {
        // A code is generated only when none is given, so the duplicate check below tests either
        // the caller's code or the fresh one.
        if (StrUtil.isBlank(acForm.getFormCode())) {
            acForm.setFormCode(ModelUtil.shortId("form"));
        }

        checkRepeat(acForm);

        fillFormConfig(acForm);

        // Newness is read before saveOrUpdate, which fills in the id on insert.
        boolean isNew = StrUtil.isBlank(acForm.getFormId());
        this.saveOrUpdate(acForm);
        // A new form gets its id on insert, so its props take that id afterwards.
        if (isNew && acForm.getCustom() == YesNo.N) {
            acForm.getFormConfig().getProps().put("formId", acForm.getFormId());
            this.updateById(acForm);
        }
        return acForm;
    }

    /**
     * 检查重复表单
     *
     * @param acForm 表单配置
     */
    public void checkRepeat(AcForm acForm) {
        // The id clause is added only when the id has text, so a new form clashes with any row of
        // that code, while an existing form ignores its own row.
        Assert.isFalse(exists(AcFormTableDef.AC_FORM.FORM_CODE.eq(acForm.getFormCode()).and(AcFormTableDef.AC_FORM.FORM_ID.ne(acForm.getFormId(), If::hasText))),
            "表单[{}]编码[{}]重复", acForm.getFormName(), acForm.getFormCode());
    }

    /**
     * 填充表单配置
     *
     * @param acForm 表单配置
     */
    public void fillFormConfig(AcForm acForm) {
        // 获取模型信息
        DataModel dataModel = modelService.getDataModel(acForm.getModelCode());
        // The model is looked up for every form, custom or not, so a missing model rejects the
        // save before anything is written.
        Assert.notNull(dataModel, "模型[{}]不存在", acForm.getModelCode());

        // 自定义表单不进行设置
        if (acForm.getCustom() == YesNo.N) {
            FormSchema formSchema = acForm.getFormConfig();
            // The title is set only on a freshly created schema; an existing schema keeps its own
            // title while the other props are overwritten on each save.
            if (formSchema == null) {
                formSchema = new FormSchema();
                formSchema.getProps().put("title", acForm.getFormName());
            }
            // For a new form the id is still blank here; saveForm puts it in after the insert.
            formSchema.getProps().put("formId", acForm.getFormId());
            formSchema.getProps().put("formCode", acForm.getFormCode());
            formSchema.getProps().put("appCode", acForm.getAppCode());
            formSchema.getProps().put("modelCode", acForm.getModelCode());
            formSchema.getProps().put("keyField", dataModel.getPkField().getFieldCode());
            acForm.setFormConfig(formSchema);
        }
    }

    /**
     * An empty list skips the in-clause and returns every form, ordered by code.
     */
    public List<AcForm> listFormByAppCode(List<String> appCodes) {
        return mapper.selectListByQuery(QueryWrapper.create()
            .select()
            .from(AcForm.class)
            .where(AcFormTableDef.AC_FORM.APP_CODE.in(appCodes, CollUtil::isNotEmpty))
            .orderBy(AcFormTableDef.AC_FORM.FORM_CODE, true)
        );
    }

    public List<SelectOption> formList(String appCode) {
        List<SelectOption> optionList = new ArrayList<>();
        // Without an app code the result is a flat list of all forms; the filter text joins code
        // and name so either can be matched.
        if (StrUtil.isBlank(appCode)) {
            List<AcForm> formList = listFormByAppCode(new ArrayList<>());
            formList.forEach(item -> {
                optionList.add(SelectOption.of(item.getFormCode(), item.getFormName())
                    .setFilter(item.getFormCode() + item.getFormName())
                    .set("custom", item.getCustom())
                );
            });
            return optionList;
        } else {
            // With an app code, each usable app becomes a group option whose children are its
            // forms, and apps with no forms still appear with an empty child list.
            List<AcApp> apps = acAppService.getUsableApps(appCode);
            List<String> appCodes = apps.stream().map(AcApp::getAppCode).collect(Collectors.toList());
            List<AcForm> models = listFormByAppCode(appCodes);
            Map<String, List<AcForm>> mappedModels = models.stream().collect(Collectors.groupingBy(AcForm::getAppCode));
            apps.forEach(app -> {
                SelectOption groupOption = SelectOption.of(app.getAppCode(), app.getAppName());
                if (mappedModels.containsKey(app.getAppCode())) {
                    List<AcForm> groupedList = mappedModels.get(app.getAppCode());
                    groupOption.setOptions(groupedList.stream()
                        .map(item -> SelectOption.of(item.getFormCode(), item.getFormName())
                            .setFilter(item.getFormCode() + item.getFormName())
                            .set("custom", item.getCustom())
                        )
                            .collect(Collectors.toList())
                        );
                } else {
                    groupOption.setOptions(new ArrayList<>());
                }
                optionList.add(groupOption);
            });
            return optionList;
        }
    }

    public List<AcForm> exportByAppCode(String appCode) {
        return mapper.selectListByQuery(
            QueryWrapper.create()
                .eq(AcForm::getAppCode, appCode)
        );
    }

    /**
     * Forms are saved as given, without checkRepeat or fillFormConfig, so their schema props keep
     * the imported values.
     */
    public String importForms(List<AcForm> forms) {
        int insertCount = 0;
        int updateCount = 0;
        if (CollUtil.isNotEmpty(forms)) {
            List<String> formCodeList = forms.stream().map(AcForm::getFormCode).collect(Collectors.toList());
            List<AcForm> dbFormList = this.list(QueryWrapper.create()
                .in(AcForm::getFormCode, formCodeList)
            );

            // Collectors.toMap throws if two stored forms share a code.
            Map<String, AcForm> dbFormlMap = dbFormList.stream()
                .collect(Collectors.toMap(AcForm::getFormCode, Function.identity()));

            for (AcForm form : forms) {
                AcForm dbForm = dbFormlMap.get(form.getFormCode());
                if (dbForm == null) {
                    form.setFormId(null);
                    insertCount++;
                } else {
                    form.setFormId(dbForm.getFormId());
                    updateCount++;
                }
                this.saveOrUpdate(form);
            }
        }
        // Null is returned for a null or empty list; otherwise, for example, two new forms and one
        // matched form give 导入表单 3 个：新增 2 个，更新 1 个.
        if (insertCount + updateCount == 0) {
            return null;
        } else {
            return String.format("导入表单 %d 个：新增 %d 个，更新 %d 个",
                insertCount + updateCount, insertCount, updateCount);
        }
    }

}
