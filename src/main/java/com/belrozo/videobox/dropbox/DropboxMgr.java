/*
 * Keeps one shared, lazily built Dropbox behind a synchronized singleton. Each Dropbox it builds
 * uses the first context it was given. A logout, direct or through release, drops that Dropbox, so
 * the next getDropbox call builds a fresh one.
 */
package com.belrozo.videobox.dropbox;

import android.content.Context;

public class DropboxMgr implements Dropbox.DropboxChangeListener {
	
	private static DropboxMgr INSTANCE = null;
	private Context mApplicationContext;
	private Dropbox mDropbox;

	public synchronized static DropboxMgr getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DropboxMgr();
		}
		return INSTANCE;
	}
	
	public synchronized static void release() {
		if (INSTANCE != null) {
			// logout calls back into onLogout, which clears mDropbox before the singleton itself
			// is dropped.
			INSTANCE.close();
			INSTANCE = null;
		}
	}

	private void close() {
		if (mDropbox != null) {
			mDropbox.logout();
		}
	}

	public synchronized static DropboxMgr getInstance(Context applicationContext) {
		if (INSTANCE == null) {
			INSTANCE = new DropboxMgr();
		}
		INSTANCE.setApplicationContext(applicationContext);
		return INSTANCE;
	}
	
	public void setApplicationContext(Context aContext) {
		// Later contexts never replace the first one.
		if (mApplicationContext == null) {
			mApplicationContext = aContext;
		}
	}
	
	public Dropbox getDropbox() {
		if (mDropbox == null) {
			mDropbox = new Dropbox(mApplicationContext, this);
		}
		return mDropbox;
	}

	@Override
	public void onLogout(Dropbox d) {
		// A logout from any other Dropbox leaves the current one in place.
		if (mDropbox == d) {
			mDropbox = null;
		}
	}
}
