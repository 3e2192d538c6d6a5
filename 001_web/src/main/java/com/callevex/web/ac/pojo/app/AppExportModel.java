/*
 * Groups the entities of an application export into one Lombok data object: apps, models, forms,
 * views, datasets and flows, each held in its own list with generated getters and setters.
 */
package com.callevex.web.ac.pojo.app;

import com.callevex.web.ac.entity.AcApp;
import com.callevex.web.ac.entity.AcDataset;
import com.callevex.web.ac.entity.AcFlow;
import com.callevex.web.ac.entity.AcForm;
import com.callevex.web.ac.entity.AcModel;
import com.callevex.web.ac.entity.AcView;

import java.util.List;

import lombok.Data;

/**
 * @Description: 应用导出模型
 */
@Data
public class AppExportModel {

    private List<AcApp> apps;
    private List<AcModel> models;
    private List<AcForm> forms;
    private List<AcView> views;
    private List<AcDataset> datasets;
    private List<AcFlow> flows;
}
