/*
 * Plain holder pairing an ad's title with its url.
 */
package com.talrorel.student.common.widget.adsBanner.bean;

public class AdInfo {
    public String title;
    public String url;
}
