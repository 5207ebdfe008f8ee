/*
 * Turns a numeric navigation type plus one string into an activity launch. Type 1 opens the in-app
 * web page with the string as extra "content". Type 2 parses the string as a URI and hands it to
 * whatever app handles ACTION_VIEW. Type 11 opens the timer, types 12 and 13 both open the
 * mistake-note list, and type 40 opens the binding detail page with the string as extra "id".
 * Every other type does nothing.
 */
package com.talrorel.student.vender.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrorel.student.home.bag.mistakenote.MistakeNoteListActivity;
import com.talrorel.student.home.circle.BindAuthDetailActivity;
import com.talrorel.student.vender.home.WebActivity;
import com.talrorel.student.vender.timer.TimerActivity;

//页面导航
public class ActivityRouter {
    public static void navigate(Context context, int type, String content) {
        Intent intent;
        switch (type) {
        case 1:
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("content", content);
            context.startActivity(intent);
            break;
        case 2: // url
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Uri.parse does not check the text; if no installed app handles the resulting URI,
            // startActivity throws ActivityNotFoundException.
            intent.setData(Uri.parse(content));
            context.startActivity(intent);
            break;
        case 11:
            intent = new Intent(context, TimerActivity.class);
            context.startActivity(intent);
            break;
        case 12:// 错题笔记列表
            intent = new Intent(context, MistakeNoteListActivity.class);
            context.startActivity(intent);
            break;
        case 13:// 笔记列表
            intent = new Intent(context, MistakeNoteListActivity.class);
            context.startActivity(intent);
            break;
        case 40:// 认证详情
            intent = new Intent(context, BindAuthDetailActivity.class);
            intent.putExtra("id", content);
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
