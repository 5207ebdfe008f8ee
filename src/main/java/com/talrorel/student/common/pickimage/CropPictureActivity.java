/*
 * Hosts CropPictureFragment for the image in the intent data and passes the "output_path" extra on
 * as the save target. When the fragment reports a saved crop, it opens PreviewPictureActivity. The
 * uri confirmed there is returned as this activity's RESULT_OK data.
 */
package com.talrorel.student.common.pickimage;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;

public class CropPictureActivity extends BaseActivity implements CropPictureFragment.OnSaveSuccessListener {
    private Uri sourceUri;
    private Uri outputUri;
    private static final int REQUEST_PREVIEW = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_picture);
		showLeftBack();
		setTitle(R.string.photo_crop);
		Intent intent = getIntent();
        sourceUri = intent.getData();
        outputUri = intent.getParcelableExtra("output_path");
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the retained fragment, and adding another would stack two croppers.
		if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CropPictureFragment.newInstance(sourceUri, outputUri))
                    .commit();
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview leaves this activity open, so the user can crop again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW) {
            Intent intent = new Intent();
            intent.setData(data.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveSuccess(Uri uri) {
        // No preview is started once the activity is already finishing.
        if (!isFinishing()) {
            Intent intent = new Intent(this, PreviewPictureActivity.class);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }
}
