/*
 * Shows one image decoded from the file path in the pic_path extra. A tap closes the activity, and
 * the bitmap is recycled when the activity is destroyed.
 */
package com.qualatec.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 查看单张分享图片（SendMsgActivity），图片路径在 "pic_path" 中传入；点击关闭。
 */
public class SinglePicActivity extends Activity {

	private Bitmap mBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_single_pic);

		ImageView photo = (ImageView) findViewById(R.id.iv_photo);
		String path = getIntent().getStringExtra("pic_path");
		// If the extra is missing or the file can't be decoded, mBitmap stays null and the
		// activity closes at once without showing anything.
		if (path != null) {
			mBitmap = BitmapFactory.decodeFile(path);
		}
		if (mBitmap == null) {
			finish();
			return;
		}
		photo.setImageBitmap(mBitmap);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check skips the recycle when onCreate finished early with no bitmap, or when the
		// bitmap was already recycled.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}
}
