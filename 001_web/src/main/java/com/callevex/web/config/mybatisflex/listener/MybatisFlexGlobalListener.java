/*
 * Fills audit columns on entities as MyBatis-Flex inserts or updates them. An insert sets both the
 * create and the modify time and user, while an update sets only the modify fields. The user id
 * comes from SecurityUtil and falls back to "0" when no one is logged in.
 */
package com.callevex.web.config.mybatisflex.listener;

import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.entity.base.AuditEntity;
import com.callevex.web.core.entity.base.AuditRow;
import com.mybatisflex.annotation.InsertListener;
import com.mybatisflex.annotation.UpdateListener;

import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.core.date.DateUtil;

public class MybatisFlexGlobalListener implements InsertListener, UpdateListener {

	@Override
	public void onInsert(Object obj) {
		if (obj instanceof AuditEntity) {
			// Only the AuditEntity branch stamps a tenant id, taken from the user's org id. When
			// there is no session that id is null.
			AuditEntity entity = ConvertUtil.convert(AuditEntity.class, obj);
			entity.setCreateTime(DateUtil.now());
			entity.setModifyTime(DateUtil.now());
			entity.setCreateBy(SecurityUtil.getUserIdWithDefault());
			entity.setModifyBy(SecurityUtil.getUserIdWithDefault());
			entity.setTenantId(SecurityUtil.getUserOrgId());
		} else if (obj instanceof AuditRow) {
			// AuditRow has no tenant column, so it gets the time and user fields only.
			AuditRow row = (AuditRow) obj;
			row.setCreateTime(DateUtil.now());
			row.setModifyTime(DateUtil.now());
			row.setCreateBy(SecurityUtil.getUserIdWithDefault());
			row.setModifyBy(SecurityUtil.getUserIdWithDefault());
		}
	}

	@Override
	public void onUpdate(Object obj) {
		if (obj instanceof AuditEntity) {
			AuditEntity entity = ConvertUtil.convert(AuditEntity.class, obj);
			entity.setModifyTime(DateUtil.now());
			entity.setModifyBy(SecurityUtil.getUserIdWithDefault());
		} else if (obj instanceof AuditRow) {
			AuditRow row = (AuditRow) obj;
			row.setModifyTime(DateUtil.now());
			row.setModifyBy(SecurityUtil.getUserIdWithDefault());
		}
	}
}
