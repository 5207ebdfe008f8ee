/*
 * Hosts a five-tab home screen: a bottom bar of panels (bag, study, found, contact, me) and a
 * content container that shows one fragment at a time. initView pairs each panel's text and icon
 * in a ViewHolder, and initFragments builds the five fragments in the same order, so index i in
 * viewList and in fragmentList refers to the same tab. A click stores the old index in lastIndex
 * and sets currentIndex, then updateNavigate swaps the fragment and moves the selected state. The
 * activity implements each fragment's interaction listener, which BagFragment requires when
 * attaching, and reports pause and resume to Umeng analytics.
 */
package com.talrorel.student.xxjx.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
        BagFragment.OnFragmentInteractionListener,
        ContactFragment.OnFragmentInteractionListener,
        FoundFragment.OnFragmentInteractionListener,
        MeFragment.OnFragmentInteractionListener,
        StudyFragment.OnFragmentInteractionListener
{

    private FragmentManager fragmentManager;
    /**
     * Holds the tab views in bottom-bar order; its indexes must line up with fragmentList.
     */
    private ArrayList<ViewHolder> viewList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private int currentIndex = 0;
    /**
     * Starts at -1 but is set before every updateNavigate call, so whenever it is read it names
     * the tab being left.
     */
    private int lastIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initView();

        Log.e(Constant.TAG, "---saveInstanceState--->"+savedInstanceState);
        // Fragments are built on every create. After recreation the restored fragment is replaced
        // by a fresh bag tab, so fragmentList and currentIndex stay in step.
        initFragments();
    }


    public void initView(){
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.relayoutLayout_bag);
        rl.setOnClickListener(this);
        ImageView iv = (ImageView) findViewById(R.id.image_bag);
        TextView tv = (TextView)findViewById(R.id.text_bag);
        viewList.add(new ViewHolder(tv,iv));

        RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.relayoutLayout_study);
        rl1.setOnClickListener(this);
        ImageView iv1 = (ImageView) findViewById(R.id.image_study);
        TextView tv1 = (TextView)findViewById(R.id.text_study);
        viewList.add(new ViewHolder(tv1,iv1));

        RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.relayoutLayout_found);
        rl2.setOnClickListener(this);
        ImageView iv2 = (ImageView) findViewById(R.id.image_found);
        TextView tv2 = (TextView)findViewById(R.id.text_found);
        viewList.add(new ViewHolder(tv2,iv2));

        RelativeLayout rl3 = (RelativeLayout)findViewById(R.id.relayoutLayout_contact);
        rl3.setOnClickListener(this);
        ImageView iv3 = (ImageView) findViewById(R.id.image_contact);
        TextView tv3 = (TextView)findViewById(R.id.text_contact);
        viewList.add(new ViewHolder(tv3,iv3));

        RelativeLayout rl4 = (RelativeLayout)findViewById(R.id.relayoutLayout_me);
        rl4.setOnClickListener(this);
        ImageView iv4 = (ImageView) findViewById(R.id.image_me);
        TextView tv4 = (TextView)findViewById(R.id.text_me);
        viewList.add(new ViewHolder(tv4,iv4));

        // Marks the bag tab selected at start, matching the fragment that initFragments shows.
        viewList.get(currentIndex).setSelected(true);
    }

    public void initFragments(){
        fragmentManager = getSupportFragmentManager();

        BagFragment bagFragment = BagFragment.newInstance("","");
        StudyFragment studyFragment = StudyFragment.newInstance("","");
        FoundFragment foundFragment = FoundFragment.newInstance("","");
        ContactFragment contactFragment = ContactFragment.newInstance("","");
        MeFragment meFragment = MeFragment.newInstance("","");
        // Clearing first keeps exactly five entries even if this method runs again.
        fragmentList.clear();
        fragmentList.add(bagFragment);
        fragmentList.add(studyFragment);
        fragmentList.add(foundFragment);
        fragmentList.add(contactFragment);
        fragmentList.add(meFragment);
        currentIndex = 0;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment the container holds, so only one tab's fragment is
        // attached at a time.
        fragmentTransaction.replace(R.id.contentPanel, fragmentList.get(currentIndex));
        fragmentTransaction.commit();

    }


    private void updateNavigate(){
        // Does nothing when the target fragment is already added; otherwise it swaps the content
        // and moves the highlight. Example: going from bag to me, index 0 loses selection and
        // index 4 gains it.
        if(fragmentList.size()>0 && !fragmentList.get(currentIndex).isAdded() ) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contentPanel, fragmentList.get(currentIndex));
            fragmentTransaction.commit();
            viewList.get(lastIndex).setSelected(false);
            viewList.get(currentIndex).setSelected(true);
        }else{
            Log.e(Constant.TAG,"--updateNavigate--");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the call in onResume so analytics sees each foreground period.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relayoutLayout_bag:
                // Each case ignores a tap on the tab already shown; the same pattern repeats below
                // for indexes 1 to 4.
                if(currentIndex != 0){
                    lastIndex = currentIndex;
                    currentIndex = 0;
                    updateNavigate();
                }
                break;
            case R.id.relayoutLayout_study:
                if(currentIndex != 1){
                    lastIndex = currentIndex;
                    currentIndex = 1;
                    updateNavigate();
                }
                break;
            case R.id.relayoutLayout_found:
                if(currentIndex != 2){
                    lastIndex = currentIndex;
                    currentIndex = 2;
                    updateNavigate();
                }
                break;
            case R.id.relayoutLayout_contact:
                if(currentIndex != 3){
                    lastIndex = currentIndex;
                    currentIndex = 3;
                    updateNavigate();
                }
                break;
            case R.id.relayoutLayout_me:
                if(currentIndex != 4){
                    lastIndex = currentIndex;
                    currentIndex = 4;
                    updateNavigate();
                }
                break;
            default:
                break;
        }
    }

    class ViewHolder{
        TextView tv;
        ImageView iv;

        public ViewHolder(TextView tv,ImageView iv){
            this.tv = tv;
            this.iv = iv;
        }

        /**
         * Updates the label and the icon together so their selected-state looks always match.
         */
        public void setSelected(boolean selected){
            tv.setSelected(selected);
            iv.setSelected(selected);
        }
    }

}
