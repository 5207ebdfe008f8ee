package com.belrozo.videobox.dropbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.dropbox.client2.exception.DropboxSSLException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.session.AppKeyPair;
import com.belrozo.cmmlib.AppUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.ZMAsyncTask;

/**
 * Wraps a DropboxSession and runs directory listings and downloads as async tasks, reporting
 * results to a single DropboxListener.
 */
public class Dropbox {
	private DropboxSession mSdkSession;
	private static final String TAG = Dropbox.class.getSimpleName();
	private ArrayList<AsyncLoadDir> mDirAsyncLoader = new ArrayList<Dropbox.AsyncLoadDir>();
	private ArrayList<AsyncFileDownload> mAsyncFileDownloads = new ArrayList<Dropbox.AsyncFileDownload>();
	private DropboxListener mListener = null;
	private boolean mbHasLogin = false;
	private DropboxChangeListener mChangeListener = null;
	private static final String ACTION_AUTHENTICATE_V2 = "com.dropbox.android.AUTHENTICATE_V2";
	/**
	 * Signatures the installed Dropbox app must carry, compared with Signature.toCharsString();
	 * matching is exact string equality.
	 */
	private static final String[] DROPBOX_APP_SIGNATURES = new String[] {
			"308202223082018b02044bd207bd300d06092a864886f70d01010405003058310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130744726f70626f783112301006035504031309546f6d204d65796572301e170d3130303432333230343930315a170d3430303431353230343930315a3058310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130744726f70626f783112301006035504031309546f6d204d6579657230819f300d06092a864886f70d010101050003818d0030818902818100ac1595d0ab278a9577f0ca5a14144f96eccde75f5616f36172c562fab0e98c48ad7d64f1091c6cc11ce084a4313d522f899378d312e112a748827545146a779defa7c31d8c00c2ed73135802f6952f59798579859e0214d4e9c0554b53b26032a4d2dfc2f62540d776df2ea70e2a6152945fb53fef5bac5344251595b729d4810203010001300d06092a864886f70d01010405000381810055c425d94d036153203dc0bbeb3516f94563b102fff39c3d4ed91278db24fc4424a244c2e59f03bbfea59404512b8bf74662f2a32e37eafa2ac904c31f99cfc21c9ff375c977c432d3b6ec22776f28767d0f292144884538c3d5669b568e4254e4ed75d9054f75229ac9d4ccd0b7c3c74a34f07b7657083b2aa76225c0c56ffc", // retail
			"308201e53082014ea00302010202044e17e115300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3131303730393035303331375a170d3431303730313035303331375a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d003081890281810096759fe5abea6a0757039b92adc68d672efa84732c3f959408e12efa264545c61f23141026a6d01eceeeaa13ec7087087e5894a3363da8bf5c69ed93657a6890738a80998e4ca22dc94848f30e2d0e1890000ae2cddf543b20c0c3828deca6c7944b5ecd21a9d18c988b2b3e54517dafbc34b48e801bb1321e0fa49e4d575d7f0203010001300d06092a864886f70d0101050500038181002b6d4b65bcfa6ec7bac97ae6d878064d47b3f9f8da654995b8ef4c385bc4fbfbb7a987f60783ef0348760c0708acd4b7e63f0235c35a4fbcd5ec41b3b4cb295feaa7d5c27fa562a02562b7e1f4776b85147be3e295714986c4a9a07183f48ea09ae4d3ea31b88d0016c65b93526b9c45f2967c3d28dee1aff5a5b29b9c2c8639" // debug
	};

	public Dropbox(Context context, DropboxChangeListener l) {
		mListener = null;
		mChangeListener = l;

		// If session creation fails, mSdkSession stays null; the background tasks and the session
		// calls below check for that.
		try {
			mSdkSession = new DropboxSession(context);
		} catch (Throwable t) {
		}
	}

	/** 
	 * @param context
	 * @param APP_KEY Your Dropbox developer's key.
	 * @param APP_SECRET Your Dropbox developer's secret.
	 * @return
	 */
	public static boolean setAppKeyPair(Context context, final String APP_KEY, final String APP_SECRET) {
		boolean bSuccess = false;
		try {
			bSuccess = DropboxSession.setAppKeyPair(context, APP_KEY, APP_SECRET);
		} catch (Throwable t) {
		}

		return bSuccess;
	}

	/** 
	 * Get the app key/secrets.
	 * @param context
	 * @return
	 */
	public static AppKeyPair getAppKeyPair(Context context) {
		AppKeyPair keyPair = null;
		try {
			keyPair = DropboxSession.getAppKeyPair(context);
		} catch (Throwable t) {
		}
		return keyPair;
	}

	public void setListener(DropboxListener l) {
		mListener = l;
	}

	/** 
	 * Login the dropbox,you should login dropbox before other operations.
	 * @param context
	 */
	public void login(Context context) {
		// The flag records only that login was requested, not that authorization succeeded; use
		// isAuthorized() for that.
		mbHasLogin = true;
		if (mSdkSession != null) {
			mSdkSession.startAuth(context);
		}
	}

	/** 
	 * Logout the dropbox.
	 */
	public void logout() {
		mbHasLogin = false;
		if (mSdkSession != null) {
			mSdkSession.close();
		}
		// Notifies the manager, which drops its reference so the next getDropbox() builds a new
		// instance.
		mChangeListener.onLogout(this);
	}

	/** 
	 * Refresh the authorized status.
	 */
	public void refreshAuthStatus() {
		if (mSdkSession != null) {
			mSdkSession.endAuth();
		}
	}

	/**
	 * 
	 * @return Whether login() has been called.
	 */
	public boolean hasLogin() {
		return mbHasLogin;
	}

	public boolean isAuthorized() {
		return mSdkSession != null && mSdkSession.isAuthed();
	}

	/**
	 * Load all contents of the specified folder<br>
	 * this method does not return the result immediately,you must implement the DropboxListener,<br>
	 * then invoke the {@link #setListener(DropboxListener) setListener}().<br> 
	 * @param dir
	 * @return Invoke result.
	 */
	public boolean loadDir(final String dir) {
		boolean bSucc = false;
		// Needs an authorized session and a non-empty path; otherwise nothing is queued and false
		// is returned.
		if (isAuthorized() && dir != null && dir.length() > 0) {
			asyncLoadDir(dir);
			bSucc = true;
		}
		return bSucc;
	}

	/** 
	 * Cancel all pending asynchronous operations.
	 * @return Invoke result.
	 */
	public boolean cancel() {
		// Cancels every pending task and forgets it, so onPostExecute of a cancelled task finds
		// nothing to remove.
		if (mDirAsyncLoader.size() > 0) {
			for (AsyncLoadDir d : mDirAsyncLoader) {
				d.cancel(true);
			}
			mDirAsyncLoader.clear();
		}

		if (mAsyncFileDownloads.size() > 0) {
			for (AsyncFileDownload f : mAsyncFileDownloads) {
				f.cancel(true);
			}
			mAsyncFileDownloads.clear();
		}
		return true;
	}

	/** 
	 * Downloading the file to local with the specified path.<br>
	 * this method does not return the result immediately,you must implement the DropboxListener,<br>
	 * then invoke the {@link #setListener(DropboxListener) setListener}().<br> 
	 * @param remotePath
	 * @param localPath
	 * @return Invoke result.
	 */
	public boolean loadFile(final String remotePath, final String localPath) {
		boolean bSucc = false;

		// The download goes to a cache path derived from both paths, not to localPath itself; an
		// empty result aborts with false.
		String cacheFilePath = AppUtil.getShareCachePathByExtension(localPath, remotePath);
		if (!StringUtil.isEmptyOrNull(cacheFilePath)) {
			final AsyncFileDownload f = new AsyncFileDownload(remotePath, cacheFilePath);
			mAsyncFileDownloads.add(f);
			f.execute(new Void[] {});
			bSucc = true;
		}
		return bSucc;
	}

	private void asyncLoadDir(final String dir) {
		final AsyncLoadDir a = new AsyncLoadDir(dir);
		mDirAsyncLoader.add(a);
		a.execute(new Void[] {});
	}

	protected String checkDir(final String dir) {
		if (dir == null || dir.equals("")) {
			return "/";
		}
		return dir;
	}

	/**
	 * Maps SDK exceptions to DropboxResult; HTTP status 400 and unknown codes fall back to
	 * INTERNAL_ERR, and 302 is treated like 404.
	 */
	private DropboxResult parseDropboxException(final com.dropbox.client2.exception.DropboxException e) {
		DropboxResult ret = DropboxResult.INTERNAL_ERR;
		if (e == null) {
			return ret;
		}
		if (e instanceof DropboxSSLException) {
			ret = DropboxResult.SSL_EXCEPTION;
		} else if (e instanceof DropboxUnlinkedException) {
			ret = DropboxResult.UNLINKED;
		} else if (e instanceof DropboxServerException) {
			switch (((DropboxServerException) e).error) {
				case 401:
					ret = DropboxResult.UNAUTHORIZED;
					break;
				case 507:
					ret = DropboxResult.INSUFFICIENT_STORAGE;
					break;
				case 406:
					ret = DropboxResult.NOT_ACCEPTABLE;
					break;
				case 400:
					ret = DropboxResult.INTERNAL_ERR;
					break;
				case 404:
				case 302:
					ret = DropboxResult.NOT_FOUND;
					break;
				case 500:
				case 502:
				case 503:
					ret = DropboxResult.SERVICE_UNAVAILABLE;
					break;
				default:
					break;
			}
		} else if (e instanceof com.dropbox.client2.exception.DropboxIOException) {
			ret = DropboxResult.IO_EXCEPTION;
		}
		return ret;
	}

	public static boolean isDropboxLoginSupported(Context context) {
		// Login is possible if a browser can open the Dropbox site or the official app is
		// installed.
		return canAuthViaBrowser(context) || hasDropboxApp(context);
	}

	private static boolean canAuthViaBrowser(Context context) {
		boolean bCanAuthViaBrowser = false;
		final PackageManager pm = context.getPackageManager();
		if (pm != null) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dropbox.com:443"));
			final List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resInfos != null && resInfos.size() > 0) {
				bCanAuthViaBrowser = true;
			}
		}
		return bCanAuthViaBrowser;
	}

	private static boolean hasDropboxApp(Context context) {
		boolean hasDropboxApp = false;
		final PackageManager pm = context.getPackageManager();
		final Intent authIntent = new Intent();
		authIntent.setPackage("com.dropbox.android");
		authIntent.setAction(ACTION_AUTHENTICATE_V2);

		final List<ResolveInfo> resInfos = pm.queryIntentActivities(authIntent, 0 /* no flags needed */);

		// Exactly one handler must answer the auth action, so an ambiguous chooser is never used.
		if (resInfos != null && 1 == resInfos.size()) {
			ResolveInfo resInfo = pm.resolveActivity(authIntent, 0 /* no flags needed */);
			if (resInfo != null) {
				PackageInfo packageInfo = null;
				try {
					packageInfo = pm.getPackageInfo(resInfo.activityInfo.packageName, PackageManager.GET_SIGNATURES);
				} catch (PackageManager.NameNotFoundException e) {
					return hasDropboxApp;
				}
				// Accept the app only if one of its signatures equals a known one; a same-named
				// package signed otherwise is rejected.
				for (Signature signature : packageInfo.signatures) {
					for (String validSignature : DROPBOX_APP_SIGNATURES) {
						if (validSignature.equals(signature.toCharsString())) {
							// found a matching app signature
							return true;
						}
					}
				}
			}
		}
		return hasDropboxApp;
	}

	private class AsyncLoadDir extends ZMAsyncTask<Void, Long, DropboxResult> {

		/**
		 * Set by onCancelled and checked before and after the blocking call, so a cancel
		 * mid-request still yields CANCELED.
		 */
		private boolean mCanceled = false;
		private String mDir;

		private ArrayList<Entry> mFileEntries = new ArrayList<Entry>();

		public AsyncLoadDir(final String dir) {
			mDir = dir;
			// A null or empty path becomes "/", the root folder.
			mDir = checkDir(mDir);
		}

		@Override
		protected void onCancelled() {
			mCanceled = true;
		}

		@Override
		protected DropboxResult doInBackground(Void... params) {
			DropboxResult ret = DropboxResult.OK;
			if (mCanceled) {
				ret = DropboxResult.CANCELED;
			} else if (mSdkSession == null) {
				ret = DropboxResult.INTERNAL_ERR;
			} else {

				mFileEntries.clear();
				try {
					// Lists up to 1000 entries; a null result or one whose flag d is false counts
					// as INTERNAL_ERR.
					Entry entryLst = mSdkSession.metadata(mDir, 1000, null, true, null);
					if (entryLst == null || !entryLst.isDir) {
						return DropboxResult.INTERNAL_ERR;
					} else {
						if (entryLst.contents != null) {
							mFileEntries.addAll(entryLst.contents);
						}
					}
				} catch (final com.dropbox.client2.exception.DropboxException e) {
					return parseDropboxException(e);
				}

				if (mCanceled) {
					ret = DropboxResult.CANCELED;
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(DropboxResult result) {
			// The listener is read at delivery time, so setListener() changes which listener gets
			// results already in flight.
			if (mListener != null) {
				mListener.onLoadDir(result, mDir, mFileEntries);
			}
			// Removes the finished task from the pending list; cancel() may have cleared it
			// already.
			if (mDirAsyncLoader.contains(this)) {
				mDirAsyncLoader.remove(this);
			}

		}
	}

	private class AsyncFileDownload extends ZMAsyncTask<Void, Long, DropboxResult> {

		private boolean mCanceled = false;
		private String mOutPath;

		private String mPath;

		public AsyncFileDownload(String path, String outPath) {
			mOutPath = outPath;
			mPath = path;
		}

		@Override
		protected DropboxResult doInBackground(Void... params) {
			DropboxResult ret = DropboxResult.OK;

			OutputStream fileWriter = null;
			if (mSdkSession == null || mOutPath == null || mPath == null || mPath.length() <= 0) {
				ret = DropboxResult.INTERNAL_ERR;
			} else {
				if (mCanceled) {
					ret = DropboxResult.CANCELED;
				} else {
					try {
						// Opening the stream truncates any existing file at mOutPath before the
						// download starts.
						fileWriter = new FileOutputStream(mOutPath);
						mSdkSession.getFile(mPath, null, fileWriter, mProgressListener);
					} catch (FileNotFoundException e) {
						return DropboxResult.INTERNAL_ERR;
					} catch (com.dropbox.client2.exception.DropboxException e) {
						return parseDropboxException(e);
					} finally {
						// The stream is closed on every path, including errors, so a failed
						// download may leave a partial file.
						try {
							if (fileWriter != null) {
								fileWriter.close();
							}
						} catch (IOException e) {
						}
					}

					if (mCanceled) {
						ret = DropboxResult.CANCELED;
					}
				}
			}
			return ret;
		}

		@Override
		protected void onCancelled() {
			mCanceled = true;
		}

		/**
		 * The SDK reports byte counts here on the download thread; publishProgress forwards them
		 * to onProgressUpdate.
		 */
		private ProgressListener mProgressListener = new ProgressListener() {
			@Override
			public void onProgress(long progress, long total) {
				publishProgress(progress, total);
			}
		};

		@Override
		protected void onProgressUpdate(Long... values) {
			// values is always (progress, total), in the order publishProgress sends them.
			long progress = values[0];
			long total = values[1];
			if (mListener != null) {
				mListener.onLoadFileProgress(progress, total);
			}
		}

		@Override
		protected void onPostExecute(DropboxResult result) {

			if (mListener != null) {
				mListener.onLoadFile(result, mPath, mOutPath);
			}
			if (mAsyncFileDownloads.contains(this)) {
				mAsyncFileDownloads.remove(this);
			}
		}
	}

	/** 
	 * The Dropbox Event Listener.<br>
	 * You should implement this listener and register it to this instance <br>
	 * by invoke the {@link Dropbox#setListener Dropbox.setListener}().
	 * @see Dropbox#setListener
	 */
	public interface DropboxListener {
		/** 
		 * Callback when loaded a folder by invoke the {@link Dropbox#loadDir Dropbox.loadDir}().
		 * @see Dropbox#loadDir 
		 * @param result Invoke result.It is DropboxResult.OK if successed.
		 * @param dir The loaded directory path
		 * @param fileEntries All contents of the loaded folder
		 */
		public void onLoadDir(DropboxResult result, String dir, List<Entry> fileEntries);

		/** 
		 * Callback when loaded a file by invoke the {@link Dropbox#loadFile Dropbox.loadFile}().
		 * @see Dropbox#loadFile 
		 * @param result Invoke result.It is DropboxResult.OK if successed.
		 * @param path The remote path of the loaded file.
		 * @param outPath The local path of the loaded file.
		 */
		public void onLoadFile(DropboxResult result, String path, String outPath);

		/** 
		 * Callback many times to report how many bytes have been downloaded when loadFile() is running.
		 * @see DropboxListener#onLoadFile onLoadFile()
		 * @param progress How many bytes have been downloaded from the server.
		 * @param total Total bytes of the File.
		 */
		public void onLoadFileProgress(long progress, long total);
	}

	public interface DropboxChangeListener {
		void onLogout(Dropbox d);
	}
}
