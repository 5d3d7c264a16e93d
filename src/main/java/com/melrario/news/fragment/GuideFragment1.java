/*
 * Guide page fragment that zooms and fades in one image over 1150 ms as soon as its view is
 * created; startAm replays that animation.
 */
package com.melrario.news.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrario.zhly.R;

public class GuideFragment1 extends Fragment {

	private ObjectAnimator anim1;
	private ObjectAnimator anim2;
	private ObjectAnimator anim3;
	private AnimatorSet animSet;
	private ImageView      sns_pic;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_1, container, false);
		this.sns_pic = (ImageView) view.findViewById(R.id.sns_pic);
		initAnimation();
		return view;
	}

	@TargetApi(11)
	public void initAnimation() {
		// All three run together: scale X and Y grow from 40% to full size while alpha rises from
		// 0.2 to opaque. Chaining anim2 with both anim1 and anim3 gives all three one shared start
		// point.
		anim1 = ObjectAnimator.ofFloat(sns_pic, "scaleX",  0.4f,1f);
		anim2 = ObjectAnimator.ofFloat(sns_pic, "scaleY",  0.4f,1f);
		anim3 = ObjectAnimator.ofFloat(sns_pic, "alpha",  0.2f,1f);
		animSet = new AnimatorSet();
		animSet.play(anim1).with(anim2);
		animSet.play(anim2).with(anim3);
		animSet.setDuration(1150);
		animSet.start();

	}
	@TargetApi(11)
	public void endAnim(View animView){
	}

	@TargetApi(11)
	public void startAm(){
		// animSet is null until onCreateView has run, so calling this earlier does nothing.
		if (animSet!=null) {
			animSet.start();
		}
	}

	@TargetApi(11)
	public void invisibleView(){

	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
