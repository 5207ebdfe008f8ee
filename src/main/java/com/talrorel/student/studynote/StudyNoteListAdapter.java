/*
 * Binds a list of study-note maps to rows showing the teacherSubject, studentClassLocal and
 * studentTermLocal values. Tapping a row opens StudyPageListActivity with the note's id, and its
 * subject as the title. A long press covers the screen with a delete popup; its delete button asks
 * for confirmation and then passes the position and id to the host's deleteStudyNote, so the host
 * must be a StudyNoteListActivity. Callers replace the rows with setData or append to them with
 * addData, and both refresh the list.
 */
package com.talrorel.student.studynote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.student.R;

import java.util.List;
import java.util.Map;

public class StudyNoteListAdapter extends BaseAdapter {

    /**
     * Stays null until the first setData or addData; getCount reports zero then, but the other
     * accessors use it directly.
     */
    private List<Map<String, Object>> list;
    private Activity context;
    /**
     * The most recently shown delete popup; each long press replaces it, and both popup buttons
     * dismiss whichever one this holds.
     */
    private PopupWindow window;

    public StudyNoteListAdapter(Activity mContext) {
        context = mContext;
    }

    public void setData(List<Map<String, Object>> mList) {
        list = mList;
        notifyDataSetChanged();
    }

    /**
     * With no list yet, the given list itself is adopted; otherwise its entries are appended to
     * the stored list, which is the same object an earlier setData received, so that caller's list
     * grows too.
     */
    public void addData(List<Map<String, Object>> mList) {
        if (list == null) {
            setData(mList);
        } else {
            list.addAll(mList);
            notifyDataSetChanged();
        }
    }

    public Map<String, Object> getPositionMap(int position) {
        return list.get(position);
    }

    /**
     * Rows after the removed one shift down by one, so their positions change.
     */
    public void deleteMapForPosition(int position) {
        list.remove(position);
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
        // Ids are just positions, so they change after any delete or insert.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when none is recycled; the ViewHolder kept as the tag saves the
        // four lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_studynote, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.term = (TextView) convertView.findViewById(R.id.term);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set on every bind, not only on inflation, because a recycled row must act
        // on its new position, which the anonymous classes capture.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dialog_delete, null);

                Button btnDel = (Button) view.findViewById(R.id.del);
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("温馨提示");
                        builder.setMessage("是否确认删除");
                        // The positive button has no listener and only closes the dialog; deletion
                        // is wired to the negative button.
                        builder.setPositiveButton("取消", null);
                        // The id is turned into text by concatenation, so a missing id arrives as
                        // the string null.
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((StudyNoteListActivity) context).deleteStudyNote(position, list.get(position).get("id") + "");
                            }
                        });
                        builder.create().show();
                        // The popup is dismissed right after the dialog is shown, so only the
                        // confirmation dialog stays on screen.
                        if (window != null) {
                            window.dismiss();
                        }
                    }
                });

                Button btnCannel = (Button) view.findViewById(R.id.cannel);
                btnCannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (window != null) {
                            window.dismiss();
                        }
                    }
                });
                // The popup fills the screen and is anchored at the bottom, relative to the host
                // activity's view with id layout.
                window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setTouchable(true);
                window.showAtLocation(context.findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
                return true;
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudyPageListActivity.class);
                intent.putExtra("id", list.get(position).get("id") + "");
                intent.putExtra("title", list.get(position).get("teacherSubject") + "");
                context.startActivity(intent);
            }
        });
        // Concatenating with an empty string turns a missing value into the text null rather than
        // throwing.
        holder.type.setText(list.get(position).get("teacherSubject") + "");
        holder.grade.setText(list.get(position).get("studentClassLocal") + "");
        holder.term.setText(list.get(position).get("studentTermLocal") + "");
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView type;
        TextView grade;
        TextView term;
    }
}
