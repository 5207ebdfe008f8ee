package com.talrorel.student.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 图片下载器：网络、本地文件（视频取缩略图）、assets和drawable图片
 */
public class ThumbnailImageDownloader extends BaseImageDownloader {

    public ThumbnailImageDownloader(Context context) {
        super(context);
    }
}
