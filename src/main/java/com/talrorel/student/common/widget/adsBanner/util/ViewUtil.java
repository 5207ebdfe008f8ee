/*
 * Finds child views by id with an unchecked cast to the caller's type, optionally caching lookups
 * in the parent view's tag.
 */
package com.talrorel.student.common.widget.adsBanner.util;

import android.util.SparseArray;
import android.view.View;

/*
 * 对View基本操作的提取
 */
public class ViewUtil {

    /*
     * 缓存对v对象内id对象的引用，同时可以进行类型强转，避免防止重复写强转代码
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View v,int id) {
        SparseArray<View> tempSparseArray;
        Object obj = v.getTag();
        // The cache lives in v's tag, so that tag must not hold anything else, or the cast below
        // throws.
        if (obj == null) {
            tempSparseArray = new SparseArray<View>();
            v.setTag(tempSparseArray);
        }else{
            tempSparseArray=(SparseArray<View>) obj;
        }
        View tempView = tempSparseArray.get(id);
        // A missing id stores null, which reads back as a miss, so it is searched again on each
        // call.
        if (tempView == null) {
            tempView = v.findViewById(id);
            tempSparseArray.put(id, tempView);
        }
        return (T) tempView;
    }
    /*
     * 进行类型强转，避免防止重复写强转代码
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View v,int id) {
        return (T) v.findViewById(id);
    }

}
