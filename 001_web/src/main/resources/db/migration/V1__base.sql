-- Core tables (base_*), MariaDB 10.11.
-- Column lists follow the MyBatis-Flex entities in com.callevex.web.core.entity
-- (camelCase field -> snake_case column). Audit columns:
--   AuditEntity  : tenant_id, deleted, create_by, modify_by, create_time, modify_time
--   CommonEntity : deleted, create_by, modify_by, create_time, modify_time (no tenant_id)
--   AuditRow     : deleted, create_by, modify_by, create_time, modify_time (no tenant_id)
--   BaseEntity   : tenant_id only (no logic delete)
-- Enums are stored by name(), YesNo as 'Y'/'N'.

CREATE TABLE base_audit_log (
    id               varchar(32)  NOT NULL COMMENT 'primary key',
    user_id          varchar(32)  NULL COMMENT 'user id, 0 if anonymous',
    title            varchar(255) NULL,
    log_type         varchar(32)  NULL COMMENT 'AuditLogType',
    request_url      varchar(500) NULL,
    http_method      varchar(16)  NULL,
    java_method      varchar(255) NULL,
    log_ip           varchar(64)  NULL,
    log_time         datetime     NULL,
    time_cost        bigint       NULL,
    success          char(1)      NULL COMMENT 'YesNo',
    request_content  longtext     NULL COMMENT 'argument JSON',
    response_content text         NULL,
    tenant_id        varchar(32)  NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='operation audit log';

CREATE TABLE base_dept (
    dept_id        varchar(32)   NOT NULL,
    org_id         varchar(32)   NULL,
    dept_pid       varchar(32)   NULL DEFAULT '0' COMMENT '0 = top level',
    dept_code      varchar(64)   NULL,
    dept_name      varchar(255)  NULL,
    dept_full_name varchar(255)  NULL,
    manager_id     varchar(1000) NULL COMMENT 'comma-separated user ids',
    `virtual`      char(1)       NULL,
    enabled        char(1)       NULL,
    order_no       int           NULL,
    rmk            varchar(500)  NULL,
    tenant_id      varchar(32)   NULL,
    deleted        int           NOT NULL DEFAULT 0,
    create_by      varchar(32)   NULL,
    modify_by      varchar(32)   NULL,
    create_time    datetime      NULL,
    modify_time    datetime      NULL,
    PRIMARY KEY (dept_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='department';

CREATE TABLE base_dict (
    id          varchar(32)  NOT NULL,
    dict_name   varchar(255) NULL,
    dict_code   varchar(64)  NULL,
    description varchar(500) NULL,
    dict_type   varchar(16)  NULL COMMENT 'LIST/TREE',
    embed       char(1)      NULL COMMENT 'YesNo',
    tenant_id   varchar(32)  NULL,
    deleted     int          NOT NULL DEFAULT 0,
    create_by   varchar(32)  NULL,
    modify_by   varchar(32)  NULL,
    create_time datetime     NULL,
    modify_time datetime     NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='dictionary';

CREATE TABLE base_dict_item (
    id        varchar(32)  NOT NULL,
    dict_code varchar(64)  NULL,
    pid       varchar(32)  NULL DEFAULT '0' COMMENT '0 = top level',
    value     varchar(255) NULL,
    label     varchar(255) NULL,
    order_no  int          NULL,
    PRIMARY KEY (id),
    KEY idx_base_dict_item_dict_code (dict_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='dictionary item';

CREATE TABLE base_file (
    id                 varchar(32)   NOT NULL,
    url                varchar(1000) NULL,
    dir_id             varchar(64)   NULL,
    model_code         varchar(64)   NULL,
    model_pk           varchar(64)   NULL,
    `group`            varchar(64)   NULL,
    size               bigint        NULL,
    file_name          varchar(255)  NULL,
    original_file_name varchar(255)  NULL,
    base_path          varchar(500)  NULL,
    path               varchar(500)  NULL,
    ext                varchar(32)   NULL,
    content_type       varchar(128)  NULL,
    platform           varchar(64)   NULL,
    hashcode           varchar(64)   NULL COMMENT 'MD5',
    metadata           text          NULL COMMENT 'JSON map',
    upload_time        datetime      NULL,
    upload_by          varchar(32)   NULL,
    tenant_id          varchar(32)   NULL,
    deleted            int           NOT NULL DEFAULT 0,
    create_by          varchar(32)   NULL,
    modify_by          varchar(32)   NULL,
    create_time        datetime      NULL,
    modify_time        datetime      NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='uploaded file';

CREATE TABLE base_job (
    job_id      varchar(32)   NOT NULL,
    job_name    varchar(255)  NULL,
    job_class   varchar(255)  NULL COMMENT 'IJob bean class name',
    job_cron    varchar(64)   NULL,
    job_param   varchar(1000) NULL,
    job_status  varchar(16)   NULL DEFAULT 'PAUSE' COMMENT 'RUN/PAUSE',
    enabled     char(1)       NULL COMMENT 'YesNo',
    rmk         varchar(500)  NULL,
    ord_no      bigint        NULL,
    deleted     int           NOT NULL DEFAULT 0,
    create_by   varchar(32)   NULL,
    modify_by   varchar(32)   NULL,
    create_time datetime      NULL,
    modify_time datetime      NULL,
    PRIMARY KEY (job_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='scheduled job';

CREATE TABLE base_job_log (
    job_log_id  varchar(32)   NOT NULL,
    job_id      varchar(32)   NULL,
    job_name    varchar(255)  NULL,
    job_class   varchar(255)  NULL,
    job_param   varchar(1000) NULL,
    start_time  datetime      NULL,
    end_time    datetime      NULL,
    time_cost   bigint        NULL COMMENT 'ms',
    job_status  varchar(16)   NULL COMMENT 'SUCCESS/ERROR',
    exec_info   longtext      NULL,
    deleted     int           NOT NULL DEFAULT 0,
    create_by   varchar(32)   NULL,
    modify_by   varchar(32)   NULL,
    create_time datetime      NULL,
    modify_time datetime      NULL,
    PRIMARY KEY (job_log_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='scheduled job log';

CREATE TABLE base_menu (
    menu_id     varchar(32)  NOT NULL,
    menu_pid    varchar(32)  NULL,
    menu_code   varchar(64)  NULL,
    menu_name   varchar(255) NULL,
    menu_icon   varchar(128) NULL,
    menu_type   varchar(16)  NULL COMMENT 'MENU/INNER_LINK/OUTER_LINK',
    menu_path   varchar(500) NULL,
    enabled     char(1)      NULL COMMENT 'YesNo',
    order_no    int          NULL,
    rmk         varchar(500) NULL,
    view_code   varchar(64)  NULL,
    deleted     int          NOT NULL DEFAULT 0,
    create_by   varchar(32)  NULL,
    modify_by   varchar(32)  NULL,
    create_time datetime     NULL,
    modify_time datetime     NULL,
    PRIMARY KEY (menu_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='menu';

CREATE TABLE base_menu_auth (
    auth_id     varchar(32)  NOT NULL,
    menu_id     varchar(32)  NULL,
    auth_code   varchar(64)  NULL,
    auth_name   varchar(255) NULL,
    auth_type   varchar(16)  NULL COMMENT 'AuthType',
    auth_rmk    varchar(500) NULL,
    enabled     char(1)      NULL COMMENT 'YesNo',
    order_no    int          NULL,
    tenant_id   varchar(32)  NULL,
    deleted     int          NOT NULL DEFAULT 0,
    create_by   varchar(32)  NULL,
    modify_by   varchar(32)  NULL,
    create_time datetime     NULL,
    modify_time datetime     NULL,
    PRIMARY KEY (auth_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='menu permission';

CREATE TABLE base_org (
    org_id        varchar(32)  NOT NULL,
    org_pid       varchar(32)  NULL,
    org_code      varchar(64)  NULL,
    org_name      varchar(255) NULL,
    org_full_name varchar(255) NULL,
    enabled       char(1)      NULL COMMENT 'YesNo',
    order_no      int          NULL,
    rmk           varchar(500) NULL,
    tenant_id     varchar(32)  NULL,
    deleted       int          NOT NULL DEFAULT 0,
    create_by     varchar(32)  NULL,
    modify_by     varchar(32)  NULL,
    create_time   datetime     NULL,
    modify_time   datetime     NULL,
    PRIMARY KEY (org_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='organization';

CREATE TABLE base_param (
    id            varchar(32)   NOT NULL,
    param_code    varchar(64)   NULL,
    param_name    varchar(255)  NULL,
    group_name    varchar(255)  NULL,
    group_type    varchar(16)   NULL COMMENT 'ParamGroupType',
    param_type    varchar(16)   NULL COMMENT 'ParamType',
    auth_ignore   char(1)       NULL COMMENT 'YesNo',
    embed         char(1)       NULL COMMENT 'YesNo',
    param_value   varchar(1000) NULL,
    def_value     varchar(1000) NULL,
    param_options text          NULL COMMENT 'JSON array',
    description   varchar(500)  NULL,
    order_no      int           NULL,
    tenant_id     varchar(32)   NULL,
    deleted       int           NOT NULL DEFAULT 0,
    create_by     varchar(32)   NULL,
    modify_by     varchar(32)   NULL,
    create_time   datetime      NULL,
    modify_time   datetime      NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='system parameter';

CREATE TABLE base_position (
    position_id   varchar(32)  NOT NULL,
    position_code varchar(64)  NULL,
    position_name varchar(255) NULL,
    org_id        varchar(32)  NULL,
    headcount     varchar(16)  NULL,
    toxic_harmful char(1)      NULL COMMENT 'YesNo',
    enabled       char(1)      NULL COMMENT 'YesNo',
    order_no      int          NULL,
    rmk           varchar(500) NULL,
    tenant_id     varchar(32)  NULL,
    deleted       int          NOT NULL DEFAULT 0,
    create_by     varchar(32)  NULL,
    modify_by     varchar(32)  NULL,
    create_time   datetime     NULL,
    modify_time   datetime     NULL,
    PRIMARY KEY (position_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='position';

CREATE TABLE base_position_user (
    id          varchar(32) NOT NULL,
    position_id varchar(32) NULL,
    user_id     varchar(32) NULL,
    tenant_id   varchar(32) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='position-user link';

CREATE TABLE base_role (
    role_id     varchar(32)  NOT NULL,
    org_id      varchar(32)  NULL,
    role_name   varchar(255) NULL,
    role_type   varchar(16)  NULL COMMENT 'RoleType',
    order_no    int          NULL,
    enabled     char(1)      NULL COMMENT 'YesNo',
    tenant_id   varchar(32)  NULL,
    deleted     int          NOT NULL DEFAULT 0,
    create_by   varchar(32)  NULL,
    modify_by   varchar(32)  NULL,
    create_time datetime     NULL,
    modify_time datetime     NULL,
    PRIMARY KEY (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='role';

CREATE TABLE base_role_auth (
    id        varchar(32) NOT NULL,
    role_id   varchar(32) NULL,
    auth_id   varchar(32) NULL,
    auth_code varchar(64) NULL COMMENT 'menu or button code',
    auth_type varchar(16) NULL COMMENT 'MenuType or AuthType name',
    tenant_id varchar(32) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='role permission';

CREATE TABLE base_role_user (
    id        varchar(32) NOT NULL,
    role_id   varchar(32) NULL,
    user_id   varchar(32) NULL,
    tenant_id varchar(32) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='role-user link';

CREATE TABLE base_user (
    user_id        varchar(32)  NOT NULL,
    account        varchar(64)  NULL,
    user_name      varchar(255) NULL,
    org_id         varchar(32)  NULL,
    dept_id        varchar(32)  NULL,
    emp_no         varchar(64)  NULL,
    user_type      varchar(16)  NULL COMMENT 'UserType',
    credential     varchar(255) NULL COMMENT 'encrypted password',
    avatar         varchar(500) NULL,
    nick_name      varchar(255) NULL,
    birthday       date         NULL,
    gender         varchar(16)  NULL COMMENT 'MALE/FEMALE',
    leader_id      varchar(32)  NULL,
    phone_number   varchar(32)  NULL,
    email          varchar(128) NULL,
    order_no       int          NULL,
    account_status varchar(16)  NULL COMMENT 'AccountStatus',
    tenant_id      varchar(32)  NULL,
    deleted        int          NOT NULL DEFAULT 0,
    create_by      varchar(32)  NULL,
    modify_by      varchar(32)  NULL,
    create_time    datetime     NULL,
    modify_time    datetime     NULL,
    PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='user';
