/*
 * Carries one role id together with the list of ids submitted for authorisation.
 */
package com.callevex.web.core.pojo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 提交需要授权的数据
 */
@Getter
@Setter
public class BaseRoleAuthRequest {

    private String roleId;

    private List<String> ids;
}
