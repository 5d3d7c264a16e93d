/*
 * Lets the user review a message and share it to Sina Weibo through SinaWeibo.share, with an
 * optional picture. Text and title come from intent extras or from saved state. init reads
 * ShareConfig to size the character limit and wires the click listeners. If no image path is known
 * yet, ShowImgTask compresses MobileShare's bitmap to a file in the background and stores its path
 * in mImgPath, which both the share button and the preview use. Cancel and Back report through a
 * SinaWeiboListener built on MobileShare.mCallback, and a failed config read reports through it
 * too.
 */
package com.qualatec.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.share.utils.AppLogger;
import com.qualatec.share.utils.Resource;
import com.qualatec.share.utils.ShareConfig;
import com.qualatec.share.utils.Utility;
import com.qualatec.share.weibo.SinaWeibo;
import com.qualatec.share.weibo.SinaWeiboListener;

import java.io.File;

//编辑并分享到新浪微博的界面
public class SendMsgActivity extends Activity {
	
	/**
	 * Bundle keys shared by the launching intent and by saved instance state; SHARE_IMG is only
	 * ever read back from saved state.
	 */
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_TITLE = "share_title";
	public static final String SHARE_IMG = "share_img";
	public static final String SHARE_CONTEXT = "share_context";
	
	private String mShareMsg;
	private String mShareTitle;
	private Context mShareContext;
	private TextView mShare;//TextView用于显示文本信息的控件，文本内容可以是手动输入的，也可以是程序指定的文本。该类通过setText设置文本信息，通过getText获取文本信息。
				//Button继承了TextView类，它们的用法是类似的，Button和TextView的区别在于，直观上来看，Button有个圆角矩形背景，可以点击。TextView没有矩形背景
	private TextView mCancel;
	private EditText mEditMsg;//手动输入框
	private ImageView mImg;//按钮
	private TextView mTitle;
	private TextView mTextCount;
	/**
	 * Default cap; init lowers it by the length of the configured app URL.
	 */
	private int mTextSum = 140;
	private ProgressDialog mProgressDlg = null;
	/**
	 * Empty until ShowImgTask saves a picture or saved state restores one, and it is passed to
	 * SinaWeibo.share even when still empty.
	 */
	private String mImgPath = "";
	/**
	 * Reads MobileShare.mCallback when the activity object is constructed, before onCreate runs.
	 */
	private SinaWeiboListener mListener = new SinaWeiboListener(MobileShare.mCallback);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = Resource.getLayout(this, "act_send");
		setContentView(id);
		Utility.disableRotation(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Saved state takes precedence over the intent, so text and title survive recreation; the
		// image path is restored only if it was saved.
		if (null != savedInstanceState) {
			mShareMsg = savedInstanceState.getString(SHARE_CONTENT);
			mShareTitle = savedInstanceState.getString(SHARE_TITLE);
			if (savedInstanceState.containsKey(SHARE_IMG)) {
				mImgPath = savedInstanceState.getString(SHARE_IMG);
			}
		} else {
			Intent intent = getIntent();
			mShareMsg = intent.getStringExtra(SHARE_CONTENT);
			mShareTitle = intent.getStringExtra(SHARE_TITLE);
		}
		// Without the shared context the activity finishes, although init below still runs.
		if (null != MobileShare.mContext) {
			mShareContext = MobileShare.mContext;
		} else {
			AppLogger.e("MobileShare.mContext is null.");
			this.finish();
		}

		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only non-empty values are written, so a missing message or title comes back as null,
		// while a missing path leaves mImgPath as an empty string.
		if (null != mShareMsg && !TextUtils.isEmpty(mShareMsg)) {
			outState.putString(SHARE_CONTENT, mShareMsg);
		}
		if (null != mShareTitle && !TextUtils.isEmpty(mShareTitle)) {
			outState.putSerializable(SHARE_TITLE, mShareTitle);
		}
		if (null != mImgPath && !TextUtils.isEmpty(mImgPath)) {
			outState.putString(SHARE_IMG, mImgPath);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume()
	{
		// init runs here as well as in onCreate, so the config is re-read and the views are looked
		// up and wired again on every resume.
		init();
		super.onResume();
	}

	private void init() {
		ShareConfig sconf = new ShareConfig(SendMsgActivity.this);
		boolean ret = sconf.get();
		// A failed config read leaves the views unwired and only reports the error.
		if (!ret) {
			mListener.onConfigError(null);
		}
		else {
			String sinaWeiboAppUrl = sconf.getmSinaWeiboAppUrl();
			// Room is kept for the app URL: a 20-character URL leaves 140 - 20 = 120 characters
			// for the message.
			mTextSum = 140 - sinaWeiboAppUrl.length();
			int id = Resource.getId(this, "send_title");
			mTitle = (TextView) findViewById(id);
			id = Resource.getId(this, "send_msg");
			mEditMsg = (EditText) findViewById(id);
			mEditMsg.setEnabled(false);
			mEditMsg.addTextChangedListener(new MsgWatcher());
			mEditMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mTextSum)});
			id = Resource.getId(this, "send_share");
			mShare = (TextView) findViewById(id);
			id = Resource.getId(this, "send_cancel");
			mCancel = (TextView) findViewById(id);
			id = Resource.getId(this, "send_text_count");
			mTextCount =  (TextView) findViewById(id);
			id = Resource.getId(this, "send_img");
			mImg = (ImageView) findViewById(id);

			mTitle.setText(mShareTitle);
			// Setting the text fires MsgWatcher, so the counter shows the initial length at once,
			// for example 35/120.
			mEditMsg.setText(mShareMsg);
			mImg.setOnClickListener(new ImgClickListener());
			mShare.setOnClickListener(new ShareClickListener());
			mCancel.setOnClickListener(new CancelClickListener());
			
			// A known path skips reloading the bitmap; otherwise the background task produces the
			// file.
			if (null != mImgPath && !TextUtils.isEmpty(mImgPath)) {
				mImg.setImageURI(Uri.parse(mImgPath));
			} else {
				new ShowImgTask().execute();	
			}
		}
	}

	//当点击手机上的“返回键”就取消分享。按键模拟“取消键”
	@Override
	public void onBackPressed() {
		// Back counts as a cancel and reports the same kind of error as the cancel button.
		SendMsgActivity.this.finish();
		mListener.onUnknownError("用户取消了分享到新浪微博");//回调界面
		super.onBackPressed();
	}
	
	//提供文本更新到mTextCount上
	class MsgWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The count cannot pass mTextSum because of the LengthFilter set in init.
			mTextCount.setText(String.format("%d/%d",s.length(),mTextSum));
		}
	}
	
	class ShareClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick(View v) {
			String text = mEditMsg.getText().toString();
			// Whitespace-only text is rejected with a toast and the screen stays open; otherwise
			// sharing starts and the activity closes without waiting for the result.
			if(text == null || "".equals(text.trim()))
			{
				Toast.makeText(SendMsgActivity.this, "输入数据不能为空", Toast.LENGTH_SHORT).show();
			} else {
				SinaWeibo.share(MobileShare.mContext, text,mImgPath, MobileShare.mCallback);
				finish();
			}
		}
	}
	
	class CancelClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick(View v) {
			finish();
			mListener.onUnknownError("用户取消了分享到新浪微博.");
		}
	}
	
	//异步显示图片
	class ShowImgTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// A new dialog is made only while the field is null, and onPostExecute clears it again
			// after dismissing.
			if (mProgressDlg == null) {
				mProgressDlg = new ProgressDialog(SendMsgActivity.this);
				// 设置风格为圆形进度条
				mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// 设置提示信息
				mProgressDlg.setMessage("加载中...");
				mProgressDlg.setCancelable(false);
				mProgressDlg.show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			String path = null;
			Bitmap bmp = MobileShare.getBmp();
			// A missing or recycled bitmap yields null, which leaves mImgPath unchanged and the
			// preview empty.
			if (null != bmp && !bmp.isRecycled()) {
				
				//压缩图片
				int limit = 1024 * 1024;//1M bytes
				// The bitmap is shrunk against a 1024 * 1024 byte limit and written under the
				// fixed name that ImgClickListener checks for.
				bmp = Utility.imageZoom(bmp,limit);
				path = Utility.saveBitmap(SendMsgActivity.this,bmp,"tw_sns_share.png");
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			if (null != mProgressDlg && mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}

			if (null != result) {
				// Storing the path lets later init calls and the share button reuse the saved
				// file.
				mImgPath = result;
				mImg.setImageURI(Uri.parse(result));
			}
		}

	}
	
	class ImgClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick(View v) {
			String path = Utility.getFilePath(SendMsgActivity.this, "tw_sns_share.png");
			File f = new File(path);
			
			// Tapping does nothing until the compressed file exists; SinglePicActivity receives
			// its path under pic_path.
			if (f.exists()) {
				Bundle bundle = new Bundle();
				bundle.putString("pic_path",path);
				//启动单张图片查看的Activity
				Intent intent = new Intent(SendMsgActivity.this, SinglePicActivity.class);
				intent.putExtras(bundle);
				SendMsgActivity.this.startActivity(intent);
			}
		}
	}
}
