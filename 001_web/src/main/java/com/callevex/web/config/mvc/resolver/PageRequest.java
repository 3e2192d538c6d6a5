/*
 * Extends the mybatis-flex Page with the request parameter names used by
 * PageMethodArgumentResolver, a flag for whether paging was asked for, and a list of sort items.
 * buildSorts pairs comma-separated field and order lists into OrderItems through addSortItem.
 * addSortItem drops any item with a blank order or a field that is not a plain identifier or one
 * dotted pair such as user.name. appendSortsToWrapper then adds the kept items to a QueryWrapper
 * in request order.
 */
package com.callevex.web.config.mvc.resolver;

import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.text.split.SplitUtil;

@Getter
@Setter
public class PageRequest<T> extends Page<T> {

    /**
     * 默认页大小
     */
    public static final Long DEFAULT_SIZE = 20L;
    /**
     * 默认页码参数
     */
    public static final String CURRENT_PAGE = "_pageNumber";
    /**
     * 默认页大小参数
     */
    public static final String PAGE_SIZE = "_pageSize";
    /**
     * 默认排序字段参数
     */
    public static final String SORTS = "_sorts";
    /**
     * 默认排序方式参数
     */
    public static final String ORDERS = "_orders";
    /**
     * 是否传了page参数
     */
    private boolean hasPage = false;
    /**
     * 排序项
     */
    private List<OrderItem> sorts = new ArrayList<>();

    public PageRequest(Number pageNumber, Number pageSize) {
        super(pageNumber, pageSize);
    }

    public static <T> PageRequest<T> empty() {
        return new PageRequest<>(1L, DEFAULT_SIZE);
    }

    public static <T> PageRequest<T> of(Number pageNumber, Number pageSize) {
        return new PageRequest<>(pageNumber, pageSize);
    }

    /**
     * Zero-based offset of the first row on the page; page 3 with size 20 gives (3 - 1) * 20 = 40.
     */
    public Long getStartIndex() {
        return (this.getPageNumber() - 1L) * this.getPageSize();
    }

    @Getter
    @Setter
    public static class OrderItem {

        private String field;

        private boolean asc = true;

        /**
         * With underline true a camel-case name is converted, so passportNo becomes passport_no.
         */
        public String getField(boolean underline) {
            return underline ? StrUtil.toUnderlineCase(this.field) : this.field;
        }
    }

    /**
     * 构建排序参数
     */
    public void buildSorts(String sortFields, String orders) {
        if (StrUtil.isNotBlank(sortFields) && StrUtil.isNotBlank(orders)) {
            List<String> fieldList = SplitUtil.split(sortFields, ",");
            List<String> orderList = SplitUtil.split(orders, ",");
            // Orders are matched to fields by index, and a missing order comes back as null so
            // that field is skipped; _sorts=idNo,passportNo with _orders=desc yields only idNo
            // descending.
            CollUtil.forEach(fieldList, (index, field) -> {
                String order = CollUtil.get(orderList, index);
                this.addSortItem(field, order);
            });
        }
    }
    /**
     * 是否存在排序对象
     *
     * @return boolean
     */
    public boolean hasSorts() {
        return !CollUtil.isEmpty(this.sorts);
    }

    public void addSortItem(String field, String order) {
        // The Lombok setter can replace the list with null, so it is recreated before adding.
        if (this.sorts == null) {
            this.sorts = new ArrayList<>();
        }
        // 字段名会直接拼入排序语句，只接受合法的标识符
        if (StrUtil.isNotBlank(field) && StrUtil.isNotBlank(order) && field.matches("\\w+(\\.\\w+)?")) {
            PageRequest.OrderItem orderItem = new PageRequest.OrderItem();
            orderItem.setField(field);
            // Only a case-insensitive asc is ascending; desc or any other non-blank value gives
            // descending.
            orderItem.setAsc(StrUtil.equalsIgnoreCase(order, "asc") ? true : false);
            this.sorts.add(orderItem);
        }
    }

    /**
     * 根据排序条件附加排序到sql对象上
     *
     * @param fieldNameFunc 字段名称处理方法
     */
    public void appendSortsToWrapper(QueryWrapper queryWrapper, Function<PageRequest.OrderItem, String> fieldNameFunc) {
        // 如果分页对象中存在排序参数，则按分页对象中的排序参数排序数据
        if (this.hasSorts()) {
            this.getSorts().forEach(item -> {
                // Without a function, the field in underscore form is used as the column name.
                if (fieldNameFunc == null) {
                    queryWrapper.orderBy(item.getField(true), item.isAsc());
                } else {
                    queryWrapper.orderBy(fieldNameFunc.apply(item), item.isAsc());
                }
            });
        }
    }

    /**
     * 根据排序条件附加排序到sql对象上
     */
    public void appendSortsToWrapper(QueryWrapper queryWrapper) {
        appendSortsToWrapper(queryWrapper, null);
    }
}
