package com.melrario.news.widget.galleryview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel card that shows one GalleryEntity (image in image_layout_gallery, title in descr,
 * both children from the layout) and can slide from its first entry to its last one.
 */
public class GalleryView extends FrameLayout {

	private static final long HALF_DURATION = 250L;

	private final List<GalleryEntity> mEntities = new ArrayList<GalleryEntity>();
	private int mShownIndex = -1;

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Copies the entries (callers reuse and change theirs) and shows the first one.
	 */
	public void addGalleryData(List<GalleryEntity> entities) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content != null) {
			content.animate().setListener(null);
			content.animate().cancel();
			content.setTranslationX(0);
			content.setAlpha(1f);
		}
		mEntities.clear();
		if (entities != null) {
			for (GalleryEntity e : entities) {
				GalleryEntity copy = new GalleryEntity();
				copy.imgUrl = e.imgUrl;
				copy.title = e.title;
				mEntities.add(copy);
			}
		}
		mShownIndex = -1;
		if (!mEntities.isEmpty()) {
			show(0);
		}
	}

	/**
	 * Slides the card out and back in with the last entry, if it differs from the one shown.
	 */
	public void startSmooth() {
		final int target = mEntities.size() - 1;
		if (target <= 0 || target == mShownIndex) {
			return;
		}
		GalleryEntity shown = mShownIndex >= 0 ? mEntities.get(mShownIndex) : null;
		GalleryEntity next = mEntities.get(target);
		if (shown != null && TextUtils.equals(shown.title, next.title) && TextUtils.equals(shown.imgUrl, next.imgUrl)) {
			mShownIndex = target;
			return;
		}
		final View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content == null) {
			show(target);
			return;
		}
		content.animate().cancel();
		content.animate().translationX(-getWidth()).alpha(0f).setDuration(HALF_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						content.animate().setListener(null);
						show(target);
						content.setTranslationX(getWidth());
						content.animate().translationX(0).alpha(1f).setDuration(HALF_DURATION);
					}
				});
	}

	private void show(int index) {
		mShownIndex = index;
		GalleryEntity entity = mEntities.get(index);
		View title = findViewById(R.id.descr);
		if (title instanceof TextView) {
			((TextView) title).setText(entity.title);
		}
		ImageView image = findImageView();
		if (image != null) {
			int defRes = AppUtils.getImageForbg_moment_small();
			if (TextUtils.isEmpty(entity.imgUrl)) {
				image.setImageResource(defRes);
			} else {
				PicassoUtils.loadImage(getContext(), image, entity.imgUrl, defRes, defRes, null);
			}
		}
	}

	/**
	 * The image goes into the first ImageView inside image_layout_gallery; one is added there
	 * when the layout has none.
	 */
	private ImageView findImageView() {
		View container = findViewById(R.id.image_layout_gallery);
		if (!(container instanceof ViewGroup)) {
			return null;
		}
		ViewGroup group = (ViewGroup) container;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ImageView) {
				return (ImageView) group.getChildAt(i);
			}
		}
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		group.addView(image, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}
}
