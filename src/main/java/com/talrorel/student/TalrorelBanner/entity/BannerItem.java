package com.talrorel.student.TalrorelBanner.entity;

/**
 *
 * banner item data object
 *
 */
public class BannerItem {

  /**
   * title
   */
  public String title;

  /**
   * title image
   */
  public String imgUrl;

}
