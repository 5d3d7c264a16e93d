/*
 * Drives an account and settings page: its switches and labels read and write shared preferences,
 * and its rows open the login, profile, favorites, feedback, text-size, help and about screens.
 * onCreateView inflates and binds the layout once and keeps it in mRootView. initView wires every
 * listener and starts a worker that sums two image cache folders, and updateDayAndNight repaints
 * all views for the isNight flag and passes that flag on to the host activity. onResume refreshes
 * the text-size label, the user header and the switch images through initData. Avatar changes run
 * as a chain: photo results reach mPhotoListener, the cropped bitmap is saved and uploaded, the
 * upload callback stores the returned URL and sends a user update, and that update's callback
 * shows the new image.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.AppInfoVo;
import cn.melrario.moment.vo.ServiceInfoVo;
import cn.melrario.moment.vo.UserInfoVo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melrario.news.AppContext;
import com.melrario.news.Interface.IRegisterPhotoListener;
import com.melrario.news.Interface.OnPhotoListener;
import com.melrario.news.Interface.ScrollViewListener;
import com.melrario.news.activity.AboutActivity;
import com.melrario.news.activity.CommentFavoriteActivity;
import com.melrario.news.activity.FeedbackActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.NewsCollectActivity;
import com.melrario.news.activity.TextSizeCtrlActivity;
import com.melrario.news.activity.UpdateVersionActivity;
import com.melrario.news.activity.UserInfoActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.UserQuestionActivity;
import com.melrario.news.activity.VoiceFavoriteActivity;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.GetAppConfigInfoService;
import com.melrario.news.net.api.UploadFileService;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.net.result.FileUploadResult;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.ObservableScrollView;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;

public class MainTabMineFragment extends BaseCtrlFragment {

	private static final String TAG = "MainTabMineFragment";
	/**
	 * Inflated once in onCreateView and reused on later calls; onDestroyView removes it from its
	 * old parent so it can be attached again.
	 */
	private View mRootView;
	private ImageView user_avatar;
	private ImageView mPush;
	private ImageView mWifiImage;
	private TextView mCacheSum;
	private TextView mVersion;
	private TextView mNickName;
	private TextView mNickName2;
	private ImageView user_icon;
	private ImageView top_login_icon;
	private LinearLayout top_layout;
	private ImageView version_img;
	/**
	 * Camera output location read by onTakePhotoGraph; if it is null when a photo result arrives,
	 * a camera error toast is shown instead of cropping.
	 */
	private Uri mImageFilePath;
	private MyTextView sizeType;
	private ImageView mNight;
	private ImageView night_icon;
	private ImageView push_icon;
	private ImageView wifi_icon;
	private ImageView font_icon;
	private ImageView clear_icon;
	private ImageView feedback_icon;
	private ImageView update_icon;
	private ImageView help_icon;
	private ImageView about_icon;
	/**
	 * Day/night state loaded from the "isNight" preference on first inflation and flipped by the
	 * night switch; every repaint and every themed icon choice reads it.
	 */
	private boolean isNight;
	private LinearLayout mainLinear;
	private RelativeLayout mine_title_bg;
	private TextView mine_title_bg_tv;
	/**
	 * Host activity cast from getActivity() in onCreateView; updateDayAndNight writes its isNight
	 * field and calls its own repaint, so the cast must hold or inflation throws
	 * ClassCastException.
	 */
	private MainActivityWithFragment mActivity;
	private RelativeLayout about_layout;
	private RelativeLayout evaluate_layout;
	private RelativeLayout help_layout;
	private RelativeLayout feedback;
	private RelativeLayout main_update_layout;
	private RelativeLayout main_clear_layout;
	private RelativeLayout main_wifi_layout;
	private RelativeLayout main_sendNews_layout;
	private RelativeLayout main_setNight_layout;
	private RelativeLayout text_size_layout;
	private ImageView main_mask;
	private RelativeLayout main_top_rl;
	private View main_kongbai_2;
	private ImageView favorite;
	private ImageView voice;
	private ImageView comment;
	private LinearLayout comment_layout;
	private ObservableScrollView mine_scroll;
	private View avatar_mask;

	/**
	 * Scroll distance in pixels (100dp) over which the title bar fades from transparent to opaque;
	 * set in initView before the scroll listener can fire.
	 */
	float title_height;
	private LinearLayout mine_title_layout;
	private View main_line_6;
	private View main_line_7;
	private View main_line_8;
	private View main_line_9;
	private View main_line_10;
	private View main_line_11;
	private View main_line_12;
	private View main_line_13;
	private View main_line_14;
	private View main_line_15;
	private View main_line_16;
	private View main_line_17;
	private MyTextView main_text_my_pl;
	private MyTextView main_text_my_hs;
	private MyTextView main_text_my_sc;
	private MyTextView main_text_setNight;
	private MyTextView main_text_sendNews;
	private MyTextView main_text_wifi;
	private MyTextView main_text_size;
	private MyTextView main_text_clear;
	private MyTextView main_text_feedback;
	private MyTextView main_text_update;
	private MyTextView main_text_evaluate;
	private MyTextView main_text_help;
	private MyTextView main_text_about;
	private LinearLayout main_bottom_linear;
	private LinearLayout main_bottom_linear2;
	private ImageView shuxian_1;
	private ImageView shuxian_2;
	private ImageView shuxian_3;
	private View main_mask_view;
	private LinearLayout item_line;
	/**
	 * Worker started from initView that measures the cache folders and posts the total to
	 * mCacheSum on the UI thread.
	 */
	private Thread mCacheSumThread;

	/**
	 * 处理头像，拍照等回调
	 */
	private OnPhotoListener mPhotoListener = new OnPhotoListener() {

		// The intent argument is ignored; cropping works from the stored file URI.
		@Override
		public void onTakePhotoGraph(Intent data) {
			if (mImageFilePath != null) {
				startPhotoZoom(mImageFilePath);
			} else {
				T.showShort(getActivity(), "照相机拍照出错", 0);
			}
		}

		// Sends a picked image's URI on to the crop screen; a null intent shows a data-transfer
		// error toast instead.
		@Override
		public void onPhotoZoom(Intent data) {
			if (data == null) {
				T.showShort(getActivity(), "数据传递出错", 0);
			} else {
				startPhotoZoom(data.getData());
			}
		}

		// Receives the crop result; because startPhotoZoom asks for return-data, the cropped
		// Bitmap arrives in the "data" extra and is written to news_avatar.jpg, the same name
		// uploadAvatar later turns into a path. Missing extras end the flow with no message.
		@Override
		public void onPhotoResult(Intent data) {
			if (data == null) {
				T.showShort(getActivity(), "数据传递出错", 0);
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					DrawableManager.getInstance().saveImageToFile(getActivity(), photo,
							"news_avatar.jpg", new DrawableManager.ImageCallback() {
								@Override
								public void imageLoaded(Object key, String imageUrl,
										Drawable imageDrawable) {
								}

								// imageSaved may arrive off the UI thread, so the upload or the
								// failure toast is posted with runOnUiThread; getActivity() must
								// still be non-null at that point.
								@Override
								public void imageSaved(final boolean imageSaved) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (imageSaved) {
												uploadAvatar();
											} else {
												T.showShort(getActivity(), "上传头像失败", 0);
											}
										}
									});
								}
							});
				}
			}
		}
	};
	/**
	 * Handles the two remote calls of the avatar chain, both started through
	 * invokeRemoteInterface: command 4137 carries the UploadFileService result and command 4114
	 * the UserUpdateService result. Other commands are ignored.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			switch (cmd) {
			// Last step of the chain: the loading dialog shown in uploadAvatar stays up across the
			// upload and is dismissed here or on an upload failure.
			case 4114:

				dismissLoadingDlg();
				UserUpdateService uus = (UserUpdateService) mInterfaceBase;
				if (uus.isOperationSuccess()) {
					UserInfoVo userVo = uus.getUserInfo();
					// The avatar value is the uploaded picture's URL, as the upload result gave it. The day
					// or night user icon serves as both placeholder and error image.
					String imgUrl = userVo.getAvatarUrl();
					if (isNight) {
						PicassoUtils.loadImage(AppContext.getInstance(), user_avatar, imgUrl,
								R.drawable.icon_user_m, R.drawable.icon_user_m, null);
					} else {
						PicassoUtils.loadImage(AppContext.getInstance(), user_avatar, imgUrl,
								R.drawable.icon_user, R.drawable.icon_user, null);
					}
					T.showShort(getActivity(), "上传头像成功", 1);
				} else {
					T.showShort(getActivity(), "上传头像失败", 0);
				}
				break;

			// A successful upload with a true result flag passes the small-image URL to
			// updateUserInfo and leaves the loading dialog showing; every other outcome, whether a
			// failed operation, a null result or a false flag, dismisses it and shows an upload
			// failure toast.
			case 4137:
				UploadFileService rcs = (UploadFileService) mInterfaceBase;
				if (rcs.isOperationSuccess()) {
					FileUploadResult result = rcs.getResult();
					if (result != null) {
						if (result.getResult()) {
							updateUserInfo(result.getSmallImageUrl());
						} else {
							dismissLoadingDlg();
							T.showShort(getActivity(), "上传头像失败", 0);
						}
					} else {
						dismissLoadingDlg();
						T.showShort(getActivity(), "上传头像失败", 0);
					}
				} else {
					L.e("上传头像失败");
					dismissLoadingDlg();
					T.showShort(getActivity(), "上传头像失败", 0);
				}
				break;
			}
		}

	};

	/**
	 * Receives the GetAppConfigInfoService result posted by the version check's worker thread; the
	 * dialog is dismissed before the attach check, so it is closed even when the activity is gone
	 * or finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Activity parent = getActivity();
			dismissLoadingDlg();
			if (parent == null || parent.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 4177:
				GetAppConfigInfoService service = (GetAppConfigInfoService) msg.obj;
				if (service.isOperationSuccess()) {
					service.getCommentState();
					service.getCommentHttps();
					service.getNickAndAvatarState();
				}
				// Branch choice: app info with a higher version code than the installed package
				// opens UpdateVersionActivity with the info under "vu" and "main" set to true; a
				// failed call with no app info shows a connection timeout toast; any other case,
				// including a failed call that still returned info, reports the app as up to date.
				// Example: server code 12 against installed 11 opens the update screen, 11 against
				// 11 shows the up-to-date toast.
				try {
					if (service.getAppInfoResult() != null
							&& isLatestVersion(service.getAppInfoResult())) {
						AppInfoVo vu = service.getAppInfoResult();
						Intent intent = new Intent(parent, UpdateVersionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("vu", vu);
						bundle.putBoolean("main", true);
						intent.putExtras(bundle);
						parent.startActivity(intent);
					} else if (!service.isOperationSuccess() && service.getAppInfoResult() == null) {
						T.showLong(MainTabMineFragment.this.getActivity(), "连接超时，请稍候重试", 2);
					} else {
						T.showLong(MainTabMineFragment.this.getActivity(), "当前已是最新版", 2);
					}
				} catch (PackageManager.NameNotFoundException e) {
					T.showLong(MainTabMineFragment.this.getActivity(), "连接超时，请稍候重试", 2);
					e.printStackTrace();
				}
				break;
			}

		}
	};

	/**
	 * Binds views only when mRootView is null, so a recreated view hierarchy reuses the first
	 * inflation and its listeners. initView must run before updateDayAndNight because it assigns
	 * sizeType, mCacheSum, mVersion, mPush, mWifiImage and the shuxian views that the repaint
	 * uses.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.activity_mine, container, false);
			// Night state is read only here; later changes come from the night switch, which
			// writes both this field and the preference.
			isNight = (Boolean) SPUtils.get(getActivity(), "isNight", false);
			mActivity = (MainActivityWithFragment) getActivity();
			mine_title_bg_tv = (TextView) mRootView.findViewById(R.id.mine_title_bg_tv);
			mine_title_layout = (LinearLayout) mRootView.findViewById(R.id.mine_title_layout);
			top_layout = (LinearLayout) mRootView.findViewById(R.id.top_layout);
			item_line = (LinearLayout) mRootView.findViewById(R.id.item_line);
			mine_scroll = (ObservableScrollView) mRootView.findViewById(R.id.mine_scroll);
			user_avatar = (ImageView) mRootView.findViewById(R.id.user_avatar);
			avatar_mask = mRootView.findViewById(R.id.avatar_mask);
			mNickName = (TextView) mRootView.findViewById(R.id.user_nick);
			mNickName2 = (TextView) mRootView.findViewById(R.id.user_nick2);
			user_icon = (ImageView) mRootView.findViewById(R.id.user_icon);
			top_login_icon = (ImageView) mRootView.findViewById(R.id.top_login_icon);
			mine_title_bg = (RelativeLayout) mRootView.findViewById(R.id.mine_title_bg);
			
			mainLinear = (LinearLayout) mRootView.findViewById(R.id.drawer_layout);
			 
			main_bottom_linear = (LinearLayout)mRootView.findViewById(R.id.main_bottom_linear);
			main_bottom_linear2 = (LinearLayout)mRootView.findViewById(R.id.main_bottom_linear2);

			main_top_rl = (RelativeLayout) mRootView.findViewById(R.id.main_top_rl);
			main_mask = (ImageView) mRootView.findViewById(R.id.main_mask);
			main_kongbai_2 = mRootView.findViewById(R.id.main_kongbai_2);
			main_line_6 = mRootView.findViewById(R.id.main_line_6);
			main_line_7 = mRootView.findViewById(R.id.main_line_7);
			main_line_8 = mRootView.findViewById(R.id.main_line_8);
			main_line_9 = mRootView.findViewById(R.id.main_line_9);
			main_line_10 = mRootView.findViewById(R.id.main_line_10);
			main_line_11 = mRootView.findViewById(R.id.main_line_11);
			main_line_12 = mRootView.findViewById(R.id.main_line_12);
			main_line_13 = mRootView.findViewById(R.id.main_line_13);
			main_line_14 = mRootView.findViewById(R.id.main_line_14);
			main_line_15 = mRootView.findViewById(R.id.main_line_15);
			main_line_16 = mRootView.findViewById(R.id.main_line_16);
			main_line_17 = mRootView.findViewById(R.id.main_line_17);

			main_text_my_pl = (MyTextView) mRootView.findViewById(R.id.main_text_my_pl);
			main_text_my_hs = (MyTextView) mRootView.findViewById(R.id.main_text_my_hs);
			main_text_my_sc = (MyTextView) mRootView.findViewById(R.id.main_text_my_sc);
			main_text_setNight = (MyTextView) mRootView.findViewById(R.id.main_text_setNight);
			
			main_text_sendNews = (MyTextView) mRootView.findViewById(R.id.main_text_sendNews);
			main_text_wifi = (MyTextView) mRootView.findViewById(R.id.main_text_wifi);
			main_text_size = (MyTextView) mRootView.findViewById(R.id.main_text_size);
			main_text_clear = (MyTextView) mRootView.findViewById(R.id.main_text_clear);
			main_text_feedback = (MyTextView) mRootView.findViewById(R.id.main_text_feedback);
			main_text_update = (MyTextView) mRootView.findViewById(R.id.main_text_update);
			main_text_evaluate = (MyTextView) mRootView.findViewById(R.id.main_text_evaluate);
			main_text_help = (MyTextView) mRootView.findViewById(R.id.main_text_help);
			main_text_about = (MyTextView) mRootView.findViewById(R.id.main_text_about);
			
			// 夜间模式
			mNight = (ImageView) mRootView.findViewById(R.id.night);
			main_setNight_layout = (RelativeLayout) mRootView
					.findViewById(R.id.main_setNight_layout);
			// 我要投稿
			main_sendNews_layout = (RelativeLayout) mRootView
					.findViewById(R.id.main_sendNews_layout);
			// 无图模式
			main_wifi_layout = (RelativeLayout) mRootView.findViewById(R.id.main_wifi_layout);
			// 正文字号
			text_size_layout = (RelativeLayout) mRootView.findViewById(R.id.text_size_layout);
			// 清除缓存
			main_clear_layout = (RelativeLayout) mRootView.findViewById(R.id.main_clear_layout);
			// 意见反馈
			feedback = (RelativeLayout) mRootView.findViewById(R.id.feedback);
			// 版本更新
			main_update_layout = (RelativeLayout) mRootView.findViewById(R.id.main_update_layout);
			// 应用评价
			evaluate_layout = (RelativeLayout) mRootView.findViewById(R.id.evaluate_layout);
			// 常见问题
			help_layout = (RelativeLayout) mRootView.findViewById(R.id.help_layout);
			// 关于我们
			about_layout = (RelativeLayout) mRootView.findViewById(R.id.about_layout);
			favorite = (ImageView) mRootView.findViewById(R.id.favorite);
			voice = (ImageView) mRootView.findViewById(R.id.voice);
			comment = (ImageView) mRootView.findViewById(R.id.comment);
			night_icon = (ImageView) mRootView.findViewById(R.id.night_icon);
			push_icon = (ImageView) mRootView.findViewById(R.id.push_icon);
			wifi_icon = (ImageView) mRootView.findViewById(R.id.wifi_icon);
			font_icon = (ImageView) mRootView.findViewById(R.id.font_icon);
			clear_icon = (ImageView) mRootView.findViewById(R.id.clear_icon);
			feedback_icon = (ImageView) mRootView.findViewById(R.id.feedback_icon);
			update_icon = (ImageView) mRootView.findViewById(R.id.update_icon);
			help_icon = (ImageView) mRootView.findViewById(R.id.help_icon);
			about_icon = (ImageView) mRootView.findViewById(R.id.about_icon);

			initView(mRootView);
			updateDayAndNight();
		}

		return mRootView;
	}

	/**
	 * Repaints the page for isNight: night mode switches icons to their _m resources, rows to
	 * night selectors and text to greys, and day mode restores the plain resources with dark row
	 * text and white header text. The push and no-image switches are re-read from preferences so
	 * their images match the new theme.
	 */
	public void updateDayAndNight() {
		if (isNight) {

			night_icon.setImageResource(R.drawable.icon_light_m);
			push_icon.setImageResource(R.drawable.icon_push_m);
			wifi_icon.setImageResource(R.drawable.icon_wifi_m);
			font_icon.setImageResource(R.drawable.icon_wordsize_m);
			clear_icon.setImageResource(R.drawable.icon_clean_m);
			feedback_icon.setImageResource(R.drawable.icon_feedback_m);
			update_icon.setImageResource(R.drawable.icon_update_m);
			help_icon.setImageResource(R.drawable.icon_problem_m);
			about_icon.setImageResource(R.drawable.icon_about_m);

			mine_scroll.setBackgroundResource(R.color.news_detail_background_color_night);

			avatar_mask.setVisibility(View.VISIBLE);
			
			main_bottom_linear.setBackgroundResource(R.color.white_night);
			main_bottom_linear2.setBackgroundResource(R.color.white_night);
			
		
			main_setNight_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			main_sendNews_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			main_wifi_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			text_size_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			main_clear_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			feedback.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			main_update_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			evaluate_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			help_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
			about_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
		
			main_top_rl.setBackgroundResource(R.color.news_detail_background_color_night);
			main_kongbai_2.setBackgroundResource(R.color.news_detail_background_color_night2);
			main_mask.setBackgroundResource(R.drawable.bg_mask_night);
			
			main_text_my_pl.setTextColor(0xff898989);
			main_text_my_hs.setTextColor(0xff898989);
			main_text_my_sc.setTextColor(0xff898989);
			main_text_setNight.setTextColor(0xff898989);
			main_text_sendNews.setTextColor(0xff898989);
			main_text_wifi.setTextColor(0xff898989);
			main_text_size.setTextColor(0xff898989);
			main_text_clear.setTextColor(0xff898989);
			main_text_feedback.setTextColor(0xff898989);
			main_text_update.setTextColor(0xff898989);
			main_text_evaluate.setTextColor(0xff898989);
			main_text_help.setTextColor(0xff898989);
			main_text_about.setTextColor(0xff898989);
			
			mNickName.setTextColor(0xff898989);
			mNickName2.setTextColor(0xff898989);
			sizeType.setTextColor(0xff5c5c5c);
			mCacheSum.setTextColor(0xff5c5c5c);
			mVersion.setTextColor(0xff5c5c5c);
			user_icon.setImageResource(R.drawable.logo_passport_yellow_m);
			top_login_icon.setImageResource(R.drawable.icon_detail_m);
			shuxian_1.setBackgroundResource(R.color.coclor_dddddd_night);
			shuxian_2.setBackgroundResource(R.color.coclor_dddddd_night);
			shuxian_3.setBackgroundResource(R.color.coclor_dddddd_night);

			main_line_6.setBackgroundResource(R.color.separator_line_color_night);
			main_line_7.setBackgroundResource(R.color.separator_line_color_night);
			main_line_8.setBackgroundResource(R.color.separator_line_color_night);
			main_line_9.setBackgroundResource(R.color.separator_line_color_night);
			main_line_10.setBackgroundResource(R.color.separator_line_color_night);
			main_line_11.setBackgroundResource(R.color.separator_line_color_night);
			main_line_12.setBackgroundResource(R.color.separator_line_color_night);
			main_line_13.setBackgroundResource(R.color.separator_line_color_night);
			main_line_14.setBackgroundResource(R.color.separator_line_color_night);
			main_line_15.setBackgroundResource(R.color.separator_line_color_night);
			main_line_16.setBackgroundResource(R.color.separator_line_color_night);
			main_line_17.setBackgroundResource(R.color.separator_line_color_night);

			comment.setImageResource(R.drawable.icon_comment_m);
			voice.setImageResource(R.drawable.icon_voice_m);
			favorite.setImageResource(R.drawable.icon_collect_m);

			// Only "on", which is also the default when the key is unset, shows the push switch as
			// on; the same rule holds in the day branch.
			String pushSwitch = (String) SPUtils.get(AppContext.getInstance(),
					"push_switch", "on");
			if ("on".equals(pushSwitch)) {
				mPush.setImageResource(R.drawable.switch_an_1_night);
			} else {
				mPush.setImageResource(R.drawable.switch_an_0_night);
			}
			// The no-image switch shows as on only for "wifi_image_on"; an unset key defaults to
			// "wifi_image_off".
			String wifiSwitch = (String) SPUtils.get(getActivity(),
					"image_type", "wifi_image_off");
			if ("wifi_image_on".equals(wifiSwitch)) {
				mWifiImage.setImageResource(R.drawable.switch_an_1_night);
			} else {
				mWifiImage.setImageResource(R.drawable.switch_an_0_night);
			}
			
			mine_title_bg_tv.setTextColor(0xff7e7e7e);
			mine_title_bg.setBackgroundResource(R.drawable.main_news_header_bg_night);
			
			// The flag is written before the activity repaint so the activity reads the new state.
			mActivity.isNight=true;
			mActivity.updateDayAndNight();
			L.i("night", "夜间模式");
		} else {

			night_icon.setImageResource(R.drawable.icon_light);
			push_icon.setImageResource(R.drawable.icon_push);
			wifi_icon.setImageResource(R.drawable.icon_wifi);
			font_icon.setImageResource(R.drawable.icon_wordsize);
			clear_icon.setImageResource(R.drawable.icon_clean);
			feedback_icon.setImageResource(R.drawable.icon_feedback);
			update_icon.setImageResource(R.drawable.icon_update);
			help_icon.setImageResource(R.drawable.icon_problem);
			about_icon.setImageResource(R.drawable.icon_about);

			mine_scroll.setBackgroundResource(R.color.news_detail_background_color);

			avatar_mask.setVisibility(View.GONE);
			
			main_bottom_linear.setBackgroundResource(R.color.coclor_fdfdfd);
			main_bottom_linear2.setBackgroundResource(R.color.coclor_fdfdfd);
			main_setNight_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			main_sendNews_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			main_wifi_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			text_size_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			main_clear_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			feedback.setBackgroundResource(R.drawable.item_bg_mine_selector);
			main_update_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			evaluate_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			help_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			about_layout.setBackgroundResource(R.drawable.item_bg_mine_selector);
			
			main_text_my_pl.setTextColor(0xff0c0c0c);
			main_text_my_hs.setTextColor(0xff0c0c0c);
			main_text_my_sc.setTextColor(0xff0c0c0c);
			main_text_setNight.setTextColor(0xff0c0c0c);
			main_text_sendNews.setTextColor(0xff0c0c0c);
			main_text_wifi.setTextColor(0xff0c0c0c);
			main_text_size.setTextColor(0xff0c0c0c);
			main_text_clear.setTextColor(0xff0c0c0c);
			main_text_feedback.setTextColor(0xff0c0c0c);
			main_text_update.setTextColor(0xff0c0c0c);
			main_text_evaluate.setTextColor(0xff0c0c0c);
			main_text_help.setTextColor(0xff0c0c0c);
			main_text_about.setTextColor(0xff0c0c0c);
			
			mNickName.setTextColor(0xffffffff);
			mNickName2.setTextColor(0xffffffff);
			sizeType.setTextColor(0xff98989e);
			mCacheSum.setTextColor(0xff98989e);
			mVersion.setTextColor(0xff98989e);
			user_icon.setImageResource(R.drawable.logo_passport_yellow);
			top_login_icon.setImageResource(R.drawable.icon_detail);
			shuxian_1.setBackgroundResource(R.color.coclor_dddddd);
			shuxian_2.setBackgroundResource(R.color.coclor_dddddd);
			shuxian_3.setBackgroundResource(R.color.coclor_dddddd);
			
			
			main_top_rl.setBackgroundResource(R.color.white);
			main_kongbai_2.setBackgroundResource(R.color.news_detail_background_color);
			main_mask.setBackgroundResource(R.drawable.bg_mask);
			main_line_6.setBackgroundResource(R.color.separator_line_color);
			main_line_7.setBackgroundResource(R.color.separator_line_color);
			main_line_8.setBackgroundResource(R.color.separator_line_color);
			main_line_9.setBackgroundResource(R.color.separator_line_color);
			main_line_10.setBackgroundResource(R.color.separator_line_color);
			main_line_11.setBackgroundResource(R.color.separator_line_color);
			main_line_12.setBackgroundResource(R.color.separator_line_color);
			main_line_13.setBackgroundResource(R.color.separator_line_color);
			main_line_14.setBackgroundResource(R.color.separator_line_color);
			main_line_15.setBackgroundResource(R.color.separator_line_color);
			main_line_16.setBackgroundResource(R.color.separator_line_color);
			main_line_17.setBackgroundResource(R.color.separator_line_color);
			
			comment.setImageResource(R.drawable.icon_comment_n);
			voice.setImageResource(R.drawable.icon_voice);
			favorite.setImageResource(R.drawable.icon_collect);

			String pushSwitch = (String) SPUtils.get(AppContext.getInstance(),
					"push_switch", "on");
			if ("on".equals(pushSwitch)) {
				mPush.setImageResource(R.drawable.switch_an_1);
			} else {
				mPush.setImageResource(R.drawable.switch_an_0);
			}
			String wifiSwitch = (String) SPUtils.get(getActivity(),
					"image_type", "wifi_image_off");
			if ("wifi_image_on".equals(wifiSwitch)) {
				mWifiImage.setImageResource(R.drawable.switch_an_1);
			} else {
				mWifiImage.setImageResource(R.drawable.switch_an_0);
			}
			
			mine_title_bg_tv.setTextColor(0xffffffff);
			mine_title_bg.setBackgroundResource(R.drawable.main_news_header_bg);

			mActivity.isNight=false;
			mActivity.updateDayAndNight();
			L.i("night", "白天模式");
		}
	}

	/**
	 * Registers mPhotoListener with the host when the host implements IRegisterPhotoListener, so
	 * the activity's photo results can reach this fragment; any exception is printed and
	 * attachment continues.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			Activity parent = getActivity();
			if (parent instanceof IRegisterPhotoListener) {
				((IRegisterPhotoListener) parent).registerPhotoListener(mPhotoListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called from onCreateView after the first batch of findViewById calls; it binds the remaining
	 * views and attaches every click and scroll listener, so it must run before anything reads
	 * those fields.
	 */
	@Override
	protected void initView(View rootView) {
		
		comment_layout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
		shuxian_1 = (ImageView) rootView.findViewById(R.id.shuxian_1);
		shuxian_2 = (ImageView) rootView.findViewById(R.id.shuxian_2);
		shuxian_3 = (ImageView) rootView.findViewById(R.id.shuxian_3);

		// Fade distance: 100dp converted to pixels, for example 300px on a screen with density
		// 3.0.
		title_height = DensityUtils.dp2px(AppContext.getInstance(), 100);

		mine_title_layout.setAlpha(0);
		mine_scroll.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
					int oldy) {
				// Alpha grows linearly with the scroll offset until the title is opaque; with
				// title_height 300px, y = 150 gives 0.5 and y = 400 gives 1. The division is in
				// floating point because title_height is a float.
				if (y <= title_height) {
					mine_title_layout.setAlpha(y / title_height);
				} else {
					mine_title_layout.setAlpha(1);
				}
			}
		});

		// Logged-out users go to the login screen with "news_detail" set to "phone_edit", and
		// logged-in users go to their profile. Login state is the "login_status" preference,
		// default false.
		top_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean status = (Boolean) SPUtils.get(AppContext.getInstance(),
						"login_status", false);
				if (!status) {
					Bundle bundle = new Bundle();
					bundle.putString("news_detail", "phone_edit");
					IntentSelector.openActivity(getActivity(), UserLoginActivity.class, bundle,
							0, 2);
				} else {
					Bundle bundle = new Bundle();
					IntentSelector.openActivity(getActivity(), UserInfoActivity.class, bundle,
							0, 2);
				}
			}
		});

		text_size_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires a stored user with an id; otherwise a retry toast is shown and nothing
				// opens.
				User user = Config.getInstance().getUser(AppContext.getInstance());
				if (user == null || user.getUserId() == null) {
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip), 2);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "unit_code_edit");
				MobclickAgent.onEvent(getActivity(), "text_size");
				IntentSelector.openActivity(getActivity(), TextSizeCtrlActivity.class, bundle,
						0, 2);

			}
		});
		sizeType = (MyTextView) rootView.findViewById(R.id.size_type);

		// Same two-step gate as the voice and feedback rows: without login status the login screen
		// opens, a login without a stored user id shows the retry toast, and only then is the
		// analytics event sent and the list opened.
		rootView.findViewById(R.id.favorite_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean status = (Boolean) SPUtils.get(AppContext.getInstance(),
						"login_status", false);
				if (!status) {
					Bundle bundle = new Bundle();
					IntentSelector.openActivity(mActivity, UserLoginActivity.class, bundle,
							0, 2);
				} else {
					User user = Config.getInstance().getUser(AppContext.getInstance());
					if (user == null || user.getUserId() == null) {
						T.showShort(AppContext.getInstance(),
								getString(R.string.retry_tip), 2);
						return;
					}
				
					MobclickAgent.onEvent(getActivity(), "my_collect");
					IntentSelector.openActivity(getActivity(), NewsCollectActivity.class, null,
							0, 2);
				}
			}
		});

		rootView.findViewById(R.id.voice_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean status = (Boolean) SPUtils.get(AppContext.getInstance(),
						"login_status", false);
				if (!status) {
					Bundle bundle = new Bundle();
					IntentSelector.openActivity(mActivity, UserLoginActivity.class, bundle,
							0, 2);
				} else {
					User user = Config.getInstance().getUser(AppContext.getInstance());
					if (user == null || user.getUserId() == null) {
						T.showShort(AppContext.getInstance(),
								getString(R.string.retry_tip), 2);
						return;
					}
				
					MobclickAgent.onEvent(getActivity(), "my_voice");
					IntentSelector.openActivity(getActivity(), VoiceFavoriteActivity.class, null,
							0, 2);
				}
			}
		});

		// This row checks only the stored user and its id, not the login_status preference.
		rootView.findViewById(R.id.comment_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = Config.getInstance().getUser(AppContext.getInstance());
				if (user == null || user.getUserId() == null) {
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip), 2);
					return;
				}
		
				MobclickAgent.onEvent(getActivity(), "my_comment");
				IntentSelector.openActivity(getActivity(), CommentFavoriteActivity.class, null,
						0, 2);

			}
		});

		// Initial image of the night switch; the click handler below keeps it in step with
		// isNight.
		if (isNight) {
			mNight.setImageResource(R.drawable.switch_an_1_night);
		} else {
			mNight.setImageResource(R.drawable.switch_an_0);
		}
		
		// Toggles the theme: flips isNight, stores it under "isNight", tells AppContext through
		// setNight_type ("night_on" or "night_off") and repaints this page and the host activity
		// through updateDayAndNight.
		mNight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext appInstance = AppContext.getInstance();
				SPUtils.get(appInstance, "isNight", false);
				if (MainTabMineFragment.this.isNight) {
					mNight.setImageResource(R.drawable.switch_an_0);
					appInstance.setNight_type("night_off");
					MainTabMineFragment.this.isNight=false;
					SPUtils.put(getActivity(), "isNight", false);
					updateDayAndNight();
				} else {
					mNight.setImageResource(R.drawable.switch_an_1_night);
					appInstance.setNight_type("night_on");
					MainTabMineFragment.this.isNight=true;
					SPUtils.put(getActivity(), "isNight", true);
					updateDayAndNight();
				}
				MobclickAgent.onEvent(getActivity(), "model_night");
			}
		});

		mPush = (ImageView) rootView.findViewById(R.id.push);
		// Any stored value other than "off" counts as on, so a click turns it off and calls
		// stopPush; from "off" it turns on and calls initPush. The switch image follows the
		// current theme.
		mPush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "push_switch");
				AppContext instance = AppContext.getInstance();
				String pushSwitch = (String) SPUtils.get(instance, "push_switch",
						"on");
				if ("off".equals(pushSwitch)) {
					if (isNight) {
						mPush.setImageResource(R.drawable.switch_an_1_night);
					} else {
						mPush.setImageResource(R.drawable.switch_an_1);
					}
					SPUtils.put(instance, "push_switch", "on");
					AppContext.getInstance().initPush();
				} else {
					if (isNight) {
						mPush.setImageResource(R.drawable.switch_an_0_night);
					} else {
						mPush.setImageResource(R.drawable.switch_an_0);
					}
					SPUtils.put(instance, "push_switch", "off");
					AppContext.getInstance().stopPush();
				}
			}
		});
		/************************************** 无图模式 **********************************************/
		mWifiImage = (ImageView) rootView.findViewById(R.id.wifi_image);
		// Only the exact value "wifi_image_off", or an unset key, turns the no-image mode on; any
		// other value turns it off.
		mWifiImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getInstance();
				String pushSwitch = (String) SPUtils.get(getActivity(), "image_type",
						"wifi_image_off");
				if ("wifi_image_off".equals(pushSwitch)) {
					if (isNight) {
						mWifiImage.setImageResource(R.drawable.switch_an_1_night);
					} else {
						mWifiImage.setImageResource(R.drawable.switch_an_1);
					}
					SPUtils.put(getActivity(), "image_type", "wifi_image_on");
				} else {
					if (isNight) {
						mWifiImage.setImageResource(R.drawable.switch_an_0_night);
					} else {
						mWifiImage.setImageResource(R.drawable.switch_an_0);
					}
					SPUtils.put(getActivity(), "image_type",
							"wifi_image_off");
				}
				MobclickAgent.onEvent(getActivity(), "wifi_image");
			}
		});
		

		 mCacheSum = (TextView) rootView.findViewById(R.id.cache_sum);
		 // The activity is held in a final local because the worker uses it for the package name,
		 // the cache directories and runOnUiThread; it must stay valid until the worker posts its
		 // result.
		 final Activity activity = getActivity();
		 mCacheSumThread = new Thread(new Runnable() {
			 public void run() {
				
				 // Two cache locations are measured: the image loader's folder under external
				 // storage at Android/data/<package>/cache/, and "picasso-cache" inside the app's
				 // internal cache directory.
				 String filePath = Environment.getExternalStorageDirectory()
				 + "/Android/data/" + activity.getPackageName() + "/cache/";
				 File UILCacheDir =
				 StorageUtils.getOwnCacheDirectory(activity, filePath);

				 File PicassoCacheDir = new File(
				 activity.getApplicationContext().getCacheDir(),
				 "picasso-cache");

				 long dirSize = getDirSize(UILCacheDir);
				 
				 // Both folder sizes are added before formatting; for example 3,145,728 bytes plus
				 // 1,048,576 bytes gives "4.00MB".
				 final String fileSize = formatFileSize(dirSize + getDirSize(PicassoCacheDir));
				 activity.runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
				 mCacheSum.setText("已缓存" +fileSize);
				 }
				 });
			 }

		 });
		 mCacheSumThread.start();
		rootView.findViewById(R.id.clear_cache).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "cache_clean");
				clearCache();
			}
		});

		feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean status = (Boolean) SPUtils.get(AppContext.getInstance(),
						"login_status", false);
				if (!status) {
					Bundle bundle = new Bundle();
					IntentSelector.openActivity(mActivity, UserLoginActivity.class, bundle,
							0, 2);
				} else {
					User user = Config.getInstance().getUser(AppContext.getInstance());
					if (user == null || user.getUserId() == null) {
						T.showShort(AppContext.getInstance(),
								getString(R.string.retry_tip), 2);
						return;
					}
					MobclickAgent.onEvent(getActivity(), "user_feedback");
					IntentSelector.openActivity(getActivity(), FeedbackActivity.class, null,
							0, 2);
				}
			}
		});

		// version_img is hidden when AppUtils.getIsUpdata() is true and shown otherwise; only this
		// image, not the whole row, starts the version check.
		mVersion = (TextView) rootView.findViewById(R.id.version_descr);
		version_img = (ImageView) rootView.findViewById(R.id.version_img);
		if (AppUtils.getIsUpdata()) {
			version_img.setVisibility(View.GONE);
		} else {
			version_img.setVisibility(View.VISIBLE);
		}

		rootView.findViewById(R.id.version_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service runs on its own thread and its message is handled in handler under
				// what 4177, where this loading dialog is dismissed.
				showLoadingDlg("正在获取版本信息");
				GetAppConfigInfoService infoService = new GetAppConfigInfoService();
				infoService.setHandler(handler);
				new Thread(infoService).start();
				MobclickAgent.onEvent(getActivity(), "version_update");
			}
		});

		evaluate_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Opens the help screen with a ServiceInfoVo, which holds a fixed title and address, under
		// the "news_detail" key.
		help_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "question");
				ServiceInfoVo service = new ServiceInfoVo();
				service.setServiceName("常见问题");
				service.setServiceUrl("https://help.example/faq/");
				Bundle bundle = new Bundle();
				bundle.putSerializable("news_detail", service);
				IntentSelector.openActivity(getActivity(), UserQuestionActivity.class, bundle,
						0, 2);
			}
		});

		about_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "about");
				IntentSelector.openActivity(getActivity(), AboutActivity.class, null,
						0, 2);
			}
		});
		
		
		
		
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// The five image preference stores in AppContext are emptied on the UI thread before the
		// worker starts; commit() writes each one synchronously.
		showLoadingDlg("正在清除缓存");
		AppContext.getInstance().imageCookie.edit().clear().commit();
		AppContext.getInstance().browseimageCookie.edit().clear().commit();
		AppContext.getInstance().imagesliderCookie.edit().clear().commit();
		AppContext.getInstance().imageSmallCookie.edit().clear().commit();
		AppContext.getInstance().imageVideoCookie.edit().clear().commit();
		// The worker clears the image loader's disc cache, then deletes entries in both folders
		// that initView measured. getActivity() is read on this thread, so the fragment must still
		// be attached; the label is then set to a fixed "0MB" rather than measured again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearDiscCache();
				String filePath = Environment.getExternalStorageDirectory() + "/Android/data/"
						+ getActivity().getPackageName() + "/cache/";
				File UILCacheDir = StorageUtils.getOwnCacheDirectory(getActivity(), filePath);

				File PicassoCacheDir = new File(getActivity().getApplicationContext()
						.getCacheDir(), "picasso-cache");
				// Passing the current time makes clearCacheFolder delete every entry last modified
				// before this moment.
				clearCacheFolder(UILCacheDir, System.currentTimeMillis());
				clearCacheFolder(PicassoCacheDir, System.currentTimeMillis());
				
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDlg();
						mCacheSum.setText("已缓存0MB");
					}
				});
			}
		}).start();
	}

	/**
	 * Returns true only when the server's version code is strictly greater than the installed
	 * package's versionCode; null info, or an equal or lower code, returns false. Example: 20
	 * against 19 gives true, 19 against 19 gives false.
	 */
	private boolean isLatestVersion(AppInfoVo versionInfo) throws PackageManager.NameNotFoundException {
		if (versionInfo != null) {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			if (versionInfo.getVersionCode() > packInfo.versionCode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on every onResume: sets the version label, then fills the header and both switch images
	 * only when a user row exists in the local database; with no stored user the header and
	 * switches keep their current state.
	 */
	protected void initData() {
		String version = "当前版本" + AppUtils.getVersionName(getActivity());
		mVersion.setText(version);

		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.getUserInfo();
		if (user != null) {
			boolean status = (Boolean) SPUtils.get(AppContext.getInstance(),
					"login_status", false);
			// Logged in: the avatar is loaded from the stored icon URL when one is present, and
			// the name shows the nickname, or the phone number when the nickname is empty; if both
			// are empty the name label is left unchanged.
			if (status) {
				if (user.getIcon() != null && !TextUtils.isEmpty(user.getIcon())) {
					String imgUrl = user.getIcon();
					if (isNight) {
						PicassoUtils.loadImage(AppContext.getInstance(), user_avatar, imgUrl,
								R.drawable.icon_user_m, R.drawable.icon_user_m, null);
					} else {
						PicassoUtils.loadImage(AppContext.getInstance(), user_avatar, imgUrl,
								R.drawable.icon_user, R.drawable.icon_user, null);
					}
					
				}
				if (user.getNickName() != null && !TextUtils.isEmpty(user.getNickName())) {
					mNickName.setText(user.getNickName());
					mNickName2.setVisibility(View.INVISIBLE);
					user_icon.setVisibility(View.VISIBLE);
				} else {
					if (user.getPhone() != null && !TextUtils.isEmpty(user.getPhone())) {
						mNickName.setText(user.getPhone());
						mNickName2.setVisibility(View.INVISIBLE);
						user_icon.setVisibility(View.VISIBLE);
					}
				}
			} else {

				// Logged out: the themed default avatar and the login prompt text are shown, along
				// with the secondary line, and the badge is hidden.
				if (isNight) {
					user_avatar.setImageResource(R.drawable.icon_user_m);
				} else {
					user_avatar.setImageResource(R.drawable.icon_user);
				}
				mNickName.setText("登录通行证");
				mNickName2.setVisibility(View.VISIBLE);
				user_icon.setVisibility(View.INVISIBLE);
			}

			AppContext instance = AppContext.getInstance();
			String pushSwitch = (String) SPUtils.get(instance, "push_switch",
					"on");
			// A null value, "on" and any unknown value show the push switch as on; only "off"
			// shows it as off.
			if (pushSwitch == null || "on".equals(pushSwitch)) {
				if (isNight) {
					mPush.setImageResource(R.drawable.switch_an_1_night);
				} else {
					mPush.setImageResource(R.drawable.switch_an_1);
				}
			} else {
				if (pushSwitch.equals("off")) {
					if (isNight) {
						mPush.setImageResource(R.drawable.switch_an_0_night);
					} else {
						mPush.setImageResource(R.drawable.switch_an_0);
					}
				} else {
					if (isNight) {
						mPush.setImageResource(R.drawable.switch_an_1_night);
					} else {
						mPush.setImageResource(R.drawable.switch_an_1);						
					}
				}
			}

			String wifiImagetype = (String) SPUtils.get(instance, "image_type",
					"wifi_image_off");
			// Only the two known values change the no-image switch; any other stored value leaves
			// its image untouched.
			if (wifiImagetype.equals("wifi_image_on")) {
				if (isNight) {
					mWifiImage.setImageResource(R.drawable.switch_an_1_night);
				} else {
					mWifiImage.setImageResource(R.drawable.switch_an_1);
				}
			} else {
				if (wifiImagetype.equals("wifi_image_off")) {
					if (isNight) {
						mWifiImage.setImageResource(R.drawable.switch_an_0_night);
					} else {
						mWifiImage.setImageResource(R.drawable.switch_an_0);
					}
				}
			}
		}

	}

	/**
	 * 递归求取目录大小
	 * 
	 * @param dir
	 */

	public static long getDirSize(File dir) {
		// Null or non-directory input gives 0. Each file adds its length; each subdirectory adds
		// the length the file system reports for the directory entry itself plus its recursive
		// total. Example: files of 2,000 and 3,000 bytes on two levels give 5,000 plus the
		// subdirectory entry's length.
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				dirSize += file.length();
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 */

	public static String formatFileSize(long fileS) {
		// Zero is special-cased as "0MB"; other sizes are divided by powers of 1024 and printed
		// with two decimals by the "#.00" pattern. Examples: 512 gives "512.00B", 1,536 gives
		// "1.50KB", 5,242,880 gives "5.00MB", and 1,073,741,824 or more uses the "G" suffix.
		String fileSizeString = "";
		if (0 == fileS) {
			fileSizeString = "0MB";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		}
		return fileSizeString;
	}

	/**
	 * Depth-first: a subdirectory is emptied before its own delete is tried, so the delete can
	 * succeed on an empty folder, and each entry older than curTime is deleted. Returns the number
	 * of successful deletes, nested ones included. An exception stops the walk of the current
	 * folder, is printed, and the count so far is returned.
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Second step of the avatar chain, called from the 4137 callback: writes the new icon URL into
	 * the local user row, reads the row back as a UserInfoVo and sends it with UserUpdateService,
	 * whose result arrives as command 4114. The local row changes before the server confirms, and
	 * a stored user row must exist.
	 */
	public void updateUserInfo(String imageUrl) {
		DatabaseHelper dbhelper = AppContext.getInstance().getDatabaseHelper();
		User user = UserManager.getInstance(dbhelper).getUserInfo();
		user.setIcon(imageUrl);

		// 保存更新到本地数据库
		UserManager.getInstance(dbhelper).updateUserInfo(user);
		UserInfoVo userVo = UserManager.getInstance(dbhelper).getUserInfoVO();
		UserUpdateService uus = new UserUpdateService(userVo);
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(uus);
	}

	/**
	 * Maps the "text_size_type" preference (default 2) to a label: 1 small, 2 standard, 3 large, 4
	 * extra large; other values leave the label unchanged. initData then refreshes the header and
	 * switches, so changes made on other screens show when the page returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		L.i(TAG, "onResume");
		int size = (Integer) SPUtils.get(AppContext.getInstance(),
				"text_size_type", 2);
		if (size == 1) {
			sizeType.setText("小");
		} else if (size == 2) {
			sizeType.setText("标准");
		} else if (size == 3) {
			sizeType.setText("大");
		} else if (size == 4) {
			sizeType.setText("超大");
		}
		
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.i(TAG, "onDestroyView");

		// A view can have only one parent, so the cached root is removed from its container here
		// and the next onCreateView can return the same view to a new container.
		if (mRootView != null && mRootView.getParent() != null) {
			ViewGroup mGroup = (ViewGroup) mRootView.getParent();
			mGroup.removeView(mRootView);
		}

	}

	/**
	 * Hands the destroyed fragment to LeakCanary's RefWatcher, which reports if the instance stays
	 * reachable afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
		refWatcher.watch(this);
	}

	/**
	 * After detaching, sets the support Fragment's private mChildFragmentManager field to null by
	 * reflection; if that field is missing or cannot be written in the support library in use,
	 * detaching fails with a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);// 这里记得先设置为可访问
			childFragmentManager.set(this, null);// 将参数设置为null
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 100dp in pixels and returned
	 * as a bitmap in the result intent, which onPhotoResult reads from the "data" extra. It is
	 * started on the host activity with request code 8195, so the result goes to the activity's
	 * onActivityResult, not the fragment's.
	 */
	public void startPhotoZoom(Uri uri) {

		int size = DensityUtils.dp2px(AppContext.getInstance(), 100);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, 8195);
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		// Resolves news_avatar.jpg, written by onPhotoResult, to an absolute path and uploads it
		// with "fileType" set to "1" and "file" set to "resFile". The callback is registered
		// before the call, and the result arrives as command 4137 in mRemoteCallback.
		String str = DrawableManager.getInstance().getImageAbsolutePath(AppContext.getInstance(),
				"news_avatar.jpg");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fileType", "1");
		params.put("file", "resFile");

		UploadFileService rcs = new UploadFileService(str, params);
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(rcs);
		// The dialog stays up until mRemoteCallback dismisses it, either on an upload failure or
		// after the 4114 user update.
		showLoadingDlg("上传头像,请稍后...");
	}
}
