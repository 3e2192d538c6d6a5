/*
 * Contract for supplying the users, organisations, departments, roles and positions a process
 * selector offers for choice. Each method takes no argument and returns one whole list of its
 * kind.
 */
package com.callevex.web.common.process.interfaces;

import com.callevex.web.common.process.pojo.ProcessDept;
import com.callevex.web.common.process.pojo.ProcessOrg;
import com.callevex.web.common.process.pojo.ProcessPosition;
import com.callevex.web.common.process.pojo.ProcessRole;
import com.callevex.web.common.process.pojo.ProcessUser;

import java.util.List;

/**
 * 流程选择器数据提供者
 */
public interface IProcessSelectorProvider {
    List<ProcessUser> userList();

    List<ProcessOrg> orgList();

    List<ProcessDept> deptList();

    List<ProcessRole> roleList();

    List<ProcessPosition> postList();
}
