/*
 * Uploads files to x-file-storage and records each upload as a BaseFile row, then serves or
 * deletes files by looking that row up again. An upload writes storage first, then saves the row,
 * and copies the row id into the returned FileInfo. Every download path converts the row back with
 * toFileInfo and streams the stored content into the servlet response. Stream failures become
 * BusinessException. Deletion removes the stored object, then the row, and logs rather than throws
 * on failure.
 */
package com.callevex.web.core.service;

import com.callevex.web.config.security.SecurityUtil;
import com.callevex.web.core.entity.BaseFile;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.mapper.BaseFileMapper;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import jakarta.servlet.http.HttpServletResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.date.DateTime;
import org.dromara.hutool.core.date.DateUtil;
import org.dromara.hutool.core.io.file.FileNameUtil;
import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.x.file.storage.core.FileInfo;
import org.dromara.x.file.storage.core.FileStorageService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import static com.callevex.web.core.entity.table.BaseFileTableDef.BASE_FILE;

/**
 * 附件服务
 */
@Slf4j
@Service
public class BaseFileService extends ServiceImpl<BaseFileMapper, BaseFile> {

    @Autowired
    FileStorageService fileStorageService;

    public BaseFile findByUrl(String url) {
        return getOne(QueryWrapper.create().from(BASE_FILE).where(BASE_FILE.URL.eq(url)));
    }

    public BaseFile findByFileName(String fileName) {
        return getOne(QueryWrapper.create().from(BASE_FILE).where(BASE_FILE.FILE_NAME.eq(fileName)));
    }

    /**
     * Files are stored under a year-month folder "yyyyMM/", with a saved name of
     * "<yyyyMMddHHmmssSSS>_<main name>.<extension>". For example, "report.pdf" becomes
     * "<timestamp>_report.pdf", and the original name is kept separately.
     */
    public FileInfo upload(MultipartFile file, String fileId, Map<String, String> metadata) {
        String path = DateUtil.format(new DateTime(), "yyyyMM");
        String fileNamePrefix = DateUtil.format(new DateTime(), "yyyyMMddHHmmssSSS");
        // Characters invalid in file names are stripped before the name is reused for both the
        // stored name and the record.
        String originalFilename = FileNameUtil.cleanInvalid(file.getOriginalFilename());
        String fileName = StrUtil.format("{}_{}.{}", fileNamePrefix, FileNameUtil.mainName(originalFilename), FileNameUtil.extName(originalFilename));
        FileInfo fileInfo = fileStorageService
                .of(file)
                .setName(originalFilename)
                .setSaveFilename(fileName)
                .setPath(path + "/")
                .setHashCalculatorMd5()
                .upload();
        BaseFile baseFile = BaseFile.of(fileInfo, metadata);
        // A given fileId makes saveOrUpdate target that existing record instead of inserting a new
        // one.
        if (StrUtil.isNotBlank(fileId)) {
            baseFile.setId(fileId);
        }
        // The uploader comes from the current security context, not from the caller.
        baseFile.setUploadBy(SecurityUtil.getUserId());
        baseFile.setUploadTime(DateTime.now());
        this.saveOrUpdate(baseFile);
        // The generated or supplied record id is copied back so callers can reference the BaseFile
        // row through the FileInfo.
        fileInfo.setId(baseFile.getId());
        return fileInfo;
    }

    public void download(String fileId, String url, HttpServletResponse resp) {
        FileInfo fileInfo;
        // fileId takes precedence over url. Only the url branch also checks that the stored object
        // exists before streaming.
        if (fileId != null) {
            BaseFile baseFile = this.getById(fileId);
            Assert.notNull(baseFile, "文件{}不存在.", fileId);
            fileInfo = baseFile.toFileInfo();
        } else {
            BaseFile baseFile = this.findByUrl(url);
            Assert.notNull(baseFile, "文件{}不存在", url);
            fileInfo = baseFile.toFileInfo();
            boolean exists = fileStorageService.exists(fileInfo);
            Assert.isTrue(exists, "文件{}不存在", url);
        }
        try {
            // Reset discards any buffered body and headers, so only the download headers set below
            // are sent.
            resp.reset();
            resp.setCharacterEncoding(StandardCharsets.UTF_8.name());
            // The original name is URL-encoded in UTF-8 so non-ASCII names survive in the header.
            // URLEncoder turns spaces into "+".
            resp.addHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename=" + URLEncoder.encode(fileInfo.getOriginalFilename(), StandardCharsets.UTF_8.name()));
            resp.addHeader(HttpHeaders.CONTENT_LENGTH, "" + fileInfo.getSize());
            resp.setContentType(MediaType.APPLICATION_OCTET_STREAM_VALUE);
            fileStorageService.download(fileInfo).outputStream(resp.getOutputStream());
        } catch (Exception e) {
            // Any failure while writing, including I/O errors from the output stream, is wrapped
            // with its message.
            throw new BusinessException("文件下载失败，原因是：" + e.getMessage(), e);
        }
    }

    /**
     * Looks up by stored file name and requires both the record and the stored object to exist
     * before any response header is written.
     */
    public void downloadByFileName(String fileName, HttpServletResponse resp) {
        BaseFile baseFile = this.findByFileName(fileName);
        Assert.notNull(baseFile, "文件记录[{}]不存在", fileName);
        FileInfo fileInfo = baseFile.toFileInfo();
        boolean exists = fileStorageService.exists(fileInfo);
        Assert.isTrue(exists, "文件[{}]不存在", fileName);
        try {
            resp.reset();
            resp.setCharacterEncoding(StandardCharsets.UTF_8.name());
            resp.addHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename=" + URLEncoder.encode(fileInfo.getOriginalFilename(), StandardCharsets.UTF_8.name()));
            resp.addHeader(HttpHeaders.CONTENT_LENGTH, "" + fileInfo.getSize());
            // The content type is guessed from the original name's extension, for example "a.png"
            // gives image/png, falling back to application/octet-stream.
            MediaType mediaType = MediaTypeFactory.getMediaType(fileInfo.getOriginalFilename()).orElse(MediaType.APPLICATION_OCTET_STREAM);
            resp.setContentType(mediaType.toString());
            fileStorageService.download(fileInfo).outputStream(resp.getOutputStream());
        } catch (Exception e) {
            throw new BusinessException("文件下载失败，原因是：" + e.getMessage(), e);
        }
    }

    /**
     * A missing record is a no-op. The stored object is deleted before the row, and any exception
     * is only logged, so callers never see a failure.
     */
    public void deleteByFileName(String fileName) {
        try {
            BaseFile baseFile = this.findByFileName(fileName);
            if (baseFile != null) {
                FileInfo fileInfo = baseFile.toFileInfo();
                fileStorageService.delete(fileInfo);
                this.removeById(baseFile);
            }
        } catch (Exception e) {
            log.error("文件删除失败", e);
        }
    }
}
