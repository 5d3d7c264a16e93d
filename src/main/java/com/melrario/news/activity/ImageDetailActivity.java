/*
 * Full-screen single-image viewer. It reads the image URL from the intent, normalizes it with
 * ImageUrlUtils, and loads it through Glide with a placeholder into a zoomable PhotoView. A
 * progress bar stays visible until Glide reports success or failure. A tap on the image closes the
 * activity, and a missing URL closes it at once with a toast.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrario.news.support.utils.GlideUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单张图片缩放查看（UIHelper.showImageZoomDialog），图片地址在 "news_detail" 中传入；点击图片关闭。
 */
public class ImageDetailActivity extends BaseFragmentActivity {

	private PhotoView mPhotoView;
	private ProgressBar mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_detail);

		mPhotoView = (PhotoView) findViewById(R.id.image_detail_photo);
		mProgress = (ProgressBar) findViewById(R.id.image_detail_progress);
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});

		String imgUrl = getIntent().getStringExtra("news_detail");
		// Null and empty URLs both end the activity before any load starts.
		if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
			T.showShort(this, "图片地址为空", 0);
			finish();
			return;
		}
		// Shown here and hidden again by either callback below.
		mProgress.setVisibility(View.VISIBLE);
		GlideUtils.loadImageViewCallBack(this, ImageUrlUtils.getValidImageUrl(imgUrl), mPhotoView,
				R.drawable.image_holder_vision_background, new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target,
							boolean isFirstResource) {
						mProgress.setVisibility(View.GONE);
						T.showShort(ImageDetailActivity.this, "图片加载失败", 0);
						// Returning false lets Glide still run its normal failure handling on the
						// target.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model,
							Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						mProgress.setVisibility(View.GONE);
						// Returning false lets Glide put the loaded image into the PhotoView
						// itself.
						return false;
					}
				});
	}
}
