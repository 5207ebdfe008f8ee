/*
 * Holds page results as maps and renders each one as a row. A row shows a fixed study-method icon,
 * the map's title and a twelve-character plain-text preview of its HTML shareContent.
 * StudyMethodListActivity calls setData for a fresh page and addData for the next page. When a row
 * is tapped, the activity reads it back with getPositionMap.
 */
package com.talrorel.student.xxjx.studentBag.learnMethod;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;

import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StudyMethodListAdapter extends BaseAdapter {

    /**
     * Null until the first setData or addData, and getCount treats null as zero rows. The list is
     * stored by reference, so addData appends into the list object that was first passed in.
     */
    private List<Map<String, Object>> list;
    private Activity context;

    public StudyMethodListAdapter(Activity mContext) {
        this.context = mContext;
    }

    public void setData(List<Map<String, Object>> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }

    /**
     * With no list yet, the incoming list is adopted as it is; otherwise its rows are appended to
     * the current list.
     */
    public void addData(List<Map<String, Object>> mList) {
        if (this.list == null) {
            setData(mList);
        } else {
            this.list.addAll(mList);
            notifyDataSetChanged();
        }
    }

    public Map<String, Object> getPositionMap(int position) {
        return this.list.get(position);
    }

    /**
     * Removes one row and redraws; rows after it shift down by one position.
     */
    public void deleteMapForPosition(int position) {
        this.list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_studymethod_vender, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentManager.getInstance().imageLoader.displayImage("drawable://" + R.mipmap.ic_study_method, holder.imageInfo);
        // Prefixing with an empty string turns a missing title into the text "null" instead of
        // failing.
        holder.title.setText("" + list.get(position).get("title"));
        String webText = list.get(position).get("shareContent").toString();
        Document doc = Jsoup.parse(webText);
        Element body = doc.body();
        // All whitespace is removed, so "a b c" becomes "abc". Text of 12 or more characters is
        // then cut to its first 12 plus "...", and shorter text is shown whole.
        String bodyText = body.text().replaceAll("\\s?", "");
        if (bodyText != null && bodyText.length() >= 12) {
            holder.content.setText(bodyText.substring(0, 12) + "...");
        } else if (bodyText != null && bodyText.length() < 12) {
            holder.content.setText(bodyText);
        } else {
            holder.content.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        public CircularImage imageInfo;
    }
}
