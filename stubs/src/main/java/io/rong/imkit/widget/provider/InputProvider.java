package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for RongCloud IM 2.x kit's io.rong.imkit.widget.provider.InputProvider with its
 * ExtendProvider, a plugin of the chat input panel. No conversation screen is shown through the
 * stand-in, so a plugin has no current conversation and no screen to start activities from.
 */
public class InputProvider {

    public abstract static class ExtendProvider {

        private final RongContext context;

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

        public Conversation getCurrentConversation() {
            return null;
        }

        public void startActivityForResult(Intent intent, int requestCode) {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
