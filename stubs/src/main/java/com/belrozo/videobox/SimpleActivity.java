package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.SimpleActivity: a screen that shows the
 * fragment named in its intent (extra "fragmentClass"), with the arguments in extra "fragmentArgs".
 */
public class SimpleActivity extends ZMActivity {

    public static final String ARG_FRAGMENT_CLASS = "fragmentClass";
    public static final String ARG_FRAGMENT_ARGS = "fragmentArgs";

    public static void show(Activity activity, String fragmentClass, Bundle args, int requestCode) {
        activity.startActivityForResult(intent(activity, fragmentClass, args), requestCode);
    }

    /** The flag (a display option of the SDK's screen) is not used here. */
    public static void show(Activity activity, String fragmentClass, Bundle args, int requestCode, boolean flag) {
        show(activity, fragmentClass, args, requestCode);
    }

    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), fragmentClass, args), requestCode);
    }

    /** The flag (a display option of the SDK's screen) is not used here. */
    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode, boolean flag) {
        show(fragment, fragmentClass, args, requestCode);
    }

    private static Intent intent(Activity activity, String fragmentClass, Bundle args) {
        Intent intent = new Intent(activity, SimpleActivity.class);
        intent.putExtra(ARG_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(ARG_FRAGMENT_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(ARG_FRAGMENT_CLASS),
                    getIntent().getBundleExtra(ARG_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
