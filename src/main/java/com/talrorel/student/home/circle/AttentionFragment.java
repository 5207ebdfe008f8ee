/*
 * Fragment with two entries, following and fans, each of which opens AttentionActivity with type 0
 * or 1, so that screen picks its title and query. It builds its view from fragment_attention and
 * clears the support Fragment's child manager field when its view is destroyed.
 */
package com.talrorel.student.home.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.fragment.BaseFragment;

import java.lang.reflect.Field;

public class AttentionFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_attention;
	}

	@Override
	public void initializeView(View view) {

        view.findViewById(R.id.attention_layout).setOnClickListener(this);
        view.findViewById(R.id.fans_layout).setOnClickListener(this);
	}
	
	/**
	 * The arguments bundle is empty; attaching it means getArguments returns a bundle rather than
	 * null.
	 */
	public static AttentionFragment newInstance() {
		AttentionFragment fragment = new AttentionFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clear the private child fragment manager through reflection
        try {
            // If the support Fragment class has no field by this name, or setting it is refused,
            // the error is rethrown unchecked and destroying the view fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 我的关注
            case R.id.attention_layout: {
                    Intent intent = new Intent(getActivity(), AttentionActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;

            // 我的粉丝
            case R.id.fans_layout: {
                    Intent intent = new Intent(getActivity(), AttentionActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;

        }
    }
}
