/*
 * Turns numeric grade and school-stage codes into Chinese display labels. Both methods are pure
 * lookups with no shared state, and each returns an empty string for any code it does not list.
 */
package com.talrorel.student.vender.common;

/**
 * 年级工具
 *
 * @ClassName: ClassUtils
 */
public class ClassUtils {

    /**
     * Grade codes put the stage in the tens digit (1 primary, 2 junior middle, 3 senior high, 4
     * university) and the year in the units digit, so 23 gives 初中三年级 and 44 gives 大学四年级.
     */
    public static String getGrade(int grade){
        String gradeS = "";
        switch (grade) {
            case 11://小学1
                gradeS = "小学一年级";
                break;
            case 12://小学2
                gradeS = "小学二年级";
                break;
            case 13://小学3
                gradeS = "小学三年级";
                break;
            case 14://小学4
                gradeS = "小学四年级";
                break;
            case 15://小学5
                gradeS = "小学五年级";
                break;
            case 16://小学6
                gradeS = "小学六年级";
                break;
            case 21://初中1
                gradeS = "初中一年级";
                break;
            case 22://初中2
                gradeS = "初中二年级";
                break;
            case 23://初中3
                gradeS = "初中三年级";
                break;
            case 31://高中1
                gradeS = "高中一年级";
                break;
            case 32://高中2
                gradeS = "高中二年级";
                break;
            case 33://高中3
                gradeS = "高中三年级";
                break;
            case 41://大学1
                gradeS = "大学一年级";
                break;
            case 42://大学2
                gradeS = "大学二年级";
                break;
            case 43://大学3
                gradeS = "大学三年级";
                break;
            case 44://大学4
                gradeS = "大学四年级";
                break;
        }
        // Codes outside the listed ones, such as 17 or 0, leave gradeS at its empty default
        // instead of throwing.
        return gradeS;
    }


    /**
     * School-type codes match the tens digit of getGrade's codes, so getSchoolType(23 / 10) gives
     * 初中, the stage of grade 23.
     */
    public static String getSchoolType(int schoolType){
        String schoolTypeS = "";
        switch (schoolType) {
            case 1://小学
                schoolTypeS = "小学";
                break;
            case 2://初中
                schoolTypeS = "初中";
                break;
            case 3://高中
                schoolTypeS = "高中";
                break;
            case 4://大学
                schoolTypeS = "大学";
                break;

        }
        // Unknown types such as 0 or 5 return an empty string.
        return schoolTypeS;
    }
}
