-- Application-construction tables (ac_*), MariaDB 10.11.
-- Column lists follow the MyBatis-Flex entities in com.callevex.web.ac.entity
-- (camelCase field -> snake_case column). Every entity extends AuditEntity:
--   tenant_id, deleted, create_by, modify_by, create_time, modify_time.
-- Enums are stored by name(), YesNo as 'Y'/'N'; Fastjson2TypeHandler columns are LONGTEXT.

CREATE TABLE ac_app (
    app_id      varchar(32)   NOT NULL,
    app_code    varchar(64)   NULL,
    app_name    varchar(128)  NULL,
    app_icon    varchar(255)  NULL,
    home_page   varchar(255)  NULL,
    ref_apps    varchar(1000) NULL DEFAULT '' COMMENT 'comma-separated app codes',
    status      varchar(32)   NULL,
    order_no    int           NULL,
    description varchar(500)  NULL,
    tenant_id   varchar(32)   NULL,
    deleted     int           NOT NULL DEFAULT 0,
    create_by   varchar(32)   NULL,
    modify_by   varchar(32)   NULL,
    create_time datetime      NULL,
    modify_time datetime      NULL,
    PRIMARY KEY (app_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='application';

CREATE TABLE ac_model (
    model_id      varchar(32)  NOT NULL,
    app_code      varchar(64)  NULL,
    model_code    varchar(64)  NULL,
    model_name    varchar(128) NULL,
    model_type    varchar(8)   NULL COMMENT 'T/V',
    table_name    varchar(64)  NULL,
    last_db_name  varchar(64)  NULL,
    embed         varchar(1)   NULL COMMENT 'YesNo',
    sync_status   varchar(16)  NULL COMMENT 'UN_SYNCED/SYNCED',
    pro_config    longtext     NULL COMMENT 'JSON',
    data_type     varchar(8)   NULL COMMENT 'LIST/TREE',
    tree_fields   longtext     NULL COMMENT 'JSON',
    model_handler varchar(255) NULL COMMENT 'handler class name',
    description   varchar(500) NULL,
    sub_models    longtext     NULL COMMENT 'JSON',
    tenant_id     varchar(32)  NULL,
    deleted       int          NOT NULL DEFAULT 0,
    create_by     varchar(32)  NULL,
    modify_by     varchar(32)  NULL,
    create_time   datetime     NULL,
    modify_time   datetime     NULL,
    PRIMARY KEY (model_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='data model';

CREATE TABLE ac_model_field (
    field_id     varchar(32)  NOT NULL,
    field_key    varchar(128) NULL,
    model_code   varchar(64)  NULL,
    field_code   varchar(64)  NULL,
    field_name   varchar(128) NULL,
    col_name     varchar(64)  NULL,
    last_db_name varchar(64)  NULL,
    field_type   varchar(16)  NULL COMMENT 'FieldType',
    field_size   int          NULL,
    field_scale  int          NULL,
    is_unique    varchar(1)   NULL COMMENT 'YesNo',
    ui_config    longtext     NULL COMMENT 'JSON',
    is_pk        varchar(1)   NULL COMMENT 'YesNo',
    not_null     varchar(1)   NULL COMMENT 'YesNo',
    def_value    varchar(255) NULL,
    rmk          varchar(500) NULL,
    order_no     int          NULL,
    embed        varchar(1)   NULL COMMENT 'YesNo',
    tenant_id    varchar(32)  NULL,
    deleted      int          NOT NULL DEFAULT 0,
    create_by    varchar(32)  NULL,
    modify_by    varchar(32)  NULL,
    create_time  datetime     NULL,
    modify_time  datetime     NULL,
    PRIMARY KEY (field_id),
    KEY idx_ac_model_field_model_code (model_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='data model field';

CREATE TABLE ac_model_sync_his (
    sync_id      varchar(32) NOT NULL,
    model_code   varchar(64) NULL,
    model_json   longtext    NULL,
    sync_log     longtext    NULL COMMENT 'executed DDL joined by ;',
    sync_success varchar(1)  NULL COMMENT 'YesNo',
    sync_time    datetime    NULL,
    tenant_id    varchar(32) NULL,
    deleted      int         NOT NULL DEFAULT 0,
    create_by    varchar(32) NULL,
    modify_by    varchar(32) NULL,
    create_time  datetime    NULL,
    modify_time  datetime    NULL,
    PRIMARY KEY (sync_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='model sync history';

CREATE TABLE ac_form (
    form_id     varchar(32)  NOT NULL,
    form_name   varchar(128) NULL,
    form_code   varchar(64)  NULL,
    app_code    varchar(64)  NULL,
    model_code  varchar(64)  NULL,
    custom      varchar(1)   NULL COMMENT 'YesNo',
    custom_url  varchar(255) NULL,
    form_config longtext     NULL COMMENT 'JSON',
    tenant_id   varchar(32)  NULL,
    deleted     int          NOT NULL DEFAULT 0,
    create_by   varchar(32)  NULL,
    modify_by   varchar(32)  NULL,
    create_time datetime     NULL,
    modify_time datetime     NULL,
    PRIMARY KEY (form_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='form';

CREATE TABLE ac_view (
    view_id     varchar(32)  NOT NULL,
    app_code    varchar(64)  NULL,
    view_code   varchar(64)  NULL,
    view_name   varchar(128) NULL,
    custom      varchar(8)   NULL,
    custom_url  varchar(255) NULL,
    view_type   varchar(32)  NULL,
    view_schema longtext     NULL COMMENT 'JSON',
    tenant_id   varchar(32)  NULL,
    deleted     int          NOT NULL DEFAULT 0,
    create_by   varchar(32)  NULL,
    modify_by   varchar(32)  NULL,
    create_time datetime     NULL,
    modify_time datetime     NULL,
    PRIMARY KEY (view_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='view';

CREATE TABLE ac_dataset (
    dataset_id     varchar(32)  NOT NULL,
    app_code       varchar(64)  NULL,
    dataset_code   varchar(64)  NULL,
    dataset_name   varchar(128) NULL,
    dataset_config longtext     NULL COMMENT 'JSON',
    query_type     varchar(8)   NULL COMMENT 'PAGE/LIST/TREE',
    tree_fields    longtext     NULL COMMENT 'JSON',
    dataset_fields longtext     NULL COMMENT 'JSON',
    tenant_id      varchar(32)  NULL,
    deleted        int          NOT NULL DEFAULT 0,
    create_by      varchar(32)  NULL,
    modify_by      varchar(32)  NULL,
    create_time    datetime     NULL,
    modify_time    datetime     NULL,
    PRIMARY KEY (dataset_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='dataset';

CREATE TABLE ac_flow (
    flow_id         varchar(32)  NOT NULL,
    flow_name       varchar(128) NOT NULL,
    flow_code       varchar(64)  NULL COMMENT 'process key',
    app_code        varchar(64)  NOT NULL,
    form_code       varchar(64)  NULL,
    version_code    varchar(32)  NULL,
    mobile_approval varchar(1)   NULL COMMENT 'YesNo',
    enabled         varchar(1)   NULL COMMENT 'YesNo',
    flow_schema     longtext     NULL COMMENT 'JSON text',
    flow_manager    varchar(255) NULL,
    definition_id   varchar(64)  NULL,
    deployment_id   varchar(64)  NULL,
    tenant_id       varchar(32)  NULL,
    deleted         int          NOT NULL DEFAULT 0,
    create_by       varchar(32)  NULL,
    modify_by       varchar(32)  NULL,
    create_time     datetime     NULL,
    modify_time     datetime     NULL,
    PRIMARY KEY (flow_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='flow';

CREATE TABLE ac_report (
    report_id      varchar(32)  NOT NULL,
    app_code       varchar(64)  NULL,
    report_type    varchar(16)  NULL COMMENT 'DATA/CHART/PRINT',
    report_name    varchar(128) NULL,
    jimu_report_id varchar(64)  NULL,
    share_url      varchar(500) NULL,
    tenant_id      varchar(32)  NULL,
    deleted        int          NOT NULL DEFAULT 0,
    create_by      varchar(32)  NULL,
    modify_by      varchar(32)  NULL,
    create_time    datetime     NULL,
    modify_time    datetime     NULL,
    PRIMARY KEY (report_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='report';

CREATE TABLE ac_serial (
    id          varchar(32)  NOT NULL,
    serial_code varchar(255) NULL,
    current_no  bigint       NULL,
    tenant_id   varchar(32)  NULL,
    deleted     int          NOT NULL DEFAULT 0,
    create_by   varchar(32)  NULL,
    modify_by   varchar(32)  NULL,
    create_time datetime     NULL,
    modify_time datetime     NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ac_serial_serial_code (serial_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='serial number counter';
