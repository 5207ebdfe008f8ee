/*
 * Defines the integer codes for the paging modes: all, pull-down and pull-up.
 */
package com.talrorel.common.constants;

public class PagingConstants {

    /**
     * 分页-全部
     */
    public static final Integer ALL = 0;
    
    /**
     * 分页-上拉
     */
    public static final Integer PULL_UP = 2;
    
    /**
     * 分页-下拉
     */
    public static final Integer PULL_DOWN = 1;
    
    /**
     * 是否支持此分页类型
     * @param pageType
     * @return 
     */
    public static boolean support(int pageType) {
        // Checks a range instead of each constant, so it holds only while PULL_DOWN stays between
        // ALL (0) and PULL_UP (2); for example, 3 returns false.
        return pageType >= ALL && pageType <= PULL_UP;
    }
}
