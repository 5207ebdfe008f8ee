/*
 * Backs a list of mistake notebooks with one row per record map. Each map's "teacherSubject" picks
 * the row's background and icon, and its "studentClass", or the stored student's class when that
 * is blank, fills the grade text. Records come in through setData or addData, and
 * deleteMapForPosition drops a row from the backing list. Tapping a row opens
 * MistakePageListActivity with the record's id, subject, term and formatted class as string
 * extras. A long press shows a bottom popup whose delete button asks for confirmation and then
 * calls deleteNote on the host activity, which must be a MistakeNoteListActivity for that cast to
 * succeed.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.api.common.response.Student;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MistakeNoteAdapter extends BaseAdapter {
    private Activity activity;

    /**
     * setData keeps the caller's list itself, so the addAll in addData and the remove in
     * deleteMapForPosition change that same list object.
     */
    private List<Map<String, Object>> records;

    public MistakeNoteAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<Map<String, Object>> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * With no list yet, the incoming list becomes the backing list. Otherwise its items are
     * appended after the existing rows and the view is refreshed.
     */
    public void addData(List<Map<String, Object>> records) {
        if (this.records == null) {
            setData(records);
        } else {
            this.records.addAll(records);
            notifyDataSetChanged();
        }
    }

    public Map<String, Object> getMistakeAt(int i) {
        return records.get(i);
    }

    /**
     * The position must be a current row index, since List.remove(int) throws
     * IndexOutOfBoundsException otherwise; the refresh then shifts later rows up by one.
     */
    public void deleteMapForPosition(int position) {
        records.remove(position);


        notifyDataSetChanged();
    }
    /**
     * Needs setData or addData to have run first, because records is read here without the null
     * check that getCount has.
     */
    public int getSize(){
        return records.size();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so a row's id changes when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates item_mistakenote only when no recycled row is offered; the ViewHolder stored as
        // the tag spares the findViewById lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_mistakenote, null);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.term = (TextView) convertView.findViewById(R.id.term);
            holder.background = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.subjectIcon = (ImageView) convertView.findViewById(R.id.iv_subject);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both listeners are replaced on every bind, recycled rows included, so each one captures
        // the position this row shows now and not the one it was first built for.
        holder.layout.setOnLongClickListener(new LongPressDeleteListener(position));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MistakePageListActivity.class);
                // Values are turned into text by concatenation with "", so a missing key becomes
                // the extra "null" and not an absent extra.
                intent.putExtra("id", "" + records.get(position).get("id"));
                intent.putExtra("title", "" + records.get(position).get("teacherSubject"));
                intent.putExtra("teacherSubject", "" + records.get(position).get("teacherSubject"));
                intent.putExtra("studentTermLocal", "" + records.get(position).get("studentTermLocal"));

                // Starts empty, so when neither the record nor a stored student supplies a class,
                // the extra is an empty string.
                String claz = "";
                // A missing, null, empty or whitespace "studentClass" falls back to the stored
                // student's class.
                if (records.get(position).get("studentClass") == null
                        || StringUtils.isBlank("" + records.get(position).get("studentClass"))) {
                    Student student = UserInfoPreferences.getInstance().readStudent();
                    if (student!=null&&student.getStdntClass() != null) {
                        claz = "" + CommonUtils.formatStudentClass(student.getStdntClass());
                    }
                } else {
                    // A non-blank class must parse as an integer, for example "3" becomes 3 before
                    // formatting; any other text makes Integer.valueOf throw
                    // NumberFormatException.
                    claz = "" + CommonUtils.formatStudentClass(Integer.valueOf("" + records.get(position).get("studentClass")));
                }
                intent.putExtra("studentClassLocal", claz);
                activity.startActivity(intent);
            }
        });

        // Picks the background and icon by comparing the subject with nine subject names from
        // string resources. The first match wins, and a subject matching none of them gets the
        // miscellaneous pair. "teacherSubject" must be non-null, because equals is called on it.
        int bgRes = 0;
        int iconRes = 0;

        if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.chinese))) {
            bgRes = R.drawable.bg_subject_chinese;
            iconRes = R.drawable.icon_chinese;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.mathematics))) {
            bgRes = R.drawable.bg_subject_mathematics;
            iconRes = R.drawable.icon_mathematics;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.foreign))) {
            bgRes = R.drawable.bg_subject_english;
            iconRes = R.drawable.icon_english;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.physics))) {
            bgRes = R.drawable.bg_subject_physics;
            iconRes = R.drawable.icon_physics;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.chemistry))) {
            bgRes = R.drawable.bg_subject_chemistry;
            iconRes = R.drawable.icon_chemistry;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.biology))) {
            bgRes = R.drawable.bg_subject_biologic;
            iconRes = R.drawable.icon_biologic;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.history))) {
            bgRes = R.drawable.bg_subject_history;
            iconRes = R.drawable.icon_history;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.politics))) {
            bgRes = R.drawable.bg_subject_politics;
            iconRes = R.drawable.icon_politics;
        } else if (records.get(position).get("teacherSubject").equals(StudentApplication.getInstance().getResources().getString(R.string.geography))) {
            bgRes = R.drawable.bg_subject_geography;
            iconRes = R.drawable.icon_geography;
        } else {
            bgRes = R.drawable.bg_subject_miscellaneous;
            iconRes = R.drawable.icon_miscellaneous;
        }
        holder.background.setImageResource(bgRes);
        holder.subjectIcon.setImageResource(iconRes);


        // The subject text is shown as stored, independent of which drawable branch matched.
        holder.type.setText("" + records.get(position).get("teacherSubject"));

        // Uses the same class fallback as the click handler to choose the grade text; when neither
        // source has a class, setText is not called.
        if (records.get(position).get("studentClass") == null
                || StringUtils.isBlank("" + records.get(position).get("studentClass"))) {
            Student student = UserInfoPreferences.getInstance().readStudent();
            if (student!=null&&student.getStdntClass() != null) {
                holder.grade.setText("" + CommonUtils.formatStudentClass(student.getStdntClass()));
            }
        } else {
            holder.grade.setText("" + CommonUtils.formatStudentClass(Integer.valueOf("" + records.get(position).get("studentClass"))));
        }
        holder.term.setText("" + records.get(position).get("studentTermLocal"));

        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip the lookups.
     */
    class ViewHolder {
        LinearLayout layout;
        TextView type;
        TextView grade;
        TextView term;
        ImageView background;
        ImageView subjectIcon;
    }


    /**
     * A new listener is made on every bind, so its popup is built on its own first long press and
     * reused only by later long presses on that same listener.
     */
    class LongPressDeleteListener implements View.OnLongClickListener {
        private PopupWindow popup;
        private int position;

        public LongPressDeleteListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            View v_del = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);
            Button del = (Button) v_del.findViewById(R.id.del);
            Button cannel = (Button) v_del.findViewById(R.id.cannel);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle supplies the confirm dialog's title, message and left and right
                    // button labels; only the left button leads to a deletion.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "温馨提示");
                    bundle.putString("message", "是否确认删除");
                    bundle.putString("left", "确定");
                    bundle.putString("right", "取消");

                    ConfirmDialogFragment cdf = (ConfirmDialogFragment) ConfirmDialogFragment.
                            instantiate(activity, ConfirmDialogFragment.class.getName(), bundle);
                    cdf.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onRightClicked(DialogFragment dialog) {

                        }

                        // The host activity carries out the deletion, given the row's position and
                        // its id as text; this adapter removes nothing itself at this point.
                        @Override
                        public void onLeftClicked(DialogFragment dialog) {
                            //do deleting action
                            ((MistakeNoteListActivity) activity).deleteNote(position, "" + records.get(position).get("id"));
                        }

                        @Override
                        public void onEmptyAreaClicked(DialogFragment dialog) {

                        }
                    });
                    cdf.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
                        @Override
                        public void onDismissed() {

                        }
                    });
                    cdf.show(activity);

                    // The delete popup closes as soon as the confirmation dialog is shown, before
                    // either dialog button is chosen.
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            });
            // Cancel only closes the popup and leaves the records unchanged.
            cannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            });
            if (popup == null) {
                // Full-screen and focusable. A background drawable is set together with
                // outside-touchable so that touches outside the content can dismiss the window.
                popup = new PopupWindow(v_del, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popup.setTouchable(true);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(new BitmapDrawable());
            }
            // The host activity's layout must contain a view with id layout, since the popup is
            // anchored to that view at the bottom of the screen.
            popup.showAtLocation((View) activity.findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        }
    }
}
