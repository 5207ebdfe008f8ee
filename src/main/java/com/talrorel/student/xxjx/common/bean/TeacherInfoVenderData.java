/*
 * Carries only the current user's follow record for one teacher from the older teacher-detail
 * answer; the record and its type can each be null.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * 旧版接口返回的老师详情，只取当前用户对该老师的关注信息
 */
public class TeacherInfoVenderData {

    private FollowInfo followInfoOfUserIDLocal;

    public FollowInfo getFollowInfoOfUserIDLocal() {
        return followInfoOfUserIDLocal;
    }

    public static class FollowInfo {

        private Integer followType;  // 关注类型

        public Integer getFollowType() {
            return followType;
        }

    }
}
