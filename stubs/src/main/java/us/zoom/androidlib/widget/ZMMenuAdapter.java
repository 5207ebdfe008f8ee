package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.widget.ZMMenuAdapter: a list of menu items,
 * each shown as a row with its label.
 */
public class ZMMenuAdapter<T extends ZMSimpleMenuItem> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mItems = new ArrayList<T>();

    /** The flag (a layout option of the SDK's menu) is not used here. */
    public ZMMenuAdapter(Context context, boolean flag) {
        mContext = context;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(mItems.get(position).toString());
        return view;
    }
}
