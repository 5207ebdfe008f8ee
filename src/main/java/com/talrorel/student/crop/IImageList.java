/*
 * Declares a random-access collection of images that callers can look up by position or Uri,
 * remove from, close when done, and group by bucket ids.
 */
package com.talrorel.student.crop;

import android.net.Uri;

import java.util.HashMap;

/**
 * ImageList That allows random access
 */
public interface IImageList {
    public int getCount();
    public IImage getImageAt(int i);
    public IImage getImageForUri(Uri uri);
    public boolean removeImageAt(int i);
    public boolean removeImage(IImage image);
    public int getImageIndex(IImage image);
    public boolean isEmpty();
    public void close();
    public HashMap<String,String> getBucketIds();
}
