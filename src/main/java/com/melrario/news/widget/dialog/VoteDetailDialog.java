/*
 * Shows a web page in a dialog 90% of the screen wide and 70% high, under a close label. The
 * WebView follows the dialog's start and stop: onStop stops, detaches and destroys it and clears
 * the field, and onStart builds a new one and loads the same URL again when the dialog is shown
 * anew. The first start does nothing extra because onCreate has already added one.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.zhly.R;

/**
 * 投票详情框：在对话框里的 WebView 中打开投票详情页。
 */
public class VoteDetailDialog extends Dialog {

	private String mUrl;
	private WebView mWebView;
	private LinearLayout mRoot;

	public VoteDetailDialog(Context context, String url) {
		super(context, R.style.Dialog);
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();

		LinearLayout root = new LinearLayout(context);
		// Kept in a field so addWebView and onStop can attach and detach the WebView later.
		mRoot = root;
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView close = new TextView(context);
		close.setText("关闭");
		close.setTextColor(0xff666666);
		close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The label sits at the right end of a full-width row.
		close.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		close.setPadding(pad, pad, pad, pad);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Needs mRoot set first; the WebView goes below the close row.
		addWebView();

		setContentView(root);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// e.g. 1080 by 1920 pixels gives a 972 by 1344 window.
		getWindow().setLayout((int) (dm.widthPixels * 0.9f), (int) (dm.heightPixels * 0.7f));
	}

	private void addWebView() {
		mWebView = new WebView(getContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links load inside this WebView.
		mWebView.setWebViewClient(new WebViewClient());
		// Height 0 with weight 1 gives the WebView all the height left under the close row.
		mRoot.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mRoot is null until onCreate has run, and mWebView is non-null on the first start.
		if (mWebView == null && mRoot != null) {
			addWebView();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mWebView != null) {
			mWebView.stopLoading();
			// Taken out of the layout before destroy so the destroyed view is never drawn.
			mRoot.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}
}
