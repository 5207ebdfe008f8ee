/*
 * Groups single grade numbers into school stages and converts between grade, stage code, vendor
 * stage number and display text. Each stage's code is its lowest grade (1, 11, 21, 31, 51, 52).
 * decode goes from a grade to its stage, mapping goes from a stage code to all its grades, and
 * vendorMapping goes from a stage code to 1 to 6. The two toString helpers build labels with
 * decode: one lets its exception out, and the other replaces it with 全部.
 */
package com.talrorel.common.enums;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum GradeType {
    /*小学1-6\中学11-13\高中21-23\大学31-34\成人51\其他52*/
    JUNIOR(1, "小学"),
    MIDDLE(11,"初中"),
    HIGH(21,"高中"),
    COLLEGE(31,"大学"),
    
    ADULT(51,"成人"),
    
    OTHER(52,"其他");
    

    /**
     * The stage code equals the stage's lowest grade, so it also serves as the key that mapping
     * and vendorMapping accept.
     */
    private Integer code;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }

    private GradeType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
 
    public static GradeType decode(Integer grade) {
        GradeType result;
        
        // Each branch builds a fresh list and tests membership. A null grade matches no list,
        // because contains compares with equals, so it ends in IllegalArgumentException rather
        // than NullPointerException.
        if(Arrays.asList(1,2,3,4,5,6).contains(grade)) { //小学
            result = JUNIOR;
            
        } else if(Arrays.asList(11,12,13).contains(grade)) { //初中
            result = MIDDLE;
            
        } else if(Arrays.asList(21,22,23).contains(grade)) { //高中
            
            result = HIGH;
        } else if(Arrays.asList(31,32,33,34).contains(grade)) { //大学
            
            result = COLLEGE;
            
        } else if(Arrays.asList(51).contains(grade)) { //成人
            
            result = ADULT;
        }  else if(Arrays.asList(52).contains(grade)) { //其他
            
            result = OTHER;
        }  else {
            
            throw new IllegalArgumentException("不支持年级类别");
        }
        
        return result;
    }
    
    
    public static List<Integer> mapping(Integer gradeType) {
        List<Integer> list;
        // Compares with each constant's code through equals, so null, or a grade that is not a
        // stage code, throws; for example, 11 gives [11, 12, 13], but 12 throws.
        if(JUNIOR.getCode().equals(gradeType)) { //小学
            list = Arrays.asList(1,2,3,4,5,6);
            
        } else if(MIDDLE.getCode().equals(gradeType)) { //初中
            list = Arrays.asList(11,12,13);
            
        } else if(HIGH.getCode().equals(gradeType)) { //高中
            
            list = Arrays.asList(21,22,23);
        } else if(COLLEGE.getCode().equals(gradeType)) { //大学
            
            list = Arrays.asList(31,32,33,34);
            
        } else if(ADULT.getCode().equals(gradeType)) { //成人
            
            list = Arrays.asList(51);
        }  else if(OTHER.getCode().equals(gradeType)) { //其他
            
            list = Arrays.asList(52);
        }  else {
            
            throw new IllegalArgumentException("不支持年级类别");
        }
        
        return list;
    }


    public static Integer vendorMapping(Integer gradeType) {
        Integer vendorGradeType;
        // Stages are numbered in declaration order; for example, 21 (HIGH) gives 3 and 52 (OTHER)
        // gives 6.
        if(JUNIOR.getCode().equals(gradeType)) { //小学
            vendorGradeType = 1;

        } else if(MIDDLE.getCode().equals(gradeType)) { //初中
            vendorGradeType = 2;

        } else if(HIGH.getCode().equals(gradeType)) { //高中

            vendorGradeType = 3;
        } else if(COLLEGE.getCode().equals(gradeType)) { //大学

            vendorGradeType = 4;

        } else if(ADULT.getCode().equals(gradeType)) { //成人

            vendorGradeType = 5;
        }  else if(OTHER.getCode().equals(gradeType)) { //其他

            vendorGradeType = 6;
        }  else {

            throw new IllegalArgumentException("不支持年级类别");
        }

        return vendorGradeType;
    }

    public static String toString(Integer grade, String subject) {
        
        StringBuilder buffer = new StringBuilder();
        
        if(grade!=null) {
            // A grade that decode rejects throws out of this method, so only a null grade skips
            // the stage part.
            buffer.append(decode(grade).getDesc());
        }
        
        if(!StringUtils.isEmpty(subject)) {
            // The dash is added only after a stage label; for example, grade 12 with 数学 gives
            // 初中-数学, and a subject alone gives just 数学.
            if(buffer.length()>0) {
                buffer.append("-");
            }
            buffer.append(subject);
        }
        
        // With no grade and an empty subject, the result is 全部.
        return buffer.length()==0?"全部":buffer.toString();
    }

    /**
     * 根据code转换为中文
     * @param gradeType
     * @return
     */
    public static String toString(Integer gradeType) {
        String desc="全部";
        // The argument goes to decode as a grade, so 12 gives 初中; any failure, null included, is
        // swallowed and leaves 全部.
        try {
            desc = GradeType.decode(gradeType).getDesc();
        } catch(Exception e) {

        }
        return  desc;
    }

}
