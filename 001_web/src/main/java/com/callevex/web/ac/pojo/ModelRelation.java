package com.callevex.web.ac.pojo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ModelRelation implements Serializable {

    //关联别名 --- 作为模型字段的属性存在  ---前端显示
    private String relAlias;
    //当前模型字段编码
    public String fieldCode;
    //关联模型编码
    public String relModelCode;
    //关联字段编码
    public String relFieldCode;
    //写在一方 正向取数 如果写在多方对应 反向取数 当此关联失效
    public RelType relType;
    //删除关联方
    public boolean relDelete;

    public enum RelType {
        MANY,
        ONE
    }
}
