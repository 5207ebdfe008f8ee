/*
 * Shows a preview of a mistake-note entry and, on save, posts it to the server. The entry arrives
 * as a ParameterResult under the intent extra "map". setContentView stores its parameter map in
 * paraMap, and initializeData reads paraMap to fill the views. Tapping an answer photo opens
 * ImagePagerActivity at that photo. The save button runs an AsyncTask that merges paraMap with the
 * plan toggle's flag and sends it to Constant.MISTAKEPAGEADD. On success it returns RESULT_OK and
 * closes; otherwise it shows the server's error text.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.common.ParameterResult;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MistakePageAddPreviewActivity extends BaseActivity implements View.OnClickListener{

    //头部
    private RelativeLayout btnBack;
    private TextView tvTitle;
    private Button btnSave;

    //内容
    private TextView tvName;
    private ImageView imageView;
    private TextView tvSubject;
    private TextView tvTime;
    private TextView tvBookType;
    private TextView tvBookSource;
    private TextView tvMistakeType;
    private TextView tvAnswer;
    private ImageView imgAnswer1;
    private ImageView imgAnswer2;
    private ImageView imgAnswer3;
    private ImageView imgAnswer4;
    private ToggleButton btnPlan;



    /**
     * Holds the most recent submit task; each save click creates and runs a new one and replaces
     * this reference.
     */
    private AsyncTask<String, String, Map<String, Object>> task;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute, so it stays up for the whole request.
     */
    private ProgressDialog dg;

    /**
     * 待提交的错题参数
     */
    private Map<String, Object> paraMap;

    @Override
    public void setContentView() {
        // When the extra is missing or carries no map, the activity finishes without setting a
        // layout; otherwise paraMap is set before any view is filled.
        ParameterResult obj=(ParameterResult)this.getIntent().getSerializableExtra("map");
        if(obj!=null&&obj.getParaMap()!=null){
            paraMap=obj.getParaMap();
            setContentView(R.layout.activity_mistakepage_add_preview);
        }else{
            finish();
        }
    }

    @Override
    public void initializeView() {
        dg = new ProgressDialog(this);

        btnBack=(RelativeLayout) this.findViewById(R.id.back);
        tvTitle=(TextView) this.findViewById(R.id.title);
        btnSave=(Button) this.findViewById(R.id.save);

        tvName=(TextView)this.findViewById(R.id.name);
        imageView=(ImageView)this.findViewById(R.id.image);
        tvSubject=(TextView)this.findViewById(R.id.subject);
        tvTime=(TextView)this.findViewById(R.id.time);
        tvBookType=(TextView)this.findViewById(R.id.booktype);
        tvBookSource=(TextView)this.findViewById(R.id.booksource);
        tvMistakeType=(TextView)this.findViewById(R.id.mistaketype);
        tvAnswer=(TextView)this.findViewById(R.id.answer);
        imgAnswer1=(ImageView)this.findViewById(R.id.img_answer1);
        imgAnswer2=(ImageView)this.findViewById(R.id.img_answer2);
        imgAnswer3=(ImageView)this.findViewById(R.id.img_answer3);
        imgAnswer4=(ImageView)this.findViewById(R.id.img_answer4);
        btnPlan=(ToggleButton)this.findViewById(R.id.btn_plan);
    }

    @Override
    public void initializeData() {
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvTitle.setText("错题详情");

        //内容
        tvName.setText(""+paraMap.get("title"));
        ImageLoader.getInstance().displayImage(""+paraMap.get("mistakephoto"), imageView);
        tvSubject.setText(""+paraMap.get("teachersubject"));
        // The date is today's device date, not a value from paraMap.
        tvTime.setText(android.text.format.DateFormat.format("yyyy/MM/dd",new Date()).toString());
        // A missing key falls back to a fixed placeholder label instead of "null".
        tvBookType.setText(""+(paraMap.get("booktype")==null?"类型":paraMap.get("booktype")));
        tvBookSource.setText(""+(paraMap.get("booksource")==null?"来源":paraMap.get("booksource")));
        tvMistakeType.setText(""+(paraMap.get("mistaketype")==null?"原因":paraMap.get("mistaketype")));
        tvAnswer.setText(""+(paraMap.get("answercontent")==null?"":paraMap.get("answercontent")));
        // Expects a List of strings or null; a value of any other type fails at this cast.
        List<String> answerPhotosLocal = (List<String>)paraMap.get("answerphotos");
        initAnswerPhoto(answerPhotosLocal);
    }

    /**
     * 将答案图片转化为可显示的图片
     * @param answerPhotosLocal
     */
    protected void initAnswerPhoto(List<String> answerPhotosLocal) {
        // All four slots are hidden first, so with fewer than four photos the unused slots stay
        // hidden.
        imgAnswer1.setVisibility(View.GONE);
        imgAnswer2.setVisibility(View.GONE);
        imgAnswer3.setVisibility(View.GONE);
        imgAnswer4.setVisibility(View.GONE);

        if(answerPhotosLocal==null||answerPhotosLocal.size()==0){
            return;
        }

        // The list is copied into an array because the pager receives all the URLs as a String[]
        // extra.
        String[] images = new String[answerPhotosLocal.size()];
        for( int i=0;i<answerPhotosLocal.size();i++){
            images[i]=answerPhotosLocal.get(i);
        }

        // 从最后一张起依次向下贯穿显示；超过4张时不显示
        switch (answerPhotosLocal.size()){
            case 4:
                imgAnswer4.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(answerPhotosLocal.get(3), imgAnswer4);
                imgAnswer4.setOnClickListener(new ImagesOnclickListener(images, 3));
            case 3:
                imgAnswer3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(answerPhotosLocal.get(2), imgAnswer3);
                imgAnswer3.setOnClickListener(new ImagesOnclickListener(images, 2));
            case 2:
                imgAnswer2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(answerPhotosLocal.get(1), imgAnswer2);
                imgAnswer2.setOnClickListener(new ImagesOnclickListener(images, 1));
            case 1:
                imgAnswer1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(answerPhotosLocal.get(0), imgAnswer1);
                imgAnswer1.setOnClickListener(new ImagesOnclickListener(images, 0));

        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The plan toggle is sent as an integer: 1 when checked, 0 otherwise.
                doSubmit(btnPlan.isChecked()?1:0);
                break;

            default:
                break;
        }

    }
    private void doSubmit(final int isplanit) {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> resultMap = null;
                Map<String, Object> param = new HashMap<String, Object>();
                // The photo list is replaced in paraMap itself by one comma-joined string, for
                // example ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg". A repeated submit then finds a
                // String and skips the join.
                if (paraMap.get("answerphotos") instanceof List) {
                    List<String> answerPhotos=(List<String>)paraMap.get("answerphotos");
                    String photos= StringUtils.join (answerPhotos,",");
                    paraMap.put("answerphotos",photos);
                }
                // isplanit is added before putAll, so an "isplanit" key inside paraMap would
                // overwrite the toggle value.
                param.put("isplanit",isplanit);
                param.putAll(paraMap);
                try {
                    resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.MISTAKEPAGEADD, 0, param, null);
                } catch (Exception e) {
                    // Any exception becomes an error map, so onPostExecute always gets a map built
                    // by one of these two calls.
                    resultMap = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> resultMap) {
                super.onPostExecute(resultMap);
                dg.dismiss();
                Log.e("result", "" + resultMap);
                // The errorCode is compared as text, so both an integer 0 and the string "0" count
                // as success. RESULT_OK tells the calling screen the entry was added.
                if("0".equals(""+resultMap.get("errorCode"))){
                    showToast("添加成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    // On failure the activity stays open with its data, so the user can press save
                    // again.
                    showToast(""+resultMap.get("errorStr"));
                }
            }
        };
        task.execute("do");
    }
    /**
     * Every listener shares the same full URL array and differs only in its index, so the pager
     * opens on the tapped photo and can still swipe through the others.
     */
    class ImagesOnclickListener implements View.OnClickListener {

        String[] images;
        int position;

        public ImagesOnclickListener(String[] images, int position) {
            this.images = images;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MistakePageAddPreviewActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", images);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the TCAgent.onPause call below, so the analytics agent records this screen's
        // visible time.
        TCAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);

    }
}
