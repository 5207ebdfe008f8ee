package com.talrorel.student.baoyz.swipemenulistview;

import com.baoyz.swipemenulistview.SwipeMenu;

/**
 * 用于创建侧滑菜单
 */
public interface SwipeMenuCreator {

    /**
     * 用户自定义菜单view
     */
    void create(SwipeMenu menu);

}
