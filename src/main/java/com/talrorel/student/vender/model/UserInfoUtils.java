/*
 * Persists and restores the signed-in user's session and profile in one private SharedPreferences
 * file named "config", which every method here opens. saveLoginInfo, getLoginInfo and
 * clearLoginInfo handle the session keys Userid, Logintime and Checkcode. saveUserInfo,
 * getUserInfo and clearUserInfo map a UserInfoResult field by field onto its own keys. The two
 * groups share the file, so getLoginInfo also picks up the nickname written by saveUserInfo. Each
 * save writes only non-null, non-zero fields, each getter returns null until its anchor key is
 * stored, and setPreferencesData/getPreferencesData give raw string access to any key in the same
 * file.
 */
package com.talrorel.student.vender.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserInfoUtils {
	/**
	 * Same value as Context.MODE_PRIVATE, so the file is readable only by this app's user id.
	 */
	private static final int MODE_PRIVATE = 0x0000;

	/**
	 * Only non-null fields are written; a null field keeps whatever an earlier save stored under
	 * that key rather than erasing it.
	 */
	public static void saveLoginInfo(Context context,
			UserHeaderInfoResult info) {
		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		if (info.getUserid() != null) {
			editor.putString("Userid", info.getUserid());
		}
		if (info.getLogintime() != null) {
			editor.putString("Logintime", info.getLogintime());
		}
		if (info.getCheckcode() != null) {
			editor.putString("Checkcode", info.getCheckcode());
		}
		// commit() writes to disk synchronously on the calling thread; its boolean result is
		// ignored here and in the other writers.
		editor.commit();
	}

	/**
	 * Returns null unless Userid is stored, as after clearLoginInfo; even when an object is
	 * returned, any of its other fields may still be null.
	 */
	public static UserHeaderInfoResult getLoginInfo(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		String Userid = sharedPre.getString("Userid", null);
		String Logintime = sharedPre.getString("Logintime", null);
		String Checkcode = sharedPre.getString("Checkcode", null);
		// "nickname" is written by saveUserInfo, not saveLoginInfo, so it is only filled once a
		// profile has been saved as well.
		String nickname = sharedPre.getString("nickname", null);
		UserHeaderInfoResult info = null;
		if (Userid != null) {
			info = new UserHeaderInfoResult();
			info.setUserid(Userid);
			info.setLogintime(Logintime);
			info.setCheckcode(Checkcode);
			info.setNickname(nickname);
		}
		return info;
	}

	/**
	 * Removes only the three session keys, leaving nickname and all profile keys; getLoginInfo
	 * still returns null afterwards because Userid is gone.
	 */
	public static void clearLoginInfo(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.remove("Userid");
		editor.remove("Logintime");
		editor.remove("Checkcode");
		editor.commit();
	}

	/**
	 * Zero for the int and float fields and null for strings count as "not set" and are skipped,
	 * so a real 0 cannot overwrite an earlier value: if status 3 was stored and info.getStatus()
	 * is 0, "status" stays 3.
	 */
	public static void saveUserInfo(Context context, UserInfoResult info) {
		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		if (info.getId() != 0) {
			editor.putInt("id", info.getId());
		}
		if (info.getStatus() != 0) {
			editor.putInt("status", info.getStatus());
		}
		if (info.getTelephoneLocal() != null) {
			editor.putString("telephoneLocal", info.getTelephoneLocal());
		}
		if (info.getUsername() != null) {
			editor.putString("username", info.getUsername());
		}
		if (info.getUsernameLocal() != null) {
			editor.putString("usernameLocal", info.getUsernameLocal());
		}

		if (info.getGold() != 0.0) {
			editor.putFloat("gold", info.getGold());
		}

		if (info.getMoney() != null) {
			editor.putString("money", info.getMoney());
		}
		if (info.getGenre() != 0) {
			editor.putInt("genre", info.getGenre());
		}
		if (info.getGenreLocal() != null) {
			editor.putString("genreLocal", info.getGenreLocal());
		}
		// The class value is written under both this lowercase "studentclass" key and the
		// "studentClass" key further down.
		if (info.getStudentClass() != 0) {
			editor.putInt("studentclass", info.getStudentClass());
		}
		if (info.getLevel() != 0) {
			editor.putInt("level", info.getLevel());
		}
		if (info.getNote() != null) {
			editor.putString("note", info.getNote());
		}

		if (info.getLastLoginTime() != null) {
			editor.putString("lastLoginTime", info.getLastLoginTime());
		}

		if (info.getCreateTime() != null) {
			editor.putString("createTime", info.getCreateTime());
		}

		if (info.getModifyTime() != null) {
			editor.putString("modifyTime", info.getModifyTime());
		}

		if (info.getRateAvg() != null) {
			editor.putString("rateAvg", info.getRateAvg());
		}

		if (info.getRateTotal() != null) {
			editor.putString("rateTotal", info.getRateTotal());
		}

		if (info.getRateCount() != 0) {
			editor.putInt("rateCount", info.getRateCount());
		}
		if (info.getLanguage() != 0) {
			editor.putInt("language", info.getLanguage());
		}
		if (info.getModelType() != null) {
			editor.putString("modelType", info.getModelType());
		}
		if (info.getSex() != 0) {
			editor.putInt("sex", info.getSex());
		}
		if (info.getAvatar() != null) {
			editor.putString("avatar", info.getAvatar());
		}
		if (info.getMoney() != null) {
			editor.putString("money", info.getMoney());
		}
		if (info.getNickname() != null) {
			editor.putString("nickname", info.getNickname());
		}
		if (info.getNicknameLocal() != null) {
			editor.putString("nicknameLocal", info.getNicknameLocal());
		}
		if (info.getAvatarLocal() != null) {
			editor.putString("avatarLocal", info.getAvatarLocal());
		}
		if (info.getSchoolIDLocalName() != null) {
			editor.putString("schoolIDLocalName", info.getSchoolIDLocalName());
		}
		if (info.getCurrentAreaIDLocalName() != null) {
			editor.putString("currentAreaIDLocalName",
					info.getCurrentAreaIDLocalName());
		}
		if (info.getStudentClass() != 0) {
			editor.putInt("studentClass", info.getStudentClass());
		}
		if (info.getTimeId() != 0) {
			editor.putInt("timeid", info.getTimeId());
		}

		editor.commit();
	}

	/**
	 * Returns null when "id" is missing or 0; otherwise each absent key comes back as null for
	 * strings and 0 for numbers.
	 */
	public static UserInfoResult getUserInfo(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		int id = sharedPre.getInt("id", 0);
		int status = sharedPre.getInt("status", 0);
		String telephoneLocal = sharedPre.getString("telephoneLocal", null);
		String username = sharedPre.getString("username", null);
		String usernameLocal = sharedPre.getString("usernameLocal", null);
		String nickname = sharedPre.getString("nickname", null);
		String nicknameLocal = sharedPre.getString("nicknameLocal", null);
		float gold = sharedPre.getFloat("gold", 0);
		String money = sharedPre.getString("money", null);
		int genre = sharedPre.getInt("genre", 0);
		String genreLocal = sharedPre.getString("genreLocal", null);
		int studentclass = sharedPre.getInt("studentclass", 0);
		int level = sharedPre.getInt("level", 0);
		String note = sharedPre.getString("note", null);
		String lastLoginTime = sharedPre.getString("lastLoginTime", null);
		String createTime = sharedPre.getString("createTime", null);
		String modifyTime = sharedPre.getString("modifyTime", null);
		String rateAvg = sharedPre.getString("rateAvg", null);
		String rateTotal = sharedPre.getString("rateTotal", null);
		int rateCount = sharedPre.getInt("rateCount", 0);
		int language = sharedPre.getInt("language", 0);
		String modelType = sharedPre.getString("modelType", null);
		int sex = sharedPre.getInt("sex", 0);
		String avatar = sharedPre.getString("avatar", null);
		String studentNO = sharedPre.getString("studentNO", null);
		String schoolIDLocalName = sharedPre.getString("schoolIDLocalName",
				null);
		String currentAreaIDLocalName = sharedPre.getString(
				"currentAreaIDLocalName", null);
		int studentClass = sharedPre.getInt("studentClass", 0);
		int timeId = sharedPre.getInt("timeid", 0);
		UserInfoResult info = null;
		if (id != 0) {
			String avatarLocal = sharedPre.getString("avatarLocal", null);
			info = new UserInfoResult();
			info.setId(id);
			info.setStatus(status);
			info.setTelephoneLocal(telephoneLocal);
			info.setUsername(username);
			info.setUsernameLocal(usernameLocal);
			info.setGold(gold);
			info.setMoney(money);
			info.setGenre(genre);
			info.setGenreLocal(genreLocal);
			info.setStudentClass(studentclass);
			info.setLevel(level);
			info.setNote(note);
			info.setLastLoginTime(lastLoginTime);
			info.setCreateTime(createTime);
			info.setModifyTime(modifyTime);
			info.setRateAvg(rateAvg);
			info.setRateTotal(rateTotal);
			info.setRateCount(rateCount);
			info.setLanguage(language);
			info.setModelType(modelType);
			info.setSex(sex);
			info.setAvatar(avatar);
			info.setMoney(money);
			info.setNickname(nickname);
			info.setNicknameLocal(nicknameLocal);
			info.setAvatarLocal(avatarLocal);
			info.setStudentNo(studentNO);
			info.setSchoolIDLocalName(schoolIDLocalName);
			info.setCurrentAreaIDLocalName(currentAreaIDLocalName);
			// This second setStudentClass call runs after the one above, so the result takes its
			// class from the "studentClass" key, or 0 if that key is absent, whatever
			// "studentclass" holds.
			info.setStudentClass(studentClass);
			info.setTimeId(timeId);
		}
		return info;
	}

	/**
	 * Leaves the lowercase "studentclass" key in place, and leaves the login keys too.
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		// All removals are queued on this one editor and take effect together at commit.
		Editor editor = sharedPre.edit();
		editor.remove("id");
		editor.remove("status");
		editor.remove("telephoneLocal");
		editor.remove("username");
		editor.remove("usernameLocal");
		editor.remove("gold");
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
		editor.remove("studentNO");
		editor.remove("schoolIDLocalName");
		editor.remove("currentAreaIDLocalName");
		editor.remove("studentClass");
		editor.remove("money");
		editor.remove("timeid");
		editor.commit();
	}

	/**
	 * Writes any string key into the same "config" file, so a key of the same name as a login or
	 * profile key overwrites it; a null value removes the key, as
	 * SharedPreferences.Editor.putString defines.
	 */
	public static void setPreferencesData(Context context, String key,
			String value) {

		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns null when the key is absent; because it reads with getString, a key that
	 * saveUserInfo stored as an int or float makes it throw ClassCastException.
	 */
	public static String getPreferencesData(Context context, String key) {
		SharedPreferences sharedPre = context.getSharedPreferences("config",
				MODE_PRIVATE);
		return sharedPre.getString(key, null);
	}
}
