package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for RongCloud IM 2.x kit's io.rong.imkit.fragment.ConversationFragment, the body of the app's
 * conversation screen. It reads the conversation from the activity's rong://<package>/conversation/<type>
 * ?targetId= link and shows the "+" panel's plugins the app registered for that type
 * (RongIM.resetInputExtensionProvider), each by its obtainPluginTitle. A tap hands the plugin this
 * conversation and this fragment, then calls its onPluginClick; the result of the activity it starts goes
 * back to its onActivityResult. No message list, no input box, no sending: there is no IM server.
 */
public class ConversationFragment extends Fragment {

    private InputProvider.ExtendProvider clicked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        final Conversation conversation = new Conversation(
                Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US)), uri.getQueryParameter("targetId"));
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        InputProvider.ExtendProvider[] providers = RongIM.getInstance().getInputExtensionProviders(conversation.getConversationType());
        for (final InputProvider.ExtendProvider provider : providers == null ? new InputProvider.ExtendProvider[0] : providers) {
            Button plugin = new Button(getActivity());
            plugin.setText(provider.obtainPluginTitle(getActivity()));
            plugin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked = provider;
                    provider.onAttached(ConversationFragment.this);
                    provider.setCurrentConversation(conversation);
                    provider.onPluginClick(v);
                }
            });
            panel.addView(plugin);
        }
        return panel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (clicked != null) {
            clicked.onActivityResult(requestCode, resultCode, data);
        }
    }
}
