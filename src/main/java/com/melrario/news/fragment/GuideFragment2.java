/*
 * Shows one guide page holding an image and builds, when its view is created, a 1150 ms animation
 * that grows the image from half size, fades it in from 0.2 alpha and slides it into place from
 * above and to the left. The animation runs only when a caller invokes startAm after onCreateView;
 * before that end_animSet is null and startAm does nothing.
 */
package com.melrario.news.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrario.news.support.utils.DensityUtils;
import com.melrario.zhly.R;

public class GuideFragment2 extends Fragment {
	private ImageView video_pic;
	private ObjectAnimator end_anim1;
	private ObjectAnimator end_anim2;
	private ObjectAnimator end_anim3;
	private ObjectAnimator end_anim4;
	private ObjectAnimator end_anim5;
	private AnimatorSet end_animSet;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_2, container,
				false);
		this.video_pic = (ImageView) view.findViewById(R.id.video_pic);
		initAnimation();
		return view;
	}

	public void initAnimation() {
		end_anim1 = ObjectAnimator.ofFloat(video_pic, "scaleX", 0.5f, 1f);
		end_anim2 = ObjectAnimator.ofFloat(video_pic, "scaleY", 0.5f, 1f);
		end_anim3 = ObjectAnimator.ofFloat(video_pic, "alpha", 0.2f, 1f);
		// The current translations are read first so each slide ends where the layout put the
		// image; with transY 0, the image starts dp2px(15) higher and returns to 0.
		float transY = video_pic.getTranslationY();
		float transX = video_pic.getTranslationX();
		end_anim4 = ObjectAnimator.ofFloat(video_pic, "translationY", transY
				- DensityUtils.dp2px(getActivity(), 15), transY);
		end_anim5 = ObjectAnimator.ofFloat(video_pic, "translationX", transX
				- DensityUtils.dp2px(getActivity(), 80), transX);

		end_animSet = new AnimatorSet();
		end_animSet.play(end_anim1).with(end_anim2).with(end_anim3)
				.with(end_anim4).with(end_anim5);
		// Setting the duration on the set gives all five animators the same 1150 ms, so they
		// finish together.
		end_animSet.setDuration(1150);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void endAnim(View animView) {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startAm() {
		if (end_animSet != null) {
			end_animSet.start();
		}
	}

	public void invisibleView() {
	}
}
