/*
 * Binds video-channel content digests to list rows, switching one row into an inline player slot
 * and offering sharing from each row. getView reuses a per-row ViewHolder, applies the day or
 * night theme, then updateContent fills the row from the shared mPlayPosition and
 * mIsLandscapeMode. The owner changes both of these through setters that rebind every visible row.
 * Tapping a share button opens a share dialog, and the chosen target records a share type on the
 * holder. The share callback then runs on the UI thread and may start a background log upload,
 * whose result comes back through mBaseNewsHandler.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ShareContentLogService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.zhly.R;
import com.qualatec.share.IShareCallback;
import com.qualatec.share.MobileShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频频道
 */
public class VideoAdapter extends BaseAdapter {

	private static final String TAG = "VideoAdapter";

	Context mContext;
	LayoutInflater mInflater;
	public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
	/**
	 * -1 means no row is playing; setPlayPosition changes it, and updateContent compares it with
	 * each row's position.
	 */
	private int mPlayPosition = -1;
	private boolean mIsLandscapeMode = false;

	private ContentDigestVo digest;

	/**
	 * Filled from dimension resources in the constructor; mPaddingTop becomes each row's top
	 * padding outside landscape mode.
	 */
	private int mPaddingTop = -1;
	private int mPaddingLeft = -1;
	private int mPaddingRight = -1;
	public boolean isNight;

	private FragmentActivity fragmentActivity;

	public VideoAdapter(Context context, FragmentActivity fragmentActivity) {
		mContext = context;
		this.fragmentActivity=fragmentActivity;
		mInflater = LayoutInflater.from(mContext);
		mPaddingLeft = (int) mContext.getResources().getDimension(R.dimen.item_video_side_padding);
		mPaddingRight = mPaddingLeft;
		mPaddingTop = (int) mContext.getResources().getDimension(R.dimen.item_video_top_padding);

		// The theme flag is read from preferences here, and getView does not reread it, so a later
		// theme change shows only after isNight is reassigned and the rows are rebound.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(),  "isNight", false);


	}

	/**
	 * Created without a looper argument, so it delivers on the thread that builds the adapter.
	 * msg.obj is cast before the switch, so every message sent here must carry a
	 * BaseRemoteInterface or null.
	 */
	private Handler mBaseNewsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			BaseRemoteInterface mInterfaceBase = (BaseRemoteInterface) msg.obj;

			switch (msg.what) {
				case 4163:
					// 分享日志上传结果
					handleShareLog((ShareContentLogService) mInterfaceBase);
					break;
				default:
					break;
			}
		}
	};

	// 处理上传用户分享操作返回消息
	private void handleShareLog(ShareContentLogService service) {
		// Only a failure is acted on, by logging it; a success is silent.
		boolean succeed = service.isOperationSuccess();
		if (!succeed) {
			L.i("upload news share log failed.");
		}
	}

	public Bitmap getBitmap() {
		// Decodes the logo resource anew on every call; the share targets that take a bitmap use
		// it as the thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_v3);
		return thumb;
	}

	/**
	 * Rear mode adds the whole batch unless every element is already present, so a partly
	 * overlapping batch is added in full. Front mode reverses the caller's list in place, then
	 * inserts each item at index 0, which keeps the batch's own order: mList [C] with list [A, B]
	 * becomes reversed [B, A], then [B, C], then [A, B, C].
	 */
	public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
		if (appendToRear) {
			if (!mList.containsAll(list)) {
				if (null != list && list.size() > 0) {
					mList.addAll(list);
				}
			}
		} else {
			Collections.reverse(list);
			for (ContentDigestVo digest : list) {
				mList.add(0, digest);
			}
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever appendList inserts at the front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder invisibleHolder = null;
		// Overwritten on every bind, so this field always holds the item most recently bound. The
		// share callback takes its content id from the row that was shared, not from here.
		digest = mList.get(position);
		String contentType = digest.getMediaType();
		// New rows inflate item_video and attach a fresh ViewHolder as the tag; recycled rows
		// reuse theirs. Both paths re-theme, because a recycled holder still shows the previous
		// row's media-type icon.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_video, null);



			invisibleHolder = new ViewHolder(view);

			updateDayAndNight(invisibleHolder,contentType);


			view.setTag(invisibleHolder);
		} else {
			invisibleHolder = (ViewHolder) view.getTag();
			updateDayAndNight(invisibleHolder,contentType);

		}

		// Theme first, then content: updateContent overrides the background for the landscape
		// playing row and may reshow the play icon.
		invisibleHolder.updateContent(position, digest);




		return view;


	}

	/**
	 * Sets every themed background, text colour and icon for one row from isNight. Media type "2"
	 * shows the VR badge in place of the play icon; any other value, including null, shows the
	 * play icon.
	 */
	public void updateDayAndNight(ViewHolder holder, String contentType){

		if(isNight){
			holder.mContentLayout.setBackgroundResource(R.drawable.bg_item_news_night);
			holder.video_item_linear.setBackgroundResource(R.drawable.bg_news_linner_banner_night);
			holder.video_item_title_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);

			holder.mTitle.setTextColor(0xff898989);

			holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			holder.mVideoPlayVR.setImageResource(R.drawable.icon_vr_moon);
			holder.mVideoPlay.setImageResource(R.drawable.video_play_logo_night);

			if (contentType != null &&"2".equals(contentType)){
				holder.mVideoPlayVR.setVisibility(View.VISIBLE);
				holder.mVideoPlay.setVisibility(View.GONE);
			}else {
				holder.mVideoPlayVR.setVisibility(View.GONE);
				holder.mVideoPlay.setVisibility(View.VISIBLE);
			}

			holder.mTime.setTextColor(0xff898989);
			holder.mTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_time_g_night), null, null, null);

			holder.mBtn_share.setBackgroundResource(R.drawable.video_share_selector_night);
			holder.video_item_mask.setBackgroundResource(R.color.mask_view_coclor_night2);

		}else{
			holder.mContentLayout.setBackgroundResource(R.drawable.bg_item_news);
			holder.video_item_linear.setBackgroundResource(R.drawable.bg_news_linner_banner);
			holder.video_item_title_layout.setBackgroundResource(R.color.coclor_f8f8f8);

			holder.mTitle.setTextColor(0xff0c0c0c);

			holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background);
			holder.mVideoPlayVR.setImageResource(R.drawable.icon_vr);
			holder.mVideoPlay.setImageResource(R.drawable.video_play_logo);

			if (contentType!= null&&"2".equals(contentType)){
				holder.mVideoPlayVR.setVisibility(View.VISIBLE);
				holder.mVideoPlay.setVisibility(View.GONE);
			}else {
				holder.mVideoPlayVR.setVisibility(View.GONE);
				holder.mVideoPlay.setVisibility(View.VISIBLE);
			}

			holder.mTime.setTextColor(0xffffffff);
			holder.mTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_time), null, null, null);

			holder.mBtn_share.setBackgroundResource(R.drawable.video_share_selector);
			holder.video_item_mask.setBackgroundResource(R.color.mask_view_coclor2);

		}

	}


	/**
	 * Caches the row's child views and, for that row, the content id and share type that its share
	 * callback reads.
	 */
	public class ViewHolder {

		public LinearLayout mRootView;
		public RelativeLayout mContentLayout;
		public View mImgLayout;
		public ImageView mImg;
		public ImageView mVideoPlay;
		public ImageView mVideoPlayVR;
		public TextView mTitle;
		public TextView mTime;
		public TextView mComment;
		public ImageView mBtn_share;
		public View big_share_view;

		public LinearLayout video_item_linear;
		public LinearLayout video_item_title_layout;
		public RelativeLayout skin;
		/**
		 * Set by videoShare from the shared digest, with null stored as 0; the share callback
		 * skips the log upload when it is 0.
		 */
		private int mContentId;
		public View video_item_mask;

		public ViewHolder(View view) {
			mRootView = (LinearLayout) view;
			skin = (RelativeLayout) mRootView.findViewById(R.id.player_skin);
			video_item_linear=(LinearLayout)mRootView.findViewById(R.id.video_item_linear);
			video_item_mask=mRootView.findViewById(R.id.video_item_mask);
			video_item_title_layout=(LinearLayout)mRootView.findViewById(R.id.video_item_title_layout);
			mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
			mImgLayout = view.findViewById(R.id.img_layout);
			mImg = (ImageView) view.findViewById(R.id.img);
			mVideoPlay = (ImageView) view.findViewById(R.id.video_play);
			mVideoPlayVR = (ImageView) view.findViewById(R.id.video_play_vr);
			mTitle = (TextView) view.findViewById(R.id.title);
			mTime = (TextView) view.findViewById(R.id.time);
			mComment = (TextView) view.findViewById(R.id.comment);

			mBtn_share = (ImageView) view.findViewById(R.id.btn_video_share);
			big_share_view=view.findViewById(R.id.big_btn_video_share);
		}

		public void updateContent(int position, final ContentDigestVo digest) {

			// Landscape mode drops the top padding for every row, not only the playing one.
			if (mIsLandscapeMode) {
				mRootView.setPadding(0, 0, 0, 0);
			} else {
				mRootView.setPadding(0, mPaddingTop, 0, 0);
			}

			// Only the playing row in landscape hides its text and turns black. Every other row
			// gets its text and themed background back, undoing whatever an earlier bind of this
			// view set.
			if (mIsLandscapeMode && mPlayPosition == position) {
				mTitle.setVisibility(View.GONE);
				mTime.setVisibility(View.GONE);
				mComment.setVisibility(View.GONE);
				mContentLayout.setBackgroundResource(R.color.black);
			} else {
				mTitle.setVisibility(View.VISIBLE);
				mTime.setVisibility(View.VISIBLE);

				if (isNight) {
					mContentLayout.setBackgroundResource(R.drawable.bg_item_news_night);
				}else {
					mContentLayout.setBackgroundResource(R.drawable.bg_item_news);
				}

			}


			// The playing row shows the player skin and hides the thumbnail. Any other row hides
			// the skin and removes its child views, so a player left in a recycled view does not
			// carry over to another item.
			if (position == mPlayPosition) {

				if(skin!=null)
					skin.setVisibility(View.VISIBLE);

				mImgLayout.setVisibility(View.GONE);

				mRootView.requestLayout();
			} else {

				mImgLayout.setVisibility(View.VISIBLE);

				if(skin!=null)
				{
					skin.setVisibility(View.GONE);

					skin.removeAllViews();
				}


				// 设置默认图

				String imgURL = digest.getTitleImg();

				if(null != imgURL && !TextUtils.isEmpty(imgURL)){

                    imgURL = ImageUrlUtils.getValidImageUrl(imgURL);


					// 判断缓存，以及是否允许直接加载新闻配图

					AppContext m_appContext=AppContext.getInstance();
					String Cookie = m_appContext.imageSmallCookie.getString(imgURL, "");

					// imageSmallCookie keeps URLs that loaded before. With image loading off, a
					// URL not recorded there gets the placeholder; a recorded one still loads,
					// because onSuccess stores the URL as both key and value.
					if (!AppUtils.isShowImg(mContext) && Cookie.equals("")) {
						mImg.setImageResource(AppUtils.getImageForbg_moment_big());
					}else {

						//加载网络图片
						final String finalImgURL=imgURL;

						PicassoUtils.loadImage(mContext,mImg,imgURL,AppUtils.getImageForbg_moment_big(),AppUtils.getImageForbg_moment_big(),new com.squareup.picasso.Callback(){

							@Override
							public void onSuccess() {
								AppContext m_appContext=AppContext.getInstance();
								m_appContext.imageSmallCookie.edit().putString(finalImgURL, finalImgURL).commit();
							}

							@Override
							public void onError() {

							}
						});

					}
				}else{

					// A missing title image gets a different placeholder from the one used when
					// image loading is off.
					mImg.setImageResource(AppUtils.getImageForbg_moment_vision_detail());

				}

				// 根据类型来判断
				switch (digest.getContentType()) {

					// Content type 7 reshows the play icon unless the media type is "2", and
					// writes the duration into the time view.
					case 7:
						// 视频类型
						if (!"2".equals(digest.getMediaType())) {
							mVideoPlay.setVisibility(View.VISIBLE);
						}
						mTime.setText(digest.getDuration());
						break;
				}



			}

			Integer commentSwitch = digest.getCommentControl();
			Integer commentCount = digest.getCommentCount();
			// The count appears only when commentControl is 1, the count is non-null and non-zero,
			// and the row is not the landscape player. Control 1 with count 5 shows "5"; a count
			// of 0 hides the view.
			if (!(mIsLandscapeMode && mPlayPosition == position) && null != commentSwitch &&  1 == commentSwitch) {
				if (null != commentCount && commentCount != 0) {
					mComment.setVisibility(View.VISIBLE);
					mComment.setText(commentCount.toString());
				} else {
					mComment.setVisibility(View.GONE);
				}
			} else {
				mComment.setVisibility(View.GONE);
			}
			mTitle.setText(digest.getTitle());
			// 点击分享按钮操作
			mBtn_share.setOnClickListener(new View.OnClickListener() {
				// The share URL is captured when the row is bound. Both share views run the same
				// videoShare, and each bind replaces their listeners.
				String serverPath = digest.getShareUrl();

				@Override
				public void onClick(View v) {
					videoShare( serverPath,digest);
				}
			});
			big_share_view.setOnClickListener(new View.OnClickListener() {
				String serverPath = digest.getShareUrl();

				@Override
				public void onClick(View v) {
					videoShare( serverPath,digest);
				}
			});

		}

		/**
		 * 视频分享回调
		 */
		private String mShareType = null;
		/**
		 * There is one callback per holder. It reads this holder's mContentId and mShareType,
		 * which videoShare and the dialog callback set before the share starts.
		 */
		protected IShareCallback mShareCallback = new IShareCallback() {

			private String mShareMode = "CONTENT";

			@Override
			public void onShareCallback(final int code, final String err) {
				// Result handling is posted through runOnUiThread, so the toasts and the upload
				// start happen on the UI thread.
				Runnable shareSuccessThread  = new Runnable() {
					@Override
					public void run() {

						// Code 0 is success; any other code reports failure and appends err when
						// it is non-empty.
						if (code == 0) {
							T.showShort(mContext, "分享成功", Toast.LENGTH_LONG);
							Integer mContentId = ViewHolder.this.mContentId;
							if (null == mContentId || 0 == mContentId) {
								return;
							}
							// 分享成功时上传日志..
							try {
								// The upload runs on a new thread. The service is given
								// mBaseNewsHandler, whose case 4163 handles share log results.
								ShareContentLogService service = new ShareContentLogService(mContentId, mShareMode, mShareType);
								service.setHandler(mBaseNewsHandler);
								new Thread(service).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							String content = "分享失败";
							if(null != err && ! TextUtils.isEmpty(err)){
								content += "，" + err;
							}
							T.showShort(mContext, content, 2);
						}
						// Cleared after either outcome, so the next share must set it again.
						mShareType = null;
					}
				};
				fragmentActivity.runOnUiThread(shareSuccessThread);
			}
		};

		/**
		 * Records the content id, then opens the share dialog. The chosen share type picks the
		 * target, sets mShareType first, and passes mShareCallback to the share call.
		 */
		public void videoShare(final   String serverPath , final ContentDigestVo digest){
			Integer contentId = digest.getContentId();
			mContentId = null == contentId ? 0 : contentId;
			ShareDialog dialog = new ShareDialog(mContext);
			dialog.setOnCallBack(new ShareDialog.CallBack() {

				@Override
				public void onCallBack(int shareType) {
					String title = digest.getTitle();
					String shareUrl = serverPath;
					String content;
					switch (shareType) {
						// 新浪微博
						case 4097:
							mShareType = "SHARE_WB";
							content = "【" + digest.getTitle() + shareUrl + "】(分享自@示例资讯客户端)";
							MobileShare.share(mContext, content, "这里是标题", getBitmap(), "", mShareCallback, 1);
							break;

						// 朋友圈
						case 4099:
							mShareType = "SHARE_WXP";
							content = digest.getTitle();
							shareUrl = serverPath;
							MobileShare.share(mContext, title, content, getBitmap(), shareUrl, mShareCallback, 4);
							break;

						// 微信
						case 4098:
							mShareType = "SHARE_WXF";
							content = digest.getTitle();
							shareUrl = serverPath;
							MobileShare.share(mContext, content, title, getBitmap(), shareUrl, mShareCallback, 2);
							break;

						// QQ
						case 4100:
							//用到自定义图片
							InputStream is;
							is = mContext.getResources().openRawResource(R.drawable.logo_v3);
							OutputStream os = null;
							try {
								// This target takes a file path, so the logo resource is copied
								// into the cache directory in 1024-byte chunks, replacing any
								// earlier copy, until read returns no more bytes. A failed copy
								// shows a failure toast and returns before sharing. The finally
								// block closes both streams quietly, even after the normal close.
								File file = new File(mContext.getCacheDir()+ File.separator + "moment_logo_v3.png");
								if(file.exists()){
									file.delete();
								}
								os = new FileOutputStream(mContext.getCacheDir()+ File.separator + "moment_logo_v3.png");
								byte[] buffer = new byte[1024];
								int len = is.read(buffer);
								while (len > 0) {
									os.write(buffer, 0, len);
									len = is.read(buffer);
								}
								os.flush();
								os.close();
								is.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								T.showShort(AppContext.getInstance(), "分享失败", Toast.LENGTH_SHORT);
								return;
							} catch (IOException e) {
								e.printStackTrace();
								T.showShort(AppContext.getInstance(), "分享失败", Toast.LENGTH_SHORT);
								return;
							} finally {
								DrawableManager.closeQuietly(os);
								DrawableManager.closeQuietly(is);
							}
							// The share type is set only once the file copy has succeeded.
							mShareType = "SHARE_QQ";
							content = digest.getTitle();
							shareUrl = serverPath;
							MobileShare.shareToQQ(fragmentActivity, content, content, mContext.getCacheDir() + File.separator + "moment_logo_v3.png", shareUrl, mShareCallback, 6);
							break;

						default:
							break;
					}

				}
			});
		}
		public String getDate(ContentDigestVo digest) {
			// Formats realSortDate as eight digits: four for the year, two for the month and two
			// for the day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String dateStr = sdf.format(digest.getRealSortDate());
			return dateStr;
		}

	}

	/**
	 * Rebinds all visible rows, so the previously playing row gets its thumbnail back and the new
	 * one shows the skin.
	 */
	public void setPlayPosition(int position) {
		mPlayPosition = position;
		notifyDataSetChanged();

	}

	public int getPlayPosition() {
		return mPlayPosition;
	}

	public Boolean getLandscapeMode() {
		return mIsLandscapeMode;
	}

	/**
	 * Rebinds every visible row, since landscape mode changes the padding on all rows.
	 */
	public void setLandscapeMode(boolean isLandscapeMode) {
		mIsLandscapeMode = isLandscapeMode;
		notifyDataSetChanged();
	}

}
