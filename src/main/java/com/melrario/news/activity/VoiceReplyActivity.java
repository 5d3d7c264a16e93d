/*
 * Screen for writing a reply to a comment. It receives a PinglunParaVo through the intent and lets
 * the user type text. On confirm it stores the trimmed text in that object and sends it with
 * VoiceCommentService. initView runs before initData, so the buttons are wired before mComment is
 * read, and the OK handler checks mComment when it is clicked. The result comes back through
 * mRemoteCallback, which closes the screen on success and keeps it open on failure.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.melrario.moment.vo.PinglunParaVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.VoiceCommentService;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

public class VoiceReplyActivity extends BaseFragmentActivity {
	private static final String TAG = "VoiceReplyActivity";
	private EditText mReply; 
	private PinglunParaVo mComment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_reply);
		initView();
		initData();
	}

	private void initData() {
		// Here the "news_detail" extra must carry a serialized PinglunParaVo. A missing extra is
		// only logged, and the OK button then reports failure instead of sending anything.
		mComment = (PinglunParaVo) getIntent().getSerializableExtra("news_detail");
		if (null == mComment) {
			L.e(TAG, "呼声评论为空");
		}
	}

	private void initView() {

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(mReply, VoiceReplyActivity.this);
				finish();
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty text first, then a missing comment. The request is
				// sent only when both pass, and the callback is registered just before the call so
				// the response reaches mRemoteCallback.
				String replyContent = mReply.getText().toString().trim();
				if ((replyContent == null) || TextUtils.isEmpty(replyContent)) {
					T.showShort(VoiceReplyActivity.this, "回复内容不能为空", 2);
				} else if (null == mComment) {
					T.showShort(VoiceReplyActivity.this, "提交评论失败", 0);
					L.e(TAG, "呼声评论为空");
				} else {
					KeyBoardUtils.closeKeybord(mReply, VoiceReplyActivity.this);
					setOnRemoteCallBack(mRemoteCallback);
					// Writes into the object taken from the intent, so a retry after a failure
					// reuses it with the newly typed text.
					mComment.setPinglunContent(replyContent);
					VoiceCommentService service = new VoiceCommentService(mComment);
					invokeRemoteInterface(service);
				}
			}
		});
		mReply = (EditText) findViewById(R.id.reply_box);
		mReply.addTextChangedListener(mWatcher);
		mReply.requestFocus();
		KeyBoardUtils.openKeybord(mReply, this);
	}

	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int command, BaseRemoteInterface baseService) {
			switch (command) {
			case 4112:
				VoiceCommentService service = (VoiceCommentService) baseService;
				// On failure the screen stays open with the typed text kept, so the user can press
				// OK again.
				if (service.isOperationSuccess()) {
					T.showShort(VoiceReplyActivity.this, "评论成功，请等待审核", 1);
					finish();
				} else {
					T.showShort(VoiceReplyActivity.this, "提交评论失败", 0);
					L.e(TAG, "提交呼声评论失败");
				}
				break;
			default:

				break;
			}
		}
	};


	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
