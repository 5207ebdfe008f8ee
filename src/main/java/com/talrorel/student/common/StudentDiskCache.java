package com.talrorel.student.common;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * 图片磁盘缓存
 */
public class StudentDiskCache extends UnlimitedDiskCache {

    public StudentDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }

    /**
     * 缓存文件名：去掉查询参数后的地址的哈希值，同一图片换了参数也命中缓存
     */
    public static class StudentFileNameGenerator implements FileNameGenerator {

        @Override
        public String generate(String imageUri) {
            int query = imageUri.indexOf('?');
            String path = query >= 0 ? imageUri.substring(0, query) : imageUri;
            return String.valueOf(path.hashCode());
        }
    }
}
