/*
 * Maps a numeric skip type and its string parameter to a screen launch, so jump requests go
 * through one dispatch point. Each handled case builds an Intent and starts it from the given
 * context; any code not listed reaches default and does nothing.
 */
package com.talrorel.student.vender.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrorel.student.vender.circle.BindAuthDetailActivity;
import com.talrorel.student.vender.home.WebActivity;
import com.talrorel.student.vender.mistakenote.MistakeNoteListActivity;
import com.talrorel.student.vender.timer.TimerActivity;

/**
 * 按类型跳转页面
 * @ClassName: ActivityGoto
 */
public class ActivityGoto {

	public static void activitygoto(Context context,int skipType,String skipParam){
		switch (skipType) {
		case 1:{//内置web页面跳转
			Intent intent=new Intent(context, WebActivity.class);
			intent.putExtra("content", skipParam);//跳转内容
			context.startActivity(intent);
		}
			break;
			
		case 2:{//浏览器跳转
			Intent intent=new Intent();
			// The VIEW action hands skipParam to the system as a URI, so which app opens it
			// depends on that URI.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(skipParam);
			intent.setData(content_url);
			context.startActivity(intent);
		}
			break;
		case 11:{//计时页
			Intent intent = new Intent(context, TimerActivity.class);
			context.startActivity(intent);
		}
			break;
		case 12:{//错题本列表页
			Intent intent = new Intent(context, MistakeNoteListActivity.class);
			context.startActivity(intent);
		}
			break;
		// Codes 12 and 13 both open the same list screen, with no extras.
		case 13:{//错题本列表页
			Intent intent = new Intent(context, MistakeNoteListActivity.class);
			context.startActivity(intent);
		}
			break;
		case 40:{//认证详情页
			Intent intent = new Intent(context, BindAuthDetailActivity.class);
			// Here skipParam is passed on as the "id" extra rather than as display content.
			intent.putExtra("id", skipParam);
			context.startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

}
