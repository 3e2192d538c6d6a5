/*
 * Carries a grid result to the client: column definitions that can nest into header groups, the
 * row data, a paging flag, and an optional tree setting that names which row fields link each
 * child row to its parent.
 */
package com.callevex.web.ac.pojo.query;

import com.callevex.web.ac.pojo.ModelRow;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class GridModelData {
    private boolean page = false;
    private TreeConfig treeConfig;
    private List<GridColumn> columns = new ArrayList<>();
    private List<ModelRow> data = new ArrayList<>();

    /**
     * Recreates the list if a setter replaced it with null, so adding still works after
     * setColumns(null).
     */
    public void addColumn(GridColumn column) {
        if (columns == null) {
            columns = new ArrayList<>();
        }
        columns.add(column);
    }

    @Setter
    @Getter
    public static class GridColumn {
        private String type;
        private String field;
        private String title;
        private Integer width = 140;
        private Boolean treeNode;

        private List<GridColumn> children;

        public GridColumn() {
        }

        public GridColumn(String field, String title) {
            this.field = field;
            this.title = title;
        }

        /**
         * Children start as null and are created on the first add, so a leaf column keeps a null
         * children list.
         */
        public void addChild(GridColumn column) {
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(column);
        }
    }

    @Getter
    @Setter
    public static class TreeConfig {
        private boolean transform = true;//是否转换为树形结构
        private String rowField = "id";
        private String parentField = "parentId";

    }
}
