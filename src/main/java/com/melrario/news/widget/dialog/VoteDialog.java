/*
 * Builds a result dialog in code: an image area 120dp high, a description, and one button that
 * only dismisses, in a rounded white panel 80% of the screen wide. A name starting with "http" is
 * loaded by Picasso; any other non-empty name is looked up as a drawable of this app's package. A
 * null or empty name, or a name with no matching drawable, leaves the image view empty while it
 * keeps its 120dp height.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.zhly.R;
import com.squareup.picasso.Picasso;

/**
 * 投票结果框：结果图片加结果描述。imageName is an image URL or the name of a drawable.
 */
public class VoteDialog extends Dialog {

	private String mImageName;
	private String mResultDesc;

	public VoteDialog(Context context, String imageName, String resultDesc) {
		super(context, R.style.Dialog);
		mImageName = imageName;
		mResultDesc = resultDesc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int pad = dp(16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		root.setBackgroundDrawable(bg);

		ImageView image = new ImageView(context);
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Wrap width with adjustViewBounds lets the width follow the image's aspect ratio at the
		// fixed height.
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(120)));
		if (!TextUtils.isEmpty(mImageName)) {
			// The prefix test also covers "https"; Picasso loads the image into the view later.
			if (mImageName.startsWith("http")) {
				Picasso.with(context).load(mImageName).into(image);
			} else {
				// getIdentifier returns 0 when no drawable has this name, which the next check
				// catches.
				int resId = context.getResources().getIdentifier(mImageName, "drawable", context.getPackageName());
				if (resId != 0) {
					image.setImageResource(resId);
				}
			}
		}

		TextView desc = new TextView(context);
		desc.setText(mResultDesc);
		desc.setTextColor(0xff333333);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		desc.setGravity(Gravity.CENTER);
		// Only vertical padding here; the horizontal inset comes from the root padding.
		desc.setPadding(0, pad, 0, pad);
		root.addView(desc, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setTextColor(0xffd72007);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ok.setGravity(Gravity.CENTER);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The button spans the full width at 44dp high.
		root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

		setContentView(root);
		// The window width is 80% of the screen, e.g. 864px of 1080px; the height follows the
		// content.
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}
}
