/*
 * Shows the last guide page, whose start button hands control to the host's openMain. onCreateView
 * stores the host cast to GuideActivity, so this fragment must be attached to that activity or the
 * cast throws ClassCastException. initAnimation only wires the click listener; no animator is
 * built, so end_animSet stays null and startAm does nothing.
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
import android.widget.Button;

import com.melrario.news.activity.GuideActivity;
import com.melrario.zhly.R;

public class GuideFragment3 extends Fragment {
	private Button btn_start;
	private ObjectAnimator end_anim1;
	private ObjectAnimator end_anim2;
	private ObjectAnimator end_anim3;
	private AnimatorSet end_animSet;
	private GuideActivity activity;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_3, container,
				false);
		this.btn_start = (Button) view.findViewById(R.id.btn_start);
		// Stored before initAnimation because the click listener reads this field when the button
		// is pressed.
		activity = (GuideActivity) getActivity();
		initAnimation();
		return view;
	}

	public void initAnimation() {
		this.btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.openMain();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void openMainAct() {
		// The null check covers calls made before onCreateView has set activity.
		if (activity != null) {
			activity.openMain();
		}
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

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void invisibleView() {
	}
}
