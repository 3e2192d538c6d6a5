/*
 * Gives position-user rows the stock mybatis-flex service operations and declares no methods of
 * its own.
 */
package com.callevex.web.core.service;

import com.callevex.web.core.entity.BasePositionUser;
import com.callevex.web.core.mapper.BasePositionUserMapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class BasePositionUserService extends ServiceImpl<BasePositionUserMapper, BasePositionUser> {

    public static final String CACHE_NAME = "BasePositionUser";

}
