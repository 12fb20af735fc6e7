/*
 * Uploads local files to the "/upload" endpoint through the inherited doFilePost and parses the
 * response into a Photo. The single-file method wraps its argument in a one-element list and sends
 * it the same way. One shared instance is exposed through getInstance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileService extends BaseDao<String> {
    private final static FileService INSTANCE = new FileService();

    public final static FileService getInstance() {
        return INSTANCE;
    }

    /**
     * 上传文件列表。
     */
    public Photo updateFile(List<File> files) {
        return Photo.getFromJson(doFilePost("/upload", files));
    }

    /**
     * 上传单个文件。
     */
    public Photo updateOneFile(File f) {
        List<File> files = new ArrayList<>();
        files.add(f);
        return Photo.getFromJson(doFilePost("/upload", files));
    }
}
