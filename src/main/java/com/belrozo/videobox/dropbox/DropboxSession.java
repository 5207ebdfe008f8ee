package com.belrozo.videobox.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.io.OutputStream;

import us.zoom.androidlib.util.StringUtil;

/**
 * Wraps one Dropbox session for this app, keeping the app key pair and the user's access token in
 * the "dropbox_prefs" preferences so a later instance can pick them up again.
 */
public class DropboxSession {

	private final boolean USE_OAUTH1 = false;
	
	// You don't need to change these, leave them alone.
	private static final String ACCOUNT_PREFS_NAME = "dropbox_prefs";
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";	
	private static final String PREF_KEY_APP_KEY = "APP_KEY";
	private static final String PREF_KEY_APP_SECRET = "APP_SECRET";

	private static final String ZOOM_APP_KEY = "YOUR_APP_KEY";
	private static final String ZOOM_APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * The main Zoom package always uses this fixed pair; every other package uses the pair set
	 * through setAppKeyPair.
	 */
	private static AppKeyPair sZoomAppKeyPair = new AppKeyPair(ZOOM_APP_KEY,ZOOM_APP_SECRET);

	/**
	 * Shared by all instances and cached after the first read from preferences; null until a
	 * non-empty key and secret are set or loaded.
	 */
	private static AppKeyPair sAppKeyPair = null;

	private boolean mSuccess = false;
	private com.dropbox.client2.android.AndroidAuthSession mSession = null;
	private DropboxAPI<com.dropbox.client2.android.AndroidAuthSession> mApi = null;
	private Context mContext = null;

	private final AppKeyPair mAppKeyPair ;

	public DropboxSession(Context context) {
		mContext = context;
		mAppKeyPair = getAppKeyPair(mContext);

		// A session is rebuilt only when both stored access values are non-empty; otherwise
		// mSession and mApi stay null until startAuth is called.
		SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);

		// Recreate the session when access keys are already stored
		if (!StringUtil.isEmptyOrNull(key) && !StringUtil.isEmptyOrNull(secret)) {
			createSession();
		}
	}

	/**
	 * Empty or null key or secret wipes the whole prefs file, access token included, and returns
	 * false. A null context changes nothing and also returns false.
	 */
	public static boolean setAppKeyPair(Context context, String appKey, String appSecret) {
		boolean ret = false;
		if (null != context) {
			if (StringUtil.isEmptyOrNull(appKey) || StringUtil.isEmptyOrNull(appSecret)) {
				sAppKeyPair = null;
				SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.clear();
				editor.commit();
			} else {
				sAppKeyPair = new AppKeyPair(appKey, appSecret);
				SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString(PREF_KEY_APP_KEY, appKey);
				editor.putString(PREF_KEY_APP_SECRET, appSecret);
				editor.commit();
				ret = true;
			}
		}
		return ret;
	}

	public static AppKeyPair getAppKeyPair(Context context) {
		AppKeyPair ret = null;
		if (null != context) {
			// Checked before the cache, so this package never reads or uses the stored pair.
			if ("us.zoom.videomeetings".equals(context.getPackageName())) {
				ret = sZoomAppKeyPair;
			} else {
				if (null == sAppKeyPair) {
					SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
					String key = prefs.getString(PREF_KEY_APP_KEY, null);
					String secret = prefs.getString(PREF_KEY_APP_SECRET, null);
					if (!StringUtil.isEmptyOrNull(key) && !StringUtil.isEmptyOrNull(secret)) {
						sAppKeyPair = new AppKeyPair(key, secret);
					}
				}
				ret = sAppKeyPair;
			}
		}
		return ret;
	}
	
	/**
	 * Any earlier session has c() called on it first so that two sessions are never left alive
	 * together.
	 */
	private void createSession() {
		if (null != mSession) {
			mSession.unlink();
		}

		mSession = new com.dropbox.client2.android.AndroidAuthSession(mAppKeyPair);
		mApi = new DropboxAPI<com.dropbox.client2.android.AndroidAuthSession>(mSession);
	}
	
	/**
	 * Also removes the stored access token, so the next DropboxSession built on this context
	 * starts signed out.
	 */
	public void close() {
		if (null != mSession) {
			mSession.unlink();
		}
		
		clearKeys();
		mSession = null;
		mApi = null;
	}

	/**
	 * Creates a new session and starts the OAuth 2 authentication
	 * if not authorized yet.
	 */
	public void startAuth(Context context) {
		// Does nothing once authorized, so an existing session and token are never replaced by a
		// new login.
		if (null != context && !isAuthed()) {
			createSession();

			mSession.startOAuth2Authentication(context);
		}
	}

	/**
	 *
	 * @return If the authentication is successful, it returns true,
	 * 		   otherwise it returns false!
	 */
	public boolean endAuth() {
		boolean authed = false;
		if (null != mSession) {
			if (mSession.authenticationSuccessful()) {
				// MANDATORY call to complete auth.
				// Sets the access token on the session
				try {
					// Throws IllegalStateException if the flow did not finish; that case is
					// reported as false and nothing is stored.
					mSession.finishAuthentication();
					storeAuth();
					authed = true;
				} catch (IllegalStateException e) {
					authed = false;
				}
			} else {
				authed = false;
			}
			// Stays unchanged when there is no session at all.
			mSuccess = authed;
		}

		return authed;
	}

	public boolean isAuthed() {
		if (null == mSession) {
			return false;
		}

		return mSession.isLinked();
	}

	public void loadAuth() {
		if (null != mSession) {
			SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
			String key = prefs.getString(ACCESS_KEY_NAME, null);
			String secret = prefs.getString(ACCESS_SECRET_NAME, null);
			if ((key != null && secret != null)
					&& !(0 == key.length() || 0 == secret.length())) {
				// "oauth2:" is the marker storeAuth writes as the key for an OAuth 2 token; any
				// other key is read as an OAuth 1 token pair.
				if (key.equals("oauth2:")) {
					// If the key is set to "oauth2:", then we can assume the token is for OAuth 2.
					mSession.setOAuth2AccessToken(secret);
				}
				else {
					// Still support using old OAuth 1 tokens.
					mSession.setAccessTokenPair(new AccessTokenPair(key, secret));
				}
			}
		}
	}

	/**
	 * Stores the key & secret that were accessed for a user, so that
	 * they don't have to log in next time.
	 */
	public void storeAuth() {
		// Store the OAuth 2 access token, if there is one.
		String oauth2AccessToken = mSession.getOAuth2AccessToken();
		// The OAuth 2 token is written ahead of an OAuth 1 pair, and when it exists nothing else
		// is stored.
		if (oauth2AccessToken != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putString(ACCESS_KEY_NAME, "oauth2:");
			edit.putString(ACCESS_SECRET_NAME, oauth2AccessToken);
			edit.commit();
			return;
		}
		// Store the OAuth 1 access token, if there is one.
		AccessTokenPair oauth1AccessToken = mSession.getAccessTokenPair();
		if (oauth1AccessToken != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putString(ACCESS_KEY_NAME, oauth1AccessToken.key);
			edit.putString(ACCESS_SECRET_NAME, oauth1AccessToken.secret);
			edit.commit();
			return;
		}
	}

	/**
	 * Removes the stored access keys.
	 */
	public void clearKeys() {
		SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.remove(ACCESS_KEY_NAME);
		edit.remove(ACCESS_SECRET_NAME);
		edit.commit();
	}

	public DropboxAPI.Entry metadata(
			String path, int fileLimit, String hash, boolean list,
			String rev) throws com.dropbox.client2.exception.DropboxException{
		// A null mApi means no session was ever made; this is reported apart from a session that
		// exists but is not authorized.
		if (null != mApi) {
			if (isAuthed()) {
				return mApi.metadata(path, fileLimit, hash, list, rev);
			} else {
				throw new com.dropbox.client2.exception.DropboxException("It had not authorized!");
			}
		} else {
			throw new com.dropbox.client2.exception.DropboxException("Internal Error!");
		}

	}

	/**
	 * Downloads the file at the given path and revision into the output stream.
	 *
	 * An exception is thrown when there is no session or it is not authorized,
	 * or when the download fails.
	 */
	public DropboxAPI.DropboxFileInfo getFile(
			String path, String rev, OutputStream os, com.dropbox.client2.ProgressListener listener)
			throws com.dropbox.client2.exception.DropboxException {
		if (null != mApi) {
			if (isAuthed()) {
				return mApi.getFile(path, rev, os, listener);
			} else {
				throw new com.dropbox.client2.exception.DropboxException("It had not authorized!");
			}
		} else {
			throw new com.dropbox.client2.exception.DropboxException("Internal Error!");
		}
	}
}
