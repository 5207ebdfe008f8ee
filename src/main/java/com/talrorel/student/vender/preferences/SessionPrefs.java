/*
 * Persists login fields and user profile fields in the private "config" preferences file, and a
 * completed timer id in a separate "timer" file. The save methods write only fields that are
 * non-null or non-zero, so a partly filled object leaves earlier stored values in place; each save
 * ends with a blocking commit. The readers rebuild an object only when its key field is present
 * (Userid for login info, a non-zero id for user info) and otherwise return null. Login data, user
 * data and saveString share the "config" file. For example, the nickname that getLoginInfo reads
 * is the one saveUserInfo wrote, and a saveString key that matches a profile key replaces that
 * value.
 */
package com.talrorel.student.vender.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 共享参数类<br>
 */
public class SessionPrefs {

    /**
     * 私有模式
     */
    private static final int PREFS_MODE = Context.MODE_PRIVATE;

    // ================================= 共享参数 登陆信息
    // =================================//

    /**
     * 保存登陆信息
     *
     * @param ctx 当前Context
     * @param ui  用户信息
     */
    public static void saveLoginInfo(Context ctx, UserHeaderInfo ui) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);
        SharedPreferences.Editor editor = profile.edit();

        // Null fields are skipped rather than removed, so saving with a null checkcode keeps the
        // previously stored one.
        if (ui.getUserid() != null) {
            editor.putString("Userid", ui.getUserid());
        }

        if (ui.getLogintime() != null) {
            editor.putString("Logintime", ui.getLogintime());
        }

        if (ui.getCheckcode() != null) {
            editor.putString("Checkcode", ui.getCheckcode());
        }

        editor.commit();
    }

    /**
     * 读取登陆信息
     *
     * @param ctx 当前Context
     * @return 用户信息
     */
    public static UserHeaderInfo getLoginInfo(Context ctx) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);
        String uid = profile.getString("Userid", null);
        String login_time = profile.getString("Logintime", null);
        String checkcode = profile.getString("Checkcode", null);
        // saveLoginInfo never writes "nickname"; this value comes from saveUserInfo in the same
        // file.
        String nickname = profile.getString("nickname", null);

        UserHeaderInfo ui = null;
        // Only the presence of Userid decides the result; the other fields may still be null.
        if (uid != null) {
            ui = new UserHeaderInfo();
            ui.setUserid(uid);
            ui.setLogintime(login_time);
            ui.setCheckcode(checkcode);
            ui.setNickname(nickname);
        }
        return ui;
    }

    /**
     * 清空登陆信息
     *
     * @param ctx 当前Context
     */
    public static void clearLoginInfo(Context ctx) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);
        SharedPreferences.Editor editor = profile.edit();

        // "nickname" is not removed here; clearUserInfo removes it.
        editor.remove("Userid");
        editor.remove("Logintime");
        editor.remove("Checkcode");

        editor.commit();
    }

    // ================================= 共享参数 用户信息
    // =================================//

    /**
     * 保存用户信息 void
     *
     * @param ctx 当前Context
     * @param ui  用户信息
     */
    public static void saveUserInfo(Context ctx, UserInfo2 ui) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);
        SharedPreferences.Editor editor = profile.edit();

        // Zero counts as unset for every numeric field. For example, if status changes from 2 to
        // 0, saving leaves 2 stored and getUserInfo still returns 2.
        if (ui.getId() != 0) {
            editor.putInt("id", ui.getId());
        }

        if (ui.getStatus() != 0) {
            editor.putInt("status", ui.getStatus());
        }

        if (ui.getTelephoneLocal() != null) {
            editor.putString("telephoneLocal", ui.getTelephoneLocal());
        }

        if (ui.getUsername() != null) {
            editor.putString("username", ui.getUsername());
        }

        if (ui.getUsernameLocal() != null) {
            editor.putString("usernameLocal", ui.getUsernameLocal());
        }

        // The gold float follows the same rule: a value of 0f is not written.
        if (ui.getGold() != 0f) {
            editor.putFloat("gold", ui.getGold());
        }

        if (ui.getMoney() != null) {
            editor.putString("money", ui.getMoney());
        }

        if (ui.getGenre() != 0) {
            editor.putInt("genre", ui.getGenre());
        }

        if (ui.getGenreLocal() != null) {
            editor.putString("genreLocal", ui.getGenreLocal());
        }

        // The class is also written under the differently cased key "studentClass" further down;
        // preference keys are case-sensitive, so both entries are kept.
        if (ui.getStudentClass() != 0) {
            editor.putInt("studentclass", ui.getStudentClass());
        }

        if (ui.getLevel() != 0) {
            editor.putInt("level", ui.getLevel());
        }

        if (ui.getNote() != null) {
            editor.putString("note", ui.getNote());
        }

        if (ui.getLastLoginTime() != null) {
            editor.putString("lastLoginTime", ui.getLastLoginTime());
        }

        if (ui.getCreateTime() != null) {
            editor.putString("createTime", ui.getCreateTime());
        }

        if (ui.getModifyTime() != null) {
            editor.putString("modifyTime", ui.getModifyTime());
        }

        if (ui.getRateAvg() != null) {
            editor.putString("rateAvg", ui.getRateAvg());
        }

        if (ui.getRateTotal() != null) {
            editor.putString("rateTotal", ui.getRateTotal());
        }

        if (ui.getRateCount() != 0) {
            editor.putInt("rateCount", ui.getRateCount());
        }

        if (ui.getLanguage() != 0) {
            editor.putInt("language", ui.getLanguage());
        }

        if (ui.getModelType() != null) {
            editor.putString("modelType", ui.getModelType());
        }

        if (ui.getSex() != 0) {
            editor.putInt("sex", ui.getSex());
        }

        if (ui.getAvatar() != null) {
            editor.putString("avatar", ui.getAvatar());
        }

        if (ui.getMoney() != null) {
            editor.putString("money", ui.getMoney());
        }

        if (ui.getNickname() != null) {
            editor.putString("nickname", ui.getNickname());
        }

        if (ui.getNicknameLocal() != null) {
            editor.putString("nicknameLocal", ui.getNicknameLocal());
        }

        if (ui.getAvatarLocal() != null) {
            editor.putString("avatarLocal", ui.getAvatarLocal());
        }

        if (ui.getSchoolIDLocalName() != null) {
            editor.putString("schoolIDLocalName", ui.getSchoolIDLocalName());
        }

        if (ui.getCurrentAreaIDLocalName() != null) {
            editor.putString("currentAreaIDLocalName", ui.getCurrentAreaIDLocalName());
        }

        if (ui.getStudentClass() != 0) {
            editor.putInt("studentClass", ui.getStudentClass());
        }

        // This copy of timeid lives in "config"; the "timer" file keeps its own timeId through
        // saveTimerInfo.
        if (ui.getTimeId() != 0) {
            editor.putInt("timeid", ui.getTimeId());
        }

        editor.commit();
    }

    /**
     * 读取用户信息 UserInfo2
     *
     * @param ctx 当前Context
     * @return 用户信息，未保存时为null
     */
    public static UserInfo2 getUserInfo(Context ctx) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);

        // Every key is read before the id check, but the values are used only when a user id was
        // stored.
        int id = profile.getInt("id", 0);
        int status = profile.getInt("status", 0);
        String telephoneLocal = profile.getString("telephoneLocal", null);
        String username = profile.getString("username", null);
        String usernameLocal = profile.getString("usernameLocal", null);
        String nickname = profile.getString("nickname", null);
        String nicknameLocal = profile.getString("nicknameLocal", null);
        float gold = profile.getFloat("gold", 0f);
        String money = profile.getString("money", null);
        int genre = profile.getInt("genre", 0);
        String genreLocal = profile.getString("genreLocal", null);
        int studentClass = profile.getInt("studentclass", 0);
        int level = profile.getInt("level", 0);
        String note = profile.getString("note", null);
        String lastLoginTime = profile.getString("lastLoginTime", null);
        String createTime = profile.getString("createTime", null);
        String modifyTime = profile.getString("modifyTime", null);
        String rateAvg = profile.getString("rateAvg", null);
        String rateTotal = profile.getString("rateTotal", null);
        int rateCount = profile.getInt("rateCount", 0);
        int Language = profile.getInt("language", 0);
        String Modeltype = profile.getString("modelType", null);
        int Sex = profile.getInt("sex", 0);
        String avatar = profile.getString("avatar", null);
        // saveUserInfo does not write "studentNO"; any value here comes from another writer of
        // this file, such as saveString.
        String studentNo = profile.getString("studentNO", null);
        String schoolLocalName = profile.getString("schoolIDLocalName", null);
        String currentAreaLocalName = profile.getString("currentAreaIDLocalName", null);
        int studentClass2 = profile.getInt("studentClass", 0);
        int timeId = profile.getInt("timeid", 0);

        UserInfo2 ui = null;
        // An id of 0 means no saved user, and the method returns null even if other profile keys
        // remain.
        if (id != 0) {
            String avatarLocal = profile.getString("avatarLocal", null);

            ui = new UserInfo2();
            ui.setId(id);
            ui.setStatus(status);
            ui.setTelephoneLocal(telephoneLocal);
            ui.setUsername(username);
            ui.setUsernameLocal(usernameLocal);
            ui.setGold(gold);
            ui.setMoney(money);
            ui.setGenre(genre);
            ui.setGenreLocal(genreLocal);
            ui.setStudentClass(studentClass);
            ui.setLevel(level);
            ui.setNote(note);
            ui.setLastLoginTime(lastLoginTime);
            ui.setCreateTime(createTime);
            ui.setModifyTime(modifyTime);
            ui.setRateAvg(rateAvg);
            ui.setRateTotal(rateTotal);
            ui.setRateCount(rateCount);
            ui.setLanguage(Language);
            ui.setModelType(Modeltype);
            ui.setSex(Sex);
            ui.setAvatar(avatar);
            ui.setMoney(money);
            ui.setNickname(nickname);
            ui.setNicknameLocal(nicknameLocal);
            ui.setAvatarLocal(avatarLocal);
            ui.setStudentNo(studentNo);
            ui.setSchoolIDLocalName(schoolLocalName);
            ui.setCurrentAreaIDLocalName(currentAreaLocalName);
            // This call replaces the class set earlier from "studentclass" with the "studentClass"
            // value. Both keys hold the same number after saveUserInfo.
            ui.setStudentClass(studentClass2);
            ui.setTimeId(timeId);
        }
        return ui;
    }

    /**
     * 清空用户信息
     *
     * @param ctx 当前Context
     */
    public static void clearUserInfo(Context ctx) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);
        SharedPreferences.Editor editor = profile.edit();

        // Removes every key that saveUserInfo writes, plus "studentNO". The login keys stay until
        // clearLoginInfo runs.
        editor.remove("id");
        editor.remove("status");
        editor.remove("telephoneLocal");
        editor.remove("username");
        editor.remove("usernameLocal");
        editor.remove("gold");
        editor.remove("money");
        editor.remove("genre");
        editor.remove("genreLocal");
        editor.remove("studentclass");
        editor.remove("level");
        editor.remove("note");
        editor.remove("lastLoginTime");
        editor.remove("createTime");
        editor.remove("modifyTime");
        editor.remove("rateAvg");
        editor.remove("rateTotal");
        editor.remove("rateCount");
        editor.remove("language");
        editor.remove("modelType");
        editor.remove("sex");
        editor.remove("avatar");
        editor.remove("nickname");
        editor.remove("nicknameLocal");
        editor.remove("avatarLocal");
        editor.remove("studentNO");
        editor.remove("schoolIDLocalName");
        editor.remove("currentAreaIDLocalName");
        editor.remove("studentClass");
        editor.remove("timeid");

        editor.commit();
    }

    // ================================= 共享参数 String =================================//

    /**
     * 保存String数据
     *
     * @param ctx   当前Context
     * @param key   键
     * @param value 值
     */
    public static void saveString(Context ctx, String key, String value) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);
        SharedPreferences.Editor editor = profile.edit();
        // Under the SharedPreferences contract, passing a null value removes the key instead of
        // storing null.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 读取String数据
     *
     * @param ctx 当前Context
     * @param key 键
     * @return 保存的值，不存在时为null
     */
    public static String getString2(Context ctx, String key) {
        SharedPreferences profile = ctx.getSharedPreferences("config", PREFS_MODE);
        // Returns null when the key is absent. getString throws ClassCastException when the key
        // holds another type, so getString2(ctx, "id") fails because "id" is stored as an int.
        String result = profile.getString(key, null);
        return result;
    }


    // ================================= 共享参数 已提示完成的计时
    // =================================//

    /**
     * 保存已提示完成的计时ID
     */
    public static void saveTimerInfo(Context ctx, UserInfo2 ui) {
        // Uses the separate "timer" file and stores only the timer id, so clearUserInfo does not
        // remove it.
        SharedPreferences profile = ctx.getSharedPreferences("timer", PREFS_MODE);
        profile.edit().putInt("timeId", ui.getTimeId()).commit();
    }

    /**
     * 读取已提示完成的计时ID，没有保存过时为null
     */
    public static UserInfo2 getTimerInfo(Context ctx) {
        SharedPreferences profile = ctx.getSharedPreferences("timer", PREFS_MODE);
        // The contains check tells a never-saved id apart from a saved id of 0, which getInt alone
        // cannot do.
        if (!profile.contains("timeId")) {
            return null;
        }
        UserInfo2 ui = new UserInfo2();
        ui.setTimeId(profile.getInt("timeId", 0));
        return ui;
    }

}
