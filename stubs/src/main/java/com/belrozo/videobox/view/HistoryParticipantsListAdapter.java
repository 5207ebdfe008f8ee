package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.view.HistoryParticipantsListAdapter: the
 * participants of a past meeting, each row drawn by its item with the background for its place in
 * the group.
 */
public class HistoryParticipantsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<HistoryParticipantItem> mItems = new ArrayList<HistoryParticipantItem>();

    public HistoryParticipantsListAdapter(Context context) {
        mContext = context;
    }

    public void addItem(HistoryParticipantItem item) {
        mItems.add(item);
    }

    public void clear() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int posType;
        if (mItems.size() == 1) {
            posType = HistoryParticipantItem.POS_SINGLE_ITEM;
        } else if (position == 0) {
            posType = HistoryParticipantItem.POS_FIRST;
        } else if (position == mItems.size() - 1) {
            posType = HistoryParticipantItem.POS_LAST;
        } else {
            posType = HistoryParticipantItem.POS_CENTER;
        }
        return mItems.get(position).getView(mContext, convertView, posType);
    }
}
