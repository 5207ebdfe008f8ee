/*
 * Persists the signed-in user to the private SharedPreferences file "config" and reads it back, in
 * two groups: login fields (Userid, Logintime, Checkcode) and the profile fields of a
 * UserInfoResult, plus raw string access by key. Every method opens the same file, so all of them
 * share one key space: getLoginInfo reads the "nickname" key, which saveLoginInfo does not write
 * and which in this class comes from saveUserInfo or setPreferencesData. Saves skip null strings
 * and zero ints, so they merge into what is stored rather than replacing it; within this class,
 * keys are removed only by the two clear methods. Each write ends in commit, which writes to disk
 * before returning.
 */
package com.talrorel.student.xxjx.common.model;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoUtils {

    /**
     * 保存登录信息到SharedPreferences
     * 
     * @param context
     * @param result
     */
    public static void saveLoginInfo(Context context, UserHeaderInfoResult result) {
        // result must be non-null, or the first getter throws NullPointerException. Null fields
        // are skipped, so saving a result that has only Userid set keeps any Logintime and
        // Checkcode stored earlier.
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (result.getUserid() != null) {
            editor.putString("Userid", result.getUserid());
        }
        if (result.getLogintime() != null) {
            editor.putString("Logintime", result.getLogintime());
        }
        if (result.getCheckcode() != null) {
            editor.putString("Checkcode", result.getCheckcode());
        }
        // commit writes synchronously, so a getLoginInfo call made right after this one sees the
        // new values.
        editor.commit();
    }

    /**
     * 获取UserHeaderInfoResult
     * 
     * @param context
     * @return
     */
    public static UserHeaderInfoResult getLoginInfo(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        String userid = settings.getString("Userid", null);
        String logintime = settings.getString("Logintime", null);
        String checkcode = settings.getString("Checkcode", null);
        String nickname = settings.getString("nickname", null);
        UserHeaderInfoResult result = null;

        // Userid decides presence: without it, null is returned even if other keys exist; with it,
        // Logintime, Checkcode and nickname may each still be null.
        if (userid != null) {
            result = new UserHeaderInfoResult();
            result.setUserid(userid);
            result.setLogintime(logintime);
            result.setCheckcode(checkcode);
            result.setNickname(nickname);
        }
        return result;
    }

    /**
     * 清除用户的登录信息
     * 
     * @param context
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // nickname is not removed here, so after clearLoginInfo, a later saveLoginInfo followed by
        // getLoginInfo returns the old nickname until clearUserInfo runs.
        editor.remove("Userid");
        editor.remove("Logintime");
        editor.remove("Checkcode");
        editor.commit();
    }

    public static void saveUserInfo(Context context, UserInfoResult result) {
        // Zero ints and null strings are skipped rather than stored. For example, with gold 50
        // saved earlier, saving a result whose gold is 0 leaves 50 in the file, and getUserInfo
        // then returns 50; call clearUserInfo first to reset. result must be non-null.
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // This method never writes an id of 0, and getUserInfo treats a missing id as having no
        // user.
        if (result.getId() != 0) {
            editor.putInt("id", result.getId());
        }
        if (result.getStatus() != 0) {
            editor.putInt("status", result.getStatus());
        }
        if (result.getTelephoneLocal() != null) {
            editor.putString("telephoneLocal", result.getTelephoneLocal());
        }
        if (result.getUsername() != null) {
            editor.putString("username", result.getUsername());
        }
        if (result.getUsernameLocal() != null) {
            editor.putString("usernameLocal", result.getUsernameLocal());
        }
        if (result.getGold() != 0) {
            editor.putInt("gold", result.getGold());
        }
        if (result.getMoney() != null) {
            editor.putString("money", result.getMoney());
        }
        if (result.getGenre() != 0) {
            editor.putInt("genre", result.getGenre());
        }
        if (result.getGenreLocal() != null) {
            editor.putString("genreLocal", result.getGenreLocal());
        }
        if (result.getLevel() != 0) {
            editor.putInt("level", result.getLevel());
        }
        if (result.getNote() != null) {
            editor.putString("note", result.getNote());
        }
        if (result.getLastLoginTime() != null) {
            editor.putString("lastLoginTime", result.getLastLoginTime());
        }
        if (result.getCreateTime() != null) {
            editor.putString("createTime", result.getCreateTime());
        }
        if (result.getModifyTime() != null) {
            editor.putString("modifyTime", result.getModifyTime());
        }
        if (result.getRateAvg() != null) {
            editor.putString("rateAvg", result.getRateAvg());
        }
        if (result.getRateTotal() != null) {
            editor.putString("rateTotal", result.getRateTotal());
        }
        if (result.getRateCount() != 0) {
            editor.putInt("rateCount", result.getRateCount());
        }
        if (result.getLanguage() != 0) {
            editor.putInt("language", result.getLanguage());
        }
        if (result.getModelType() != null) {
            editor.putString("modelType", result.getModelType());
        }
        if (result.getSex() != 0) {
            editor.putInt("sex", result.getSex());
        }
        if (result.getAvatar() != null) {
            editor.putString("avatar", result.getAvatar());
        }
        if (result.getMoney() != null) {
            editor.putString("money", result.getMoney());
        }
        if (result.getNickname() != null) {
            editor.putString("nickname", result.getNickname());
        }
        if (result.getNicknameLocal() != null) {
            editor.putString("nicknameLocal", result.getNicknameLocal());
        }
        if (result.getAvatarLocal() != null) {
            editor.putString("avatarLocal", result.getAvatarLocal());
        }
        editor.commit();
    }

    public static UserInfoResult getUserInfo(Context context) {
        // Reads every profile key with a default of 0 or null, then builds a result only when id
        // is non-zero; otherwise it returns null, even if keys such as nickname are present.
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        UserInfoResult result = null;
        int id = settings.getInt("id", 0);
        int status = settings.getInt("status", 0);
        String telephoneLocal = settings.getString("telephoneLocal", null);
        String username = settings.getString("username", null);
        String usernameLocal = settings.getString("usernameLocal", null);
        String nickname = settings.getString("nickname", null);
        String nicknameLocal = settings.getString("nicknameLocal", null);
        int gold = settings.getInt("gold", 0);
        String money = settings.getString("money", null);
        int genre = settings.getInt("genre", 0);
        String genreLocal = settings.getString("genreLocal", null);
        int level = settings.getInt("level", 0);
        String note = settings.getString("note", null);
        String lastLoginTime = settings.getString("lastLoginTime", null);
        String createTime = settings.getString("createTime", null);
        String modifyTime = settings.getString("modifyTime", null);
        String rateAvg = settings.getString("rateAvg", null);
        String rateTotal = settings.getString("rateTotal", null);
        int rateCount = settings.getInt("rateCount", 0);
        int language = settings.getInt("language", 0);
        String modelType = settings.getString("modelType", null);
        int sex = settings.getInt("sex", 0);
        String avatar = settings.getString("avatar", null);

        // avatarLocal is read only here, once id is known to be non-zero; every other value is
        // read either way.
        if (id != 0) {
            String avatarLocal = settings.getString("avatarLocal", null);
            result = new UserInfoResult();
            result.setId(id);
            result.setStatus(status);
            result.setTelephoneLocal(telephoneLocal);
            result.setUsername(username);
            result.setUsernameLocal(usernameLocal);
            result.setGold(gold);
            result.setMoney(money);
            result.setGenre(genre);
            result.setGenreLocal(genreLocal);
            result.setLevel(level);
            result.setNote(note);
            result.setLastLoginTime(lastLoginTime);
            result.setCreateTime(createTime);
            result.setModifyTime(modifyTime);
            result.setRateAvg(rateAvg);
            result.setRateTotal(rateTotal);
            result.setRateCount(rateCount);
            result.setLanguage(language);
            result.setModelType(modelType);
            result.setSex(sex);
            result.setAvatar(avatar);
            result.setMoney(money);
            result.setNickname(nickname);
            result.setNicknameLocal(nicknameLocal);
            result.setAvatarLocal(avatarLocal);
        }
        return result;
    }

    public static void clearUserInfo(Context context) {
        // Removes every profile key that saveUserInfo writes but none of the login keys, so if
        // Userid was saved, getLoginInfo still returns a result afterwards, now with a null
        // nickname.
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // "money" is removed here as well, so it does not survive clearing and is not read back
        // once an id is saved again.
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("id");
        editor.remove("status");
        editor.remove("telephoneLocal");
        editor.remove("username");
        editor.remove("usernameLocal");
        editor.remove("gold");
        editor.remove("money");
        editor.remove("genre");
        editor.remove("genreLocal");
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
        editor.commit();
    }

    /**
     * @Title: setPreferencesData
     * @Description: 存储key-value
     */
    public static void setPreferencesData(Context context, String key,
                                          String value) {
        // Writes any string under any key in the shared file, including keys the other methods
        // use; writing "Userid" this way makes getLoginInfo return a result. A null value removes
        // the key, as SharedPreferences.Editor.putString does for null.
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     *
     * @Title: getPreferencesData
     * @Description: 获取存储的key-value
     */
    public static String getPreferencesData(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Returns null when the key is absent. For keys that saveUserInfo stores as ints (id,
        // status, gold, genre, level, rateCount, language, sex), getString throws
        // ClassCastException.
        return settings.getString(key, null);
    }
}
