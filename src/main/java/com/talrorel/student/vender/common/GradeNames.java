/*
 * Converts numeric grade and school-stage codes into Chinese display names. In grade codes the
 * tens digit gives the stage and the units digit the year, so 23 is the third year of stage 2.
 * Unlisted codes in either method return an empty string.
 */
package com.talrorel.student.vender.common;

public class GradeNames {

  /**
   * Recognised codes are 11 to 16, 21 to 23, 31 to 33 and 41 to 44.
   */
  public static String gradeLevelName(int level) {
    String name = "";
    switch (level) {
    case 11:
      name = "一年级";
      break;
    case 12:
      name = "二年级";
      break;
    case 13:
      name = "三年级";
      break;

    case 14:
      name = "四年级";
      break;
    case 15:
      name = "五年级";
      break;
    case 16:
      name = "六年级";
      break;

    case 21:
      name = "初一";
      break;
    case 22:
      name = "初二";
      break;
    case 23:
      name = "初三";
      break;

    case 31:
      name = "高一";
      break;
    case 32:
      name = "高二";
      break;
    case 33:
      name = "高三";
      break;

    case 41:
      name = "大一";
      break;
    case 42:
      name = "大二";
      break;
    case 43:
      name = "大三";
      break;
    case 44:
      name = "大四";
      break;
    }
    return name;
  }

  public static String schoolStageName(int stage) {
    String name = "";
    switch (stage) {
    case 1:
      name = "小学";
      break;
    case 2:
      name = "初中";
      break;
    case 3:
      name = "高中";
      break;
    case 4:
      name = "大学";
      break;
    }
    return name;
  }
}
