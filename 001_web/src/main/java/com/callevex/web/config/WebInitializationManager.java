/*
 * Syncs built-in dictionaries and parameters, declared as annotated enums under com.callevex, into
 * the database at startup, then reloads the dictionary translation cache. The constructor pulls
 * the three services from the Spring context and runs the whole sync at once, so it can only be
 * built once that context is ready. Dictionaries run before parameters. Each step scans classes,
 * drops duplicate codes with an error log, compares the results with stored rows and saves only
 * rows that are new or differ.
 */
package com.callevex.web.config;

import com.callevex.web.core.anno.EnumDict;
import com.callevex.web.core.anno.EnumParam;
import com.callevex.web.core.anno.EnumParamGroup;
import com.callevex.web.core.entity.BaseDict;
import com.callevex.web.core.entity.BaseParam;
import com.callevex.web.core.pojo.ScannedDict;
import com.callevex.web.core.service.BaseDictService;
import com.callevex.web.core.service.BaseParamService;
import com.mybatisflex.annotation.EnumValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.core.reflect.ClassUtil;
import org.dromara.hutool.core.reflect.FieldUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.extra.spring.SpringUtil;
import org.dromara.trans.service.impl.DictionaryTransService;

/**
 * @className: WebInitializationManager
 * @description: 内置数据初始化管理器，单体环境下是否进行数据同步
 */
@Slf4j
public class WebInitializationManager {

    private final BaseDictService dictService;
    private final BaseParamService paramService;
    private final DictionaryTransService dictionaryTransService;


    public WebInitializationManager(){
        this.dictService = SpringUtil.getBean(BaseDictService.class);
        this.paramService = SpringUtil.getBean(BaseParamService.class);
        this.dictionaryTransService = SpringUtil.getBean(DictionaryTransService.class);

        init();
    }

    /**
     * 初始化
     */
    private void init(){
        log.info("开始进行内置数据同步.");
        scanEnumDicts();
        scanEnumParams();
        log.info("内置数据同步完成.");
    }

    /**
     * 扫描内置参数
     */
    private void scanEnumParams(){
        log.info("同步内置参数中...");
        // 扫描到的参数
        List<BaseParam> scannedList = new ArrayList<>();

        // 扫描到的参数编码集合，因为存在重复的情况，需要判断重复并避免
        Map<String, String> scannedParamMap = new HashMap<>();

        // 扫描
        ClassUtil.scanPackageByAnnotation("com.callevex", EnumParamGroup.class)
                .forEach(cls -> {
            // Only enums are read; any other class carrying EnumParamGroup is ignored.
            if(cls.isEnum()){
                EnumParamGroup groupAnno = cls.getAnnotation(EnumParamGroup.class);

                for(Field field: cls.getDeclaredFields()){
                    // Each declared field marked with EnumParam becomes one parameter, and
                    // duplicates are detected by the field name.
                    EnumParam paramAnno = field.getAnnotation(EnumParam.class);
                    if(paramAnno != null){

                        // 快速失败：如果编码重复，本字典将不会加载到系统
                        if(scannedParamMap.containsKey(field.getName())){
                            log.error("参数编码[{}]已存在{},本字典{}将不会加载",
                                    field.getName(),
                                    scannedParamMap.get(field.getName()),
                                    cls.getName() + "." + field.getName());
                            // This return leaves the lambda for the whole class: fields after the
                            // duplicate are skipped, while earlier ones stay in scannedList. For
                            // enum B with fields Y, X, Z where X already came from enum A, Y is
                            // kept and X and Z are not.
                            return;
                        }

                        // 生成参数
                        BaseParam scannedParam = BaseParam.buildByAnno(groupAnno, paramAnno, field.getName());
                        scannedList.add(scannedParam);
                        scannedParamMap.put(scannedParam.getParamCode(), scannedParam.getParamName());
                    }
                }

            }
        });

        // 根据扫描到的字典内容与核心短字典表中的数据进行比对，确认哪些字典需要同步到数据库中
        List<BaseParam> paramList = paramService.list();

        // 要更新的字典列表
        List<BaseParam> updateList = new ArrayList<>();

        scannedList.forEach(scanParam -> {
            // Linear match on paramCode against every stored parameter, so the number of
            // comparisons is the scanned count times the stored count.
            BaseParam dbParam = CollUtil.getFirst(paramList, coreParam -> scanParam.getParamCode().equals(coreParam.getParamCode()));
            // 如果数据库中没有该字典，则新增
            if(dbParam == null){
                // A new parameter starts with its declared default as its value.
                scanParam.setParamValue(scanParam.getDefValue());
                updateList.add(scanParam);
            }
            // 如果数据库中存在该字典，但是字典的内容不一致，则更新
            else if(!dbParam.equalToScanned(scanParam)){
                // The stored row is changed through updateByScanned, so the database object, not
                // the scanned copy, is written back.
                dbParam.updateByScanned(scanParam);
                updateList.add(dbParam);
            }
        });

        // todo 禁用掉参数表中标记为内置但是类中并没有的参数

        // 保存到参数表中
        paramService.saveOrUpdateBatch(updateList);
    }

    /**
     * 扫描内置字典项
     */
    private void scanEnumDicts(){
        log.info("同步内置字典中...");
        List<ScannedDict> scannedDictList = new ArrayList<>();
        // 扫描到的字典编码集合，因为存在重复的情况，需要判断重复并避免
        Map<String, String> scannedDictMap = new HashMap<>();
        ClassUtil.scanPackageByAnnotation("com.callevex", EnumDict.class)
                .forEach(cls -> {
                    if(cls.isEnum()){
                        EnumDict anno = cls.getAnnotation(EnumDict.class);
                        ScannedDict scannedDict = new ScannedDict();
                        // The dictionary code is the enum's simple name, so two enums with the
                        // same simple name in different packages collide and the later one is
                        // skipped whole.
                        String code = cls.getSimpleName();

                        // 快速失败：如果编码重复，本字典将不会加载到系统
                        if(scannedDictMap.containsKey(code)){
                            log.error("字典编码[{}]已存在{},本字典{}将不会加载",
                                    code,
                                    scannedDictMap.get(code),
                                    cls.getName());
                            return;
                        }

                        // 构建字典
                        String name = anno.value();
                        // An empty description falls back to the fully qualified class name.
                        String description = StrUtil.isEmpty(anno.description()) ? cls.getName() : anno.description();
                        scannedDict.setCode(code).setName(name).setDescription(description);

                        // 提取text字段，如果EnumDict没指定，默认为name字段
                        String textField = anno.textField();

                        // 提取条目
                        for(Object o: cls.getEnumConstants()){
                            Enum e = (Enum)o;
                            String itemValue = e.name();
                            String itemText = e.name();
                            // Defaults for each constant: value and text are the constant name,
                            // and order is its ordinal.
                            Integer itemOrder = e.ordinal();

                            // If the enum has a field named by textField, that field's value,
                            // converted to a string, becomes the label.
                            if(FieldUtil.hasField(e.getClass(), textField)){
                                itemText = ConvertUtil.toStr(FieldUtil.getFieldValue(e, textField));
                            }

                            // 提取value字段，如果EnumValue没指定，就用枚举名
                            Field[] fields = FieldUtil.getFields(e.getClass());
                            for(Field field: fields){
                                // The first field marked with MyBatis-Flex EnumValue supplies the
                                // stored value; a constant MALE whose annotated field holds 1 gets
                                // value "1" rather than "MALE".
                                if(field.isAnnotationPresent(EnumValue.class)){
                                    itemValue = ConvertUtil.toStr(FieldUtil.getFieldValue(e, field.getName()));
                                    break;
                                }
                            }

                            scannedDict.addItem(itemValue, itemText, itemOrder);
                        }

                        // Recorded only after the dictionary is fully built, so the duplicate
                        // check maps each code to the class that was kept.
                        scannedDictMap.put(code, cls.getName());
                        scannedDictList.add(scannedDict);
                    }
        });

        // 根据扫描到的字典内容与核心短字典表中的数据进行比对，确认哪些字典需要同步到数据库中
        List<BaseDict> dictList = dictService.listEmbedDicts();

        // 要更新的字典列表
        List<BaseDict> updateList = new ArrayList<>();

        scannedDictList.forEach(scannedDict -> {
            BaseDict dbDict = CollUtil.getFirst(dictList, coreDict -> scannedDict.getCode().equals(coreDict.getDictCode()));
            // 如果数据库中没有该字典，则新增
            if(dbDict == null){
                dbDict = BaseDict.buildWith(scannedDict);
                updateList.add(dbDict);
                // Also appended to the loaded list, so it is part of dictList for the rest of this
                // loop.
                dictList.add(dbDict);
            }
            // 如果数据库中存在该字典，但是字典的内容不一致，则更新
            else if(!dbDict.equalTo(scannedDict)){
                dbDict.updateByScannedDict(scannedDict);
                updateList.add(dbDict);
            }
        });

        // todo 禁用掉字典表中标记为内置但是类中并没有的字典

        // 同步内置字典
        updateList.forEach(dictService::saveEmbedDict);

        // 重新初始化字典缓存
        List<BaseDict> allDictList = dictService.allDictList();
        // The cache is rebuilt from what allDictList returns after the saves, not from the scanned
        // enums; each dictionary goes in as a value-to-label map under its dictCode.
        allDictList.forEach(dict -> {
            Map<String, String> itemMap = new HashMap<>();
            // If two items share a value, the later label wins.
            CollUtil.forEach(dict.getItems(), (index, item) -> itemMap.put(item.getValue(), item.getLabel()));

            dictionaryTransService.refreshCache(dict.getDictCode(), itemMap);
        });
    }
}
