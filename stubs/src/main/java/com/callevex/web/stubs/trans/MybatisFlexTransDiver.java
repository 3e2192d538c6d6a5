/*
 * Stand-in for easy-trans's MyBatis-Flex extension, which no registry serves: the SimpleTransDiver
 * that easy-trans needs to start, looking rows up through MyBatis-Flex. Written for this program
 * from its callers; not the maker's code.
 */
package com.callevex.web.stubs.trans;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;
import com.mybatisflex.core.row.RowUtil;
import com.mybatisflex.core.table.TableInfo;
import com.mybatisflex.core.table.TableInfoFactory;

import java.io.Serializable;
import java.util.List;

import org.dromara.core.trans.util.ReflectUtils;
import org.dromara.core.trans.vo.VO;
import org.dromara.trans.service.impl.SimpleTransService;

/**
 * Finds the rows of an entity class by their ids, or by another unique field.
 */
public class MybatisFlexTransDiver implements SimpleTransService.SimpleTransDiver {

    static {
        // TransPojo.getTransMap finds an entity's id field only by the annotations in ID_ANNO.
        ReflectUtils.ID_ANNO.add(Id.class);
    }

    @Override
    public List<? extends VO> findByIds(List<? extends Serializable> ids, Class<? extends VO> targetClass,
                                        String uniqueField) {
        TableInfo tableInfo = TableInfoFactory.ofEntityClass(targetClass);
        QueryWrapper queryWrapper = QueryWrapper.create().in(column(tableInfo, uniqueField), ids);
        if (tableInfo.getLogicDeleteColumn() != null) {
            queryWrapper.eq(tableInfo.getLogicDeleteColumn(), 0);
        }
        List<Row> rows = Db.selectListByQuery(tableInfo.getTableNameWithSchema(), queryWrapper);
        return RowUtil.toEntityList(rows, targetClass);
    }

    @Override
    public VO findById(Serializable id, Class<? extends VO> targetClass, String uniqueField) {
        List<? extends VO> list = findByIds(List.of(id), targetClass, uniqueField);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String column(TableInfo tableInfo, String uniqueField) {
        if (uniqueField == null || uniqueField.isEmpty()) {
            return tableInfo.getPrimaryColumns()[0];
        }
        String column = tableInfo.getColumnByProperty(uniqueField);
        return column == null ? uniqueField : column;
    }
}
