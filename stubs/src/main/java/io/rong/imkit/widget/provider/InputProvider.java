package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for RongCloud IM 2.x kit's io.rong.imkit.widget.provider.InputProvider with its
 * ExtendProvider, a plugin of the chat input panel. The stand-in's conversation fragment
 * (io.rong.imkit.fragment.ConversationFragment) gives a plugin its conversation and starts the plugin's
 * activities from itself; the result comes back to onActivityResult.
 */
public class InputProvider {

    public abstract static class ExtendProvider {

        private final RongContext context;
        private Conversation currentConversation;
        private Fragment currentFragment;

        public ExtendProvider(RongContext context) {
            this.context = context;
        }

        public RongContext getContext() {
            return context;
        }

        public Drawable obtainPluginDrawable(Context context) {
            return null;
        }

        public CharSequence obtainPluginTitle(Context context) {
            return null;
        }

        public void onPluginClick(View view) {
        }

        public void onAttached(Fragment fragment) {
            currentFragment = fragment;
        }

        public void setCurrentConversation(Conversation conversation) {
            currentConversation = conversation;
        }

        public Conversation getCurrentConversation() {
            return currentConversation;
        }

        public void startActivityForResult(Intent intent, int requestCode) {
            currentFragment.startActivityForResult(intent, requestCode);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
