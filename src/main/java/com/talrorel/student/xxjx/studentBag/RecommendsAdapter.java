/*
 * Feeds a list of LearnMethodData items into list rows. Each row shows a fixed study-method icon,
 * the item's title and a short plain-text abstract. refreshRecommendsData swaps the whole backing
 * list and tells the attached view to redraw. getView then reads items by position, strips HTML
 * from the share content with Jsoup and cuts the text to twelve characters.
 */
package com.talrorel.student.xxjx.studentBag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.LearnMethodData;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Information: 学习方法推荐adapter
 */
public class RecommendsAdapter extends BaseAdapter {

    /**
     * The adapter's own list: refreshRecommendsData copies element references into it, so adding
     * to or removing from the caller's list later does not change the rows.
     */
    private List<LearnMethodData> recommendData = new ArrayList<LearnMethodData>();

    public Context context;

    public RecommendsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding, so the new data replaces the old rather than appending to it; an empty
     * list leaves zero rows.
     */
    public void refreshRecommendsData(List<LearnMethodData> refreshList) {
        recommendData.clear();
        recommendData.addAll(refreshList);
        notifyDataSetChanged();
    }

    public LearnMethodData getPositionData(int position) {
        return recommendData.get(position);
    }

    @Override
    public int getCount() {
        return recommendData.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its three child views only for a new row; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_recommends_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.recommendTitle);
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            holder.webAbstract = (TextView) convertView.findViewById(R.id.webAbstract);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LearnMethodData learnMethodData = (LearnMethodData) getItem(position);
        StudentManager.getInstance().imageLoader.displayImage("drawable://" + R.mipmap.ic_study_method, holder.imageInfo);
        holder.name.setText(learnMethodData.getTitle());
        String webText = learnMethodData.getShareContent();
        Document doc = Jsoup.parse(webText);
        Element body = doc.body();
        // The pattern matches at most one whitespace character at each position, so replaceAll
        // removes every whitespace character; for example "a b\nc" becomes "abc".
        String bodyText = body.text().replaceAll("\\s?", "");
        // Text of 12 or more characters keeps its first 12 plus "...", so a 20-character body
        // shows 12 characters and the ellipsis; shorter text is shown whole.
        if (bodyText != null && bodyText.length() >= 12) {
            holder.webAbstract.setText(bodyText.substring(0, 12) + "...");
        } else if (bodyText != null && bodyText.length() < 12) {
            holder.webAbstract.setText(bodyText);
        } else {
            holder.webAbstract.setText("");
        }
        return convertView;

    }

    public class ViewHolder {
        public TextView name;
        public CircularImage imageInfo;
        public TextView webAbstract;
    }

}
