package com.belrozo.videobox.fragment;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.fragment.PMIEditFragment (editing the
 * personal meeting ID on the meeting server). The signed-out client has none: it shows nothing.
 */
public class PMIEditFragment extends ZMDialogFragment {
}
