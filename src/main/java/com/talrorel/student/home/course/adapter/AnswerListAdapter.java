/*
 * Lists the answers of a question, each row showing the answer's picture and one tappable view per
 * audio clip. The caller supplies one MediaPlayer that all rows share. Tapping a clip resets the
 * player, loads that clip's URL and plays it. The adapter is the player's completion listener and
 * resets it when playback ends.
 */
package com.talrorel.student.home.course.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData.Answer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AnswerListAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener {
    private final Context context;
    /**
     * The adapter owns this list; refreshAnswerList copies entries into it rather than keeping the
     * caller's list.
     */
    private List<AnswerDetailData.Answer> answers;

    private final DisplayImageOptions displayOptions;
    private MediaPlayer player;


    public AnswerListAdapter(Context context, MediaPlayer player) {
        this.context = context;
        this.answers = new ArrayList<AnswerDetailData.Answer>();
        // Registering this adapter as the shared player's completion listener replaces any
        // listener set on it before.
        this.player=player;
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.player.setOnCompletionListener(this);
        // Images show placeholders while loading and on failure, are cached in memory and on disk,
        // and follow EXIF orientation. They are decoded as RGB_565, which takes two bytes per
        // pixel instead of four.
        this.displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.ic_picture_loading)
        .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
        .showImageOnFail(R.mipmap.ic_picture_loadfailed)
         .cacheInMemory(true)
        .cacheOnDisk(true)
                .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces the whole list and redraws; addAll throws if answerList is null.
     */
    public void refreshAnswerList(List<AnswerDetailData.Answer> answerList) {
        answers.clear();
        answers.addAll(answerList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return getAnswer(position);
    }
    
    public Answer getAnswer(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Answer answer = getAnswer(position);
        AnswerViewHolder viewHolder;
        // A recycled row is reused only if it was built for the same position. Its audio views
        // belong to one answer, added when the row was inflated, so any other position gets a
        // freshly inflated row.
        if (convertView == null || ((AnswerViewHolder)convertView.getTag()).position != position) {
            convertView = View.inflate(context, R.layout.adapter_answer_detail_list, null);
            viewHolder =new AnswerViewHolder();
            viewHolder.position=position;
            viewHolder.image=(ImageView) convertView.findViewById(R.id.iv_answer);
            viewHolder.mainView=(RelativeLayout) convertView.findViewById(R.id.rl_main_view);
            if (answer.getAudioList().size()>0) {
                for(int i=0;i<answer.getAudioList().size();i++) {
                    addAudioView(viewHolder.mainView,answer,i);
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnswerViewHolder) convertView.getTag();
        }
         // The picture is requested on every bind, reused rows included, and only when the URL is
         // non-empty.
         if (answer.getPicUrl() != null && answer.getPicUrl().length() > 0) {
             ImageLoader.getInstance().displayImage(answer.getPicUrl(), viewHolder.image, displayOptions);
        }
        return convertView;
    }
    public class AnswerViewHolder {
        public ImageView image;
        int position;
        public RelativeLayout mainView;
    }
    

    /**
     * 循环加add进来RelativeLayout对应的布局
     */
    private void addAudioView(RelativeLayout linearLayout, final Answer answer, final int position) {
        RelativeLayout myLayout = (RelativeLayout) View.inflate(context,R.layout.my_layout, null);
        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(ApiConstants.defaultUserRole,"----addVideoView----");
                playAudio(answer.getAudioList().get(position).getAudioUrl());
            }
        });
        linearLayout.addView(myLayout);
    }

    /**
     * reset returns the player to its idle state so a new source can be set even during playback.
     * prepare is synchronous and blocks the calling thread until the source is ready. Any failure
     * is logged and nothing plays.
     */
    private void playAudio(String url) {
        try {
            player.reset();
            player.setDataSource(url);
            player.prepare();
            player.start();
        } catch (Exception e){
            Log.e(ApiConstants.defaultUserRole, "Exceptio in MediaPlayer.prepare()"+ e.toString());
        }
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.reset();

    }


}
