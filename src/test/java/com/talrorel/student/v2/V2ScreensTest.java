package com.talrorel.student.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.api.common.response.Session;
import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.ChooseClassActivity;
import com.talrorel.student.vender.model.UserHeaderInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.vender.selector.GradeSelectActvity;
import com.talrorel.student.xxjx.common.basewidget.TextViewChangeActivity;

import com.talrorel.student.xxjx.my.MyConfirmDialogFragment;
import com.talrorel.student.xxjx.studentBag.learnNotes.LearnNotesActivity;
import com.talrorel.student.xxjx.studentBag.learnPlan.LearnPlanActivity;
import com.talrorel.student.xxjx.studentBag.teacherLecture.TeacherLectureActivity;
import com.talrorel.student.xxjx.studentBag.wrongNotes.WrongNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The v2 screens that nothing starts, each opened with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class V2ScreensTest {

    @Test
    public void gradePickersOpenAndAnswerTheGradeTapped() {
        UserHeaderInfoResult login = new UserHeaderInfoResult();
        login.setUserid("42");
        UserInfoUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), login);
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class).setup().get();
        assertEquals("用户ID：42", ((TextView) choose.findViewById(R.id.choose_userid_text)).getText().toString());
        assertEquals("选择班级", ((TextView) choose.findViewById(R.id.generalTitleLabel)).getText().toString());
        choose.findViewById(R.id.radio_junior_two).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        Session session = new Session();
        session.setVendorUserId(42);
        UserInfoPreferences.getInstance().saveSession(session);
        GradeSelectActvity select = Robolectric.buildActivity(GradeSelectActvity.class).setup().get();
        assertEquals("用户ID：42", ((TextView) select.findViewById(R.id.userid)).getText().toString());
        select.findViewById(R.id.no22).performClick();
        assertEquals("22", shadowOf(select).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void nicknameEditorAnswersTheTypedText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewChangeActivity.class).putExtra("NickName", 1);
        TextViewChangeActivity edit = Robolectric.buildActivity(TextViewChangeActivity.class, intent).setup().get();
        assertEquals("修改昵称", ((TextView) edit.findViewById(R.id.toolbarTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.textViewModify)).setText("小红");
        edit.findViewById(R.id.relativeLayoutRight).performClick();
        assertEquals("小红", shadowOf(edit).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void bagPlaceholderScreensOpen() {
        for (Class<? extends Activity> c : java.util.Arrays.asList(LearnNotesActivity.class, LearnPlanActivity.class,
                TeacherLectureActivity.class, WrongNotesActivity.class)) {
            assertTrue(Robolectric.buildActivity(c).setup().get().getWindow().getDecorView() != null);
        }
    }

    @Test
    public void confirmDialogShowsItsTextsAndReportsTheRightButton() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("title", "发现新版本");
        data.putString("message", "修复问题");
        data.putString("right", "立即更新");
        MyConfirmDialogFragment dialog = (MyConfirmDialogFragment) MyConfirmDialogFragment.instantiate(host, MyConfirmDialogFragment.class.getName(), data);
        final String[] clicked = {null};
        dialog.setOpClickListener(new MyConfirmDialogFragment.OpClickListener() {
            public void onEmptyAreaClicked(android.app.DialogFragment d) { clicked[0] = "empty"; }
            public void onLeftClicked(android.app.DialogFragment d) { clicked[0] = "left"; }
            public void onRightClicked(android.app.DialogFragment d) { clicked[0] = "right"; }
        });
        dialog.show(host);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("发现新版本", ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.getView().findViewById(R.id.right_button)).getText().toString());
        dialog.getView().findViewById(R.id.right_button).performClick();
        assertEquals("right", clicked[0]);
    }
}
