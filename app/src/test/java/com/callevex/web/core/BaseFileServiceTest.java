/*
 * Runs one file through BaseFileService. It uploads an 11-byte text file with model code and
 * primary key metadata and checks the base_file row. It then downloads the file by id and by
 * filename, reads the metadata back from the stored record, and deletes by filename. The delete
 * only marks the table row, setting deleted to 1, while the stored object itself must no longer
 * exist.
 */
package com.callevex.web.core;

import com.callevex.web.WebTestBase;
import com.callevex.web.core.entity.BaseFile;
import com.callevex.web.core.service.BaseFileService;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;

import java.util.Map;

import org.dromara.x.file.storage.core.FileInfo;
import org.dromara.x.file.storage.core.FileStorageService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Files go to the x-file-storage local platform and are recorded in base_file.
 */
class BaseFileServiceTest extends WebTestBase {

    @Autowired
    BaseFileService fileService;

    @Autowired
    FileStorageService fileStorageService;

    /**
     * The upload carries metadata, which is stored as JSON and read back for download and delete.
     */
    @Test
    void uploadDownloadAndDeleteFileWithMetadata() throws Exception {
        MockMultipartFile file = new MockMultipartFile("file", "报告.txt", "text/plain", "hello world".getBytes());
        // The model code from the metadata map also lands in its own model_code column, checked
        // below.
        FileInfo info = fileService.upload(file, null, Map.of(BaseFile.META_MODEL_CODE, "Order", BaseFile.META_MODEL_PK, "7"));

        Row row = Db.selectOneById("base_file", "id", info.getId());
        assertEquals("local", row.getString("platform"));
        assertEquals("Order", row.getString("model_code"));
        // The hash and the size both describe the uploaded bytes: "hello world" is 11 bytes, and
        // the hash is fixed for that content.
        assertEquals("5eb63bbbe01eeed093cb22bb8f5acdc3", row.getString("hashcode"));
        assertEquals(11L, row.getLong("size"));

        MockHttpServletResponse byId = new MockHttpServletResponse();
        fileService.download(info.getId(), null, byId);
        assertEquals("hello world", byId.getContentAsString());

        MockHttpServletResponse byName = new MockHttpServletResponse();
        fileService.downloadByFileName(info.getFilename(), byName);
        assertEquals("hello world", byName.getContentAsString());
        // The content type is checked with startsWith because a charset may follow the media type.
        assertTrue(byName.getContentType().startsWith("text/plain"));

        // toFileInfo rebuilds an x-file-storage FileInfo from the row, with the metadata read
        // back; the same object is then passed to exists after the delete.
        FileInfo stored = fileService.getById(info.getId()).toFileInfo();
        assertEquals("7", stored.getMetadata().get(BaseFile.META_MODEL_PK));
        fileService.deleteByFileName(info.getFilename());
        // selectOneById still finds the row after the delete, so the delete only flags it.
        assertEquals(1, Db.selectOneById("base_file", "id", info.getId()).getInt("deleted"));
        assertFalse(fileStorageService.exists(stored));
    }
}
