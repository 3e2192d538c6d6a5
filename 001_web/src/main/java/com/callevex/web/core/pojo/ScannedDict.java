/*
 * Mutable holder for one scanned dictionary definition and its items. It defaults to type LIST
 * with an empty item list, and its setters return this for chaining.
 */
package com.callevex.web.core.pojo;

import com.callevex.web.core.enums.DictType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class ScannedDict {

    private String name;

    private String code;

    private String description;

    private DictType type = DictType.LIST;

    private List<Item> items = new ArrayList<>();

    /**
     * Recreates the list if setItems(null) cleared it. Items are appended in call order, and
     * orderNo is stored as given without any sorting.
     */
    public void addItem(String value, String text, Integer orderNo) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new Item(value, text, orderNo));
    }

    @Getter
    @Setter
    @Accessors(chain = true)
    public static class Item {
        private String value;
        private String text;
        private Integer orderNo;

        /**
         * Kept because declaring the three-argument constructor removes Java's implicit
         * no-argument one.
         */
        public Item() {
        }

        public Item(String value, String text, Integer orderNo) {
            this.value = value;
            this.text = text;
            this.orderNo = orderNo;
        }
    }
}
