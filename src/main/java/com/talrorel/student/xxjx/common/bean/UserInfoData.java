/*
 * A read-only holder for the v2 login user. Every field is private, with a getter and no setter or
 * constructor, so values arrive only by direct field filling, and any field left unfilled stays
 * null.
 */
package com.talrorel.student.xxjx.common.bean;

/** The logged-in v2 user (the "results" of the v2 login answer). */
public class UserInfoData {
    private String id;
    private String uuid;
    private String username;
    private String telephone;
    /**
     * Several values come in pairs, a plain field and one ending in Local; each getter returns
     * only its own field, and neither falls back to the other.
     */
    private String telephoneLocal;
    private String nickname;
    private String nicknameLocal;
    private String avatar;
    private String avatarLocal;
    private String genre;
    private String genreLocal;
    /**
     * The nested student record follows the same rule, so check it for null before reading userID
     * or studentNO.
     */
    private GenreLocalModel genreLocalModel;
    /**
     * Level, gold and the three times are kept as text, so callers must parse them before
     * comparing or counting.
     */
    private String level;
    private String gold;
    private String lastLoginTime;
    private String createTime;
    private String modifyTime;

    /** The student part of the user. */
    public static class GenreLocalModel {
        private String userID;
        private String studentNO;

        public String getUserID() { return userID; }
        public String getStudentNO() { return studentNO; }
    }

    public String getId() { return id; }
    public String getUuid() { return uuid; }
    public String getUsername() { return username; }
    public String getTelephone() { return telephone; }
    public String getTelephoneLocal() { return telephoneLocal; }
    public String getNickname() { return nickname; }
    public String getNicknameLocal() { return nicknameLocal; }
    public String getAvatar() { return avatar; }
    public String getAvatarLocal() { return avatarLocal; }
    public String getGenre() { return genre; }
    public String getGenreLocal() { return genreLocal; }
    public GenreLocalModel getGenreLocalModel() { return genreLocalModel; }
    public String getLevel() { return level; }
    public String getGold() { return gold; }
    public String getLastLoginTime() { return lastLoginTime; }
    public String getCreateTime() { return createTime; }
    public String getModifyTime() { return modifyTime; }
}
