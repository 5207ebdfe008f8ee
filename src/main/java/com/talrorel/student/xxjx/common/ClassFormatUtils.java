/*
 * Stateless static helpers. They read application meta-data values and turn byte counts, MIME
 * types and file names into display text or icons. Grade, class-style and server-time formatting
 * is forwarded to CommonUtils. Several methods are aliases of one another, such as formatClass and
 * getGradeName, or getClassStyle, formatClassStyle and getClassStyleName.
 */
package com.talrorel.student.xxjx.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 格式化工具：文件大小、文件类型、年级，以及清单中配置的接口参数
 */
public class ClassFormatUtils {

    /**
     * 读取AndroidManifest中application的meta-data配置，没有时返回空串
     */
    public static String getValue(String key) {
        Context context = StudentApplication.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A value stored under the key as a non-string type reads as null from getString, so
            // it also yields the empty string.
            if (metaData != null && metaData.getString(key) != null) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package was not found; the method falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 字节数转为B、KB、MB、GB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Thresholds are binary and df keeps at most two decimals without trailing zeros: 1023
        // gives "1023B", 1536 gives "1.5KB", 1048576 gives "1MB". Negative sizes fall into this
        // first branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // Sizes from 1024^3 up are all shown in GB, e.g. 5368709120 gives "5GB".
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 按MIME类型选文件图标，未知类型返回-1
     */
    public static int getFileIconRes(String mimeType) {
        // null and unmatched types both give -1, so callers must check the result before using it
        // as a resource id.
        if (mimeType == null) {
            return -1;
        }
        if (mimeType.startsWith("image/")) {
            return R.drawable.ic_file_image;
        } else if (mimeType.startsWith("audio/") || mimeType.startsWith("video/")) {
            return R.drawable.ic_file_media;
        } else if (mimeType.startsWith("text/") || mimeType.startsWith("application/")) {
            return R.drawable.ic_file_doc;
        }
        return -1;
    }

    /**
     * 按扩展名取文件的MIME类型，未知时为任意类型
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type != null ? type : "*/*";
    }

    /**
     * 过长的文件名只保留前10个字符和扩展名
     */
    public static String formatFileName(String fileName) {
        // Names of up to 20 characters are returned unchanged. Longer ones keep their first 10
        // characters, an ellipsis, and the extension from the last dot:
        // "chapter_one_review_notes.pdf" becomes "chapter_on….pdf".
        if (fileName == null || fileName.length() <= 20) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot) : "";
        return fileName.substring(0, 10) + "…" + ext;
    }

    /**
     * 年级代码转为年级名称
     */
    public static String formatClass(int teacherClass) {
        return CommonUtils.getGradeName(teacherClass);
    }

    public static String formatDate(String serverTime) {
        return CommonUtils.formatDate(serverTime);
    }

    public static String formatTime(String serverTime) {
        return CommonUtils.formatTime(serverTime);
    }

    public static String getGradeName(int grade) {
        return CommonUtils.getGradeName(grade);
    }

    public static String getClassStyle(int style) {
        return CommonUtils.getClassStyle(style);
    }

    /**
     * 上课方式名称：1网络课，2在线课，3线下课，4混合
     */
    public static String formatClassStyle(int style) {
        return CommonUtils.getClassStyle(style);
    }

    public static String getClassStyleName(int style) {
        return formatClassStyle(style);
    }

    public static String formatGrade(int grade) {
        return CommonUtils.formatGrade(grade);
    }

    /** 开课时间：服务器时间文本的日期和时分 */
    public static String formatStartTime(String serverTime) {
        // Date and hour are formatted separately and joined with a single space.
        return CommonUtils.formatDate(serverTime) + " " + CommonUtils.formatTime(serverTime);
    }
}
