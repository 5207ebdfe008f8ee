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
}
