/*
 * Stores uploaded-file records in base_file and converts them to and from the storage library's
 * FileInfo. of() copies a FileInfo and its metadata map into the entity, keeping the whole map as
 * JSON text and also lifting the directory, model code, model key and group entries into their own
 * columns. toFileInfo() reverses this, and the columns take precedence over the JSON. FileMeta
 * builds that metadata map from the four values, using property names that match the META_ keys,
 * so a map it produces can be passed to of().
 */
package com.callevex.web.core.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.callevex.web.core.entity.base.AuditEntity;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldNameConstants;

import org.dromara.hutool.core.bean.BeanUtil;
import org.dromara.hutool.core.bean.copier.CopyOptions;
import org.dromara.hutool.core.util.ObjUtil;
import org.dromara.x.file.storage.core.FileInfo;

/**
 * 附件管理模块
 */

@Schema(name = "文件表", title = "")
@Getter
@Setter
@Accessors(chain = true)
@FieldNameConstants
@Table("base_file")
public class BaseFile extends AuditEntity {

    /**
     * These metadata map keys are shared by of(), toFileInfo() and FileMeta's property names.
     * Renaming one side breaks the link between the map and the columns.
     */
    public static final String META_DIR_ID = "dirId";
    public static final String META_MODEL_CODE = "modelCode";
    public static final String META_MODEL_PK = "modelPk";
    public static final String META_GROUP = "group";

    /**
     * 文件ID
     */
    @Schema(name = "文件ID", title = "")
    @Id
    private String id;

    /**
     * 文件访问地址
     */
    @Schema(name = "文件访问地址", title = "")
    private String url;

    /**
     * 文件目录ID
     */
    @Schema(name = "文件目录ID", title = "")
    private String dirId;

    /**
     * 模型编码
     */
    @Schema(name = "模型编码", title = "")
    private String modelCode;

    /**
     * 模型数据主键
     */
    @Schema(name = "模型数据主键", title = "")
    private String modelPk;

    /**
     * 文件分组
     */
    @Schema(name = "文件分组", title = "")
    private String group;

    /**
     * 文件大小，单位字节
     */
    @Schema(name = "文件大小(字节)", title = "")
    private Long size;

    /**
     * 文件名称
     */
    @Schema(name = "文件名", title = "")
    private String fileName;

    /**
     * 原始文件名
     */
    @Schema(name = "原始文件名", title = "")
    private String originalFileName;

    /**
     * 存储基础路径
     */
    @Schema(name = "基础存储路径", title = "")
    private String basePath;

    /**
     * 存储路径
     */
    @Schema(name = "存储路径", title = "")
    private String path;

    /**
     * 文件扩展名
     */
    @Schema(name = "扩展名", title = "")
    private String ext;

    /**
     * MIME类型
     */
    @Schema(name = "mime类型", title = "")
    private String contentType;

    /**
     * 存储平台
     */
    @Schema(name = "存储平台", title = "")
    private String platform;

    /**
     * 文件哈希码
     */
    @Schema(name = "文件哈希码", title = "")
    private String hashcode;

    /**
     * 文件元数据
     */
    @Schema(name = "文件元数据", title = "")
    private String metadata;

    /**
     * 上传时间
     */
    @Schema(name = "上传时间", title = "")
    private Date uploadTime;

    /**
     * 上传人
     */
    @Schema(name = "上传人", title = "")
    private String uploadBy;

    /**
     * 将 {@link FileInfo} 与元数据转换为当前实体
     *
     * @param fileInfo {@link FileInfo}
     * @param metadata 元数据
     * @return 实体
     */
    public static BaseFile of(FileInfo fileInfo, Map<String, String> metadata) {
        BaseFile baseFile = new BaseFile();
        // The id comes from FileInfo, so the record shares the storage library's file id.
        baseFile.setId(fileInfo.getId())
                .setFileName(fileInfo.getFilename())
                .setOriginalFileName(fileInfo.getOriginalFilename())
                .setSize(fileInfo.getSize());
        baseFile.setBasePath(fileInfo.getBasePath())
                .setPath(fileInfo.getPath())
                .setExt(fileInfo.getExt())
                .setContentType(fileInfo.getContentType())
                .setPlatform(fileInfo.getPlatform());
        // Only the MD5 value of the hash info is kept.
        baseFile.setHashcode(fileInfo.getHashInfo().getMd5());
        baseFile.setUrl(fileInfo.getUrl());
        // With a null or empty map, metadata and the four lifted columns stay null. A key missing
        // from a non-empty map also leaves its column null.
        if (ObjUtil.isNotEmpty(metadata)) {
            baseFile.setMetadata(JSON.toJSONString(metadata));
            baseFile.setDirId(metadata.get(META_DIR_ID));
            baseFile.setModelCode(metadata.get(META_MODEL_CODE));
            baseFile.setModelPk(metadata.get(META_MODEL_PK));
            baseFile.setGroup(metadata.get(META_GROUP));
        }
        return baseFile;
    }

    /**
     * 将当前实体转换为 {@link FileInfo}
     *
     * @return {@link FileInfo}
     */
    public FileInfo toFileInfo() {
        // Properties are copied by name, ignoring case. The metadata JSON text is parsed into the
        // map here, as it cannot be copied onto FileInfo's map property.
        FileInfo fileInfo = BeanUtil.toBean(this, FileInfo.class, CopyOptions.of().setIgnoreCase(true)
                .setIgnoreProperties(Fields.metadata));
        fileInfo.setMetadata(JSON.parseObject(this.metadata, new TypeReference<LinkedHashMap<String, String>>() {
        }));
        // The column values are written back only when the parsed JSON map is non-empty, and they
        // overwrite its entries even when null. Example: JSON {dirId:d1, group:g} with column
        // group g2 yields dirId d1, modelCode null, modelPk null, group g2.
        if (ObjUtil.isNotEmpty(fileInfo.getMetadata())) {
            fileInfo.getMetadata().put(META_DIR_ID, this.getDirId());
            fileInfo.getMetadata().put(META_MODEL_CODE, this.getModelCode());
            fileInfo.getMetadata().put(META_MODEL_PK, this.getModelPk());
            fileInfo.getMetadata().put(META_GROUP, this.getGroup());
        }
        return fileInfo;
    }

    /**
     * 文件元数据
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    public static class FileMeta {
        /**
         * 文件目录ID
         */
        private String dirId;

        /**
         * 模型编码
         */
        private String modelCode;

        /**
         * 模型数据主键
         */
        private String modelPk;

        /**
         * 文件分组
         */
        private String group;

        /**
         * 以文件目录ID构建元数据实体
         *
         * @param dirId 文件目录ID
         * @return {@link FileMeta}
         */
        public static FileMeta of(String dirId) {
            // Builds metadata holding only the directory id. The other properties stay null and
            // are dropped by toMetaData.
            return new FileMeta().setDirId(dirId);
        }

        /**
         * 以文件目录ID,模型编码,模型数据主键构建元数据实体
         *
         * @param dirId     文件目录ID
         * @param modelCode 模型编码
         * @param modelPk   模型数据主键
         * @return {@link FileMeta}
         */
        public static FileMeta of(String dirId, String modelCode, String modelPk) {
            return new FileMeta().setDirId(dirId).setModelCode(modelCode).setModelPk(modelPk);
        }

        /**
         * 以模型编码,模型数据主键构建元数据实体
         *
         * @param modelCode 模型编码
         * @param modelPk   模型数据主键
         * @return {@link FileMeta}
         */
        public static FileMeta of(String modelCode, String modelPk) {
            // Two String arguments mean model code and model key, not directory id. Callers
            // needing all three values use the three-argument overload.
            return new FileMeta().setModelCode(modelCode).setModelPk(modelPk);
        }

        /**
         * 将当前实体的属性转换为Map,过滤掉值为null的元素
         *
         * @return 属性值map
         */
        public Map<String, String> toMetaData() {
            // Properties are read under their own names, not in underscore case, and null values
            // are skipped. The loop below also skips nulls and turns each value into a String.
            // Example: of("m1","42") gives {modelCode=m1, modelPk=42}.
            Map<String, Object> map = BeanUtil.beanToMap(this, false, true);
            Map<String, String> metadata = new LinkedHashMap<>();
            map.forEach((k, v) -> {
                if (v != null) {
                    metadata.put(k, v.toString());
                }
            });
            return metadata;
        }
    }
}
