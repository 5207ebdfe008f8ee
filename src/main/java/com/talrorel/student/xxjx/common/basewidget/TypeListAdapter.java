/*
 * Backs a ListView with a String array, one row per element, each rendered from item_type_xxjx
 * with the element in its name TextView. setData swaps the array and calls notifyDataSetChanged so
 * the list redraws. Until setData is called, getCount is 0. getView reuses recycled rows through
 * an ItemViewHolder stored in each view's tag.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

/**
 * 标签适配器
 * @ClassName: TypeListAdapter
 * @Description: 标签适配器
 */
public class TypeListAdapter extends BaseAdapter {


    // 上下文　对象
    private Context context;

    // 要显示的数据集合
    private String[] data;

    public TypeListAdapter(Context context) {
        this.context = context;

    }

    /**
     * 设置数据
     * @param data
     */
    public void setData(String[] data ) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     * @param index
     */
    public String getDataItem(int index) {
        // No bounds or null check: index must lie in 0..getCount()-1 after setData.
        return data[index];
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            // Inflated with a null parent, so the row root's layout params are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_type_xxjx, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            // Recycled row: the holder saved through setTag avoids repeating findViewById.
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.nameText.setText(data[position]);
        return convertView;
    }

    /**
     * ViewHolder相当于缓存,减少不必要位置的等待时间
     * @ClassName: ItemViewHolder
     */
    class ItemViewHolder {
        TextView nameText;

    }

}
