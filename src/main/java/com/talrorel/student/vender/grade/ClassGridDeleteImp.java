/*
 * Declares a callback that deletes a joined class by its id.
 */
package com.talrorel.student.vender.grade;

/**
 * 删除加入班级
 */
public interface ClassGridDeleteImp {
    public void deleteClass(String idClass);
}
