/*
 * Shows the user's profile and settings screen and lets the user change the avatar, open profile
 * and content pages, toggle push, and measure or clear the image caches. initView wires every
 * click handler once, and initData refills the profile fields and the push switch image from the
 * local user database and preferences on each onResume. An avatar change runs through a chain of
 * results: a dialog choice starts a gallery pick (PHOTO_ZOOM) or a camera capture (PHOTO_GRAPH),
 * both go to the system crop (PHOTO_RESOULT), the cropped bitmap is saved as "user_avatar.jpg",
 * uploadAvatar sends it, and mRemoteCallback receives key 4137 and then key 4114. Cache measuring
 * and clearing run on background threads and post their text back to the UI thread.
 */
package com.melrario.news.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.ServiceInfoVo;
import cn.melrario.moment.vo.UserInfoVo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UploadFileService;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.net.result.FileUploadResult;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.dialog.ImageMenuDialog;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 个人中心界面
 */
public class MineActivity extends BaseCtrlActivity {

	private static final String TAG = "UserActivity";
	private TextView mPhone;
	private TextView mNickName;
	
	private ImageView mAvatar;//头像
	
	private TextView mUnitCode;//邀请码
	
	private ImageView mPush;//消息推送开关
	
	private TextView mCacheSum;//当前占用缓存总量
	
	private Thread mCacheSumThread;//获取当前占用缓存总量线程
	
	private TextView mVersion;// 当前版本号
	
	
	/**
	 * These request codes must stay distinct; PHOTO_ZOOM is also passed for
	 * the gallery pick.
	 */
	private static final int PHOTO_GRAPH = 8193;// 拍照
	private static final int PHOTO_ZOOM = 8194; // 缩放
	private static final int PHOTO_RESOULT = 8195;// 结果
    /**
     * Holds the MediaStore row created just before the camera starts. The camera writes the photo
     * to this URI, so the PHOTO_GRAPH result crops from here and not from the returned intent. It
     * is null until the camera option has been chosen.
     */
    private Uri mImageFilePath;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		UIHelper.initWindowByDrawble(this);

		// Only the views are bound here. initData, which fills them, runs from onResume, and
		// onResume follows onCreate, so the views are always found before initData writes to them.
		initView();
	}
	
	@Override
	protected void initView() {
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {  //关闭个人信息界面
			public void onClick(View v) {
				finish();
			}
		});

		//头像设置
		findViewById(R.id.avatar_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Each profile entry repeats this guard: the user cached in Config must exist and
				// carry an id, or a retry toast is shown and nothing opens.
				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());
				if (userInfo == null || userInfo.getUserId()==null) {  //用户id为空的时候，显示重试
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}

				MobclickAgent.onEvent(MineActivity.this, "user_info_icon_change");
				
				ImageMenuDialog mUploadImageMenuDialog = new ImageMenuDialog(
						MineActivity.this);
				mUploadImageMenuDialog.setOnCallBack(new ImageMenuDialog.CallBack() {
					public void onCallBack(int which) {

						// The network check comes before both choices, so without a connection
						// neither the gallery nor the camera is started.
						if (!NetUtils.isConnected(AppContext.getInstance())) {  //网络连接不可用，点哪个都是无效的
							T.showShort(AppContext.getInstance(),
									"网络连接不可用，请先设置好您的网络",
									2);
							return;
						}
						// 4097 and 4098 are the two values the dialog callback reports, and each
						// is matched to one action here.
						if (which == 4097) { // 图片墙
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							// With PHOTO_ZOOM the picked image arrives in that case of
							// onActivityResult and goes on to cropping.
							startActivityForResult(intent, PHOTO_ZOOM);
						} else if (which == 4098) {  //拍照
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {//是否有SD卡
								Intent intent = new Intent(
										"android.media.action.IMAGE_CAPTURE"); //获得拍摄或拾取图片
								
								// The capacity of 3 matches the three puts. Inserting the values
								// creates an empty image row whose URI becomes the camera's output
								// target.
								ContentValues values = new ContentValues(3);
								values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
										"testing");
								values.put(MediaStore.Images.ImageColumns.DESCRIPTION,
										"this is description");
								values.put("mime_type", "image/jpeg");//文件类型
								// If insert returns null, the PHOTO_GRAPH case shows the camera
								// error toast instead of cropping.
								mImageFilePath = getContentResolver()
										.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												values);

								intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFilePath);
								startActivityForResult(intent, PHOTO_GRAPH);
							} else {  //没有SD卡
								T.showShort(MineActivity.this,
										"SD卡不存在，无法拍照", 2);
							}
						}
					}
				});
			}
		});

		//昵称设置
		findViewById(R.id.nick_name_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());
				if (userInfo == null || userInfo.getUserId()==null) { //用户id为空的时候，显示重试
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				
				MobclickAgent.onEvent(MineActivity.this, "user_info_name_change");
				
				Bundle bundle = new Bundle();
				// Every UserEditActivity entry sends the same "news_detail" key with its own value
				// ("nick_name_edit", "phone_edit" or "unit_code_edit").
				bundle.putString("news_detail", "nick_name_edit");//新闻详情
				IntentSelector.openActivity(MineActivity.this,
						UserEditActivity.class, bundle, 0, 2);
			}
		});

		//手机
		findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());
				if (userInfo == null || userInfo.getUserId()==null) { //用户id为空的时候，显示重试
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				
				MobclickAgent.onEvent(MineActivity.this, "user_info_phone_change");
				
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "phone_edit");
				IntentSelector.openActivity(MineActivity.this, UserEditActivity.class, bundle, 
						0, 2);
			}
		});

		//邀请码
		findViewById(R.id.unitcode_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());
				if (userInfo == null || userInfo.getUserId()==null) { //用户id为空的时候，显示重试
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "unit_code_edit");
				IntentSelector.openActivity(MineActivity.this, UserEditActivity.class, bundle, 
						0, 2);
			}
		});

		//字号
		findViewById(R.id.text_size_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());
				if (userInfo == null || userInfo.getUserId()==null) { //用户id为空的时候，显示重试
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				T.show(MineActivity.this, "字号设置", 1);
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "unit_code_edit");
				IntentSelector.openActivity(MineActivity.this, TextSizeCtrlActivity.class, bundle,
						0, 2);
			}
		});

		//手机号
		mPhone = (TextView)findViewById(R.id.phone);

		mNickName = (TextView)findViewById(R.id.nick_name);//昵称

		mAvatar = (ImageView)findViewById(R.id.avatar);//头像

		mUnitCode = (TextView)findViewById(R.id.unitcode);//邀请码

		//收藏
		findViewById(R.id.favorite_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());

				if (userInfo == null || userInfo.getUserId()==null) {
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				MobclickAgent.onEvent(MineActivity.this, "my_collect");
				IntentSelector.openActivity(MineActivity.this,
						NewsCollectActivity.class,null, 0, 2);
			}
		});

		//语音
		findViewById(R.id.voice_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());

				if (userInfo == null || userInfo.getUserId()==null) {
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				MobclickAgent.onEvent(MineActivity.this, "my_voice");
				IntentSelector.openActivity(MineActivity.this,
						VoiceFavoriteActivity.class,null, 0, 2);
			}
		});

		//评论
		findViewById(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());

				if (userInfo == null || userInfo.getUserId()==null) {
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				MobclickAgent.onEvent(MineActivity.this, "my_comment");
				IntentSelector.openActivity(MineActivity.this,
						CommentFavoriteActivity.class,null, 0, 2);
			}
		});

		//消息推送设置
		mPush = (ImageView)findViewById(R.id.push);
		mPush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				MobclickAgent.onEvent(MineActivity.this, "push_switch");
				
				AppContext appContext = AppContext.getInstance();
				// The default "" covers a key that was never written. Only the exact value "off"
				// counts as off, so "on", "" or any other value makes this click turn push off.
				String pushSwitch = (String)SPUtils.get(appContext, "push_switch", "");
				
				if ("off".equals(pushSwitch)) {//原来关闭了，现在点击后打开
					mPush.setImageResource(R.drawable.switch_an_1);//图片不同
					SPUtils.put(appContext, "push_switch", "on");
					
					// The preference is written before push is started or stopped, so initData
					// shows the matching image the next time the screen resumes.
					AppContext.getInstance().initPush();//启动消息推送服务
				} else {//原来打开的，关闭之
					mPush.setImageResource(R.drawable.switch_an_0);
					SPUtils.put(appContext, "push_switch", "off");
					
					AppContext.getInstance().stopPush();//关闭消息推送
				}
			}
		});

		// 显示当前缓存大小
		mCacheSum = (TextView)findViewById(R.id.cache_sum);
		// Walking the directories is disk I/O, so it runs off the UI thread, and the text is set
		// through runOnUiThread because views are only touched on the UI thread.
		mCacheSumThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This path is built the same way in clearCache, so the size shown and the folders
				// deleted are the same Universal Image Loader directory.
				String imageCachePath = android.os.Environment.
						getExternalStorageDirectory()
						+ "/Android/data/"
						+ MineActivity.this.getPackageName()
						+ "/cache/";
				
				File uilCacheDir = StorageUtils.getOwnCacheDirectory(
						MineActivity.this, imageCachePath);//uil
				
				File picassoCacheDir = new File(
						MineActivity.this.getApplicationContext().getCacheDir(), 
						"picasso-cache");//picasso
				
				long uilCacheSum = getDirSize(uilCacheDir);
				long picassoCacheSum = getDirSize(picassoCacheDir);
				// For example, 3 MB in one folder and 512 KB in the other give 3670016 bytes,
				// which formatFileSize turns into "3.50MB".
				final long cacheSum = uilCacheSum + picassoCacheSum;
				final String cacheSumFormat = formatFileSize(cacheSum);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mCacheSum.setText("已缓存" + cacheSumFormat);
					}
				});
			}
		});
		mCacheSumThread.start();
		
		findViewById(R.id.clear_cache).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(MineActivity.this, "cache_clean");
				
				clearCache();
			}
		});
		
		//意见反馈
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User userInfo = Config.getInstance().
						getUser(AppContext.getInstance());
				if (userInfo == null || userInfo.getUserId()==null) { //用户id为空的时候，显示重试
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip),
							2);
					return;
				}
				
				IntentSelector.openActivity(MineActivity.this,
						FeedbackActivity.class,null, 0, 2);
			}
		});

		//当前版本
		mVersion = (TextView)findViewById(R.id.version_descr);

		//去评分
		findViewById(R.id.evaluate_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		//帮助
		findViewById(R.id.help_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MineActivity.this, "question");//统计

				ServiceInfoVo serviceInfoVo = new ServiceInfoVo();
				serviceInfoVo.setServiceName("常见问题");
				serviceInfoVo.setServiceUrl("http://mobile.news.example/faq/");

				Bundle bundle = new Bundle();
				bundle.putSerializable("news_detail", serviceInfoVo);
				
				IntentSelector.openActivity(MineActivity.this, WebViewActivity.class,
						bundle, 0, 2);
			}
		});

		//关于
		findViewById(R.id.about_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MineActivity.this, "about");//统计
				
				IntentSelector.openActivity(MineActivity.this,
						AboutActivity.class,null, 0, 2);
			}
		});
	}
	
	/**
	 * 清理缓存
	 */
	private void clearCache() {
		// The dialog opens on the UI thread before the worker starts. It closes only after both
		// folders have been processed.
		showLoadingDlg("正在清除缓存");
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// The loader's own disk cache is cleared first. The folders are then walked by
				// hand so that Picasso's cache is emptied as well.
				ImageLoader.getInstance().clearDiscCache();
				
				String imageCachePath = android.os.Environment.
						getExternalStorageDirectory()
						+ "/Android/data/"
						+ MineActivity.this.getPackageName()
						+ "/cache/";
				
				File uilCacheDir = StorageUtils.getOwnCacheDirectory(
						MineActivity.this, imageCachePath);//uil
				
				File picassoCacheDir = new File(
						MineActivity.this.getApplicationContext().getCacheDir(), 
						"picasso-cache");//picasso
				
				// Passing the current time makes every entry last modified before this call
				// eligible for deletion.
				clearCacheFolder(uilCacheDir, System.currentTimeMillis());
				clearCacheFolder(picassoCacheDir, System.currentTimeMillis());
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissLoadingDlg();
						// The fixed text matches what formatFileSize returns for 0 bytes, so the
						// size is not measured again.
						mCacheSum.setText("已缓存0MB");
					}
				});
			}
		}).start();
	}

	@Override
	protected void initData() {
		super.initData();

		//设置版本号
		String currentVersion = "当前版本" + AppUtils.getVersionName(this);
		mVersion.setText(currentVersion);//当前版本号

		// The profile is read from the local database, not from Config. When it returns null, the
		// fields and push image keep whatever they showed before.
		UserManager userManager = UserManager.
				getInstance(AppContext.getInstance().getDatabaseHelper());

		User user=userManager.getUserInfo();  //用户信息

		
		if(user !=null){
			if (user.getIcon()!= null && 
					!TextUtils.isEmpty(user.getIcon())) {  //头像
				
				// The stored icon is the uploaded picture's URL, and nothing is loaded when it is
				// empty.
				String url = user.getIcon();
				PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, url,
	                    R.drawable.default_mine_avatar, R.drawable.default_mine_avatar,
	                    null );
			}
			
			mPhone.setText(user.getPhone());

			mNickName.setText(user.getNickName());
			
			mUnitCode.setText(user.getUnitCode());
			
			AppContext appContext = AppContext.getInstance();
			//设置推送开关图片
			String pushSwitch = (String) SPUtils.get(appContext, "push_switch", "");
			// On first run the empty preference is stored as "on". This makes push default to on,
			// and the toggle handler then sees a real value.
			if (pushSwitch == null || TextUtils.isEmpty(pushSwitch)) {//默认打开
				SPUtils.put(appContext, "push_switch", "on");
				mPush.setImageResource(R.drawable.switch_an_1);
			} else if (pushSwitch.equals("off")) {//关闭
				mPush.setImageResource(R.drawable.switch_an_0);
			} else {//打开
				mPush.setImageResource(R.drawable.switch_an_1);
			}
		}
	}
	
	/**
	 * Adds file lengths recursively and also counts each subdirectory's own length(). A directory
	 * holding files of 100 and 200 bytes and no subfolders gives 300. A null file or a
	 * non-directory gives 0.
	 */
	public static long getDirSize(File file) {

        if (file != null && file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            for (File child : files) {
                if (child.isFile()) {
                    size += child.length();
                } else if (child.isDirectory()) {
                    size += child.length();
                    size += getDirSize(child);
                }
            }
            return size;
        }
        return 0;
    }
	
	/**
	 * Each step uses a 1024 multiple: 1024, 1048576 (1024²) and 1073741824 (1024³). "#.00" always
	 * prints two decimals, so 1536 bytes becomes 1.5, which prints as "1.50KB", and 512 bytes
	 * prints as "512.00B". Exactly 0 gives "0MB".
	 */
	public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (0 == fileS) {
        	fileSizeString = "0MB";
        } else if (fileS < 1024) {
        	fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
        	fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
        	fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
        	fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

	
	
	/**
	 * Works depth first: a subdirectory's contents are cleared before the directory itself is
	 * tested, because File.delete cannot remove a non-empty directory. Returns how many files and
	 * directories were deleted. An exception stops the loop at that level, leaves what was already
	 * deleted, and is only printed.
	 */
	private int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Entries modified at or after curTime are kept. Everything present when
                    // clearing started is older and is removed.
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. A cancelled camera, gallery or crop does nothing,
		// and the super call is skipped as well.
		if (resultCode == RESULT_OK) {
			/**回调方法*/
			switch (requestCode) {
				//拍照的回调
				case PHOTO_GRAPH:
					if (mImageFilePath != null) {
						// The camera result goes to the same crop step as a gallery pick, using
						// the URI prepared before launch.
						startPhotoZoom(mImageFilePath);
					} else{
						T.showShort(MineActivity.this, "照相机拍照出错", 0);
					}
					break;

				case PHOTO_ZOOM:  //相册的回调
					// The early return also skips the super call below.
					if (data == null) {
						T.showShort(MineActivity.this,"数据传递出错",0);
						return;
					}
					// The picked image's content URI becomes the crop source.
					startPhotoZoom(data.getData());  //获取原始数据
					break;

				case PHOTO_RESOULT:  //结果的回调

					if (data == null) {
						T.showShort(MineActivity.this, "数据传递出错", 0);
						return;
					}
					Bundle extras = data.getExtras();
					if (extras != null) {  //取出裁剪后的图片
						// The cropped bitmap arrives under "data" because startPhotoZoom asked for
						// "return-data". The file is saved under the same name that uploadAvatar
						// reads back.
						Bitmap photo = extras.getParcelable("data");
						DrawableManager.getInstance().saveImageToFile(this, photo ,
								"user_avatar.jpg",
								new DrawableManager.ImageCallback() {
							@Override
							public void imageSaved(final boolean isSuccess) {
								// The save result is handed to the UI thread before the toast is
								// shown or the upload starts.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!isSuccess) {
											T.showShort(MineActivity.this, "上传头像失败", 0);
											return;
										}
										uploadAvatar();//上传头像
									}
								});
								
							}
							@Override
							public void imageLoaded(Object view, String imageUrl,
									Drawable imageDrawable) {}
						});
					}
					break;

				default:
					break;
			}
			super.onActivityResult(requestCode,resultCode,data);
		}
	}

	/**
	 * One callback serves both requests, and the key tells them apart: 4137 is the file upload and
	 * 4114 is the profile update. The loading dialog from uploadAvatar stays open across both
	 * steps. It closes in 4114, or in 4137 when the upload fails.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {

		@Override
		public void onRemoteCallback(final int key, BaseRemoteInterface mInterfaceBase) {
			switch (key) {
				//更新用户信息
				case 4114:
					dismissLoadingDlg();
					UserUpdateService userUpdateService = (UserUpdateService) mInterfaceBase;
					// On success the avatar is reloaded from the URL the server returns, with the
					// default image used as placeholder and on error.
					if (userUpdateService.isOperationSuccess()) {

						UserInfoVo userInfoVo = userUpdateService.getUserInfo();

						// The avatar url is the uploaded picture's URL, the same way initData reads it.
						String url = userInfoVo.getAvatarUrl();
						PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, url,
					            R.drawable.default_mine_avatar, R.drawable.default_mine_avatar,
					            null );
						
						T.showShort(MineActivity.this, "上传头像成功", 1);

					} else {
						
						T.showShort(MineActivity.this, "上传头像失败", 0);
					}
					break;
					
				//上传头像文件
				case 4137:
					UploadFileService uploadFileService = (UploadFileService) mInterfaceBase;
					if (uploadFileService.isOperationSuccess() ) {
						FileUploadResult fileUploadResult = uploadFileService.getResult();
						
						// A null result and a false getResult both count as failure even when the
						// operation itself succeeded.
						if(fileUploadResult == null) {
							dismissLoadingDlg();
							T.showShort(MineActivity.this, "上传头像失败", 0);
							return;
						}
						else if(!fileUploadResult.getResult()) {
							dismissLoadingDlg();
							
							T.showShort(MineActivity.this, "上传头像失败", 0);
							return;
						} else{
							// The dialog stays open here, because the chained profile update
							// closes it when its 4114 response arrives.
							updateUserInfo(fileUploadResult.getSmallImageUrl());
						}
						
					} else {
						L.e("上传头像失败");
						dismissLoadingDlg();
						T.showShort(MineActivity.this, "上传头像失败", 0);
					}
					break;

				default:
					break;
			}
		}
	};
	

	
	/**
	 *  上传头像
	 */
	private void uploadAvatar() {
		// The absolute path of the file written in the PHOTO_RESOULT case.
		String fileName = DrawableManager.getInstance().
				getImageAbsolutePath(AppContext.getInstance(),
						"user_avatar.jpg");
		
		HashMap<String, String> extraKV = new HashMap<String,String>();
		// These form fields go with the file: "fileType" "1" marks an avatar upload, and "file"
		// names the part.
		extraKV.put("fileType","1");//上传文件类型：头像

		extraKV.put("file","resFile");
		
		UploadFileService uploadFileService = new UploadFileService(
        		fileName, extraKV);
		// The callback is registered before the request starts, so the response reaches
		// mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(uploadFileService);
		
		showLoadingDlg("上传头像,请稍后...");
	}


	/**
	 * 裁剪图片
	 * */
	public void startPhotoZoom(Uri uri) {
		// 100dp is converted to pixels, so at a density of 2.0 the crop returns a 200×200 square
		// (the 1:1 aspect set below).
		int dimension = DensityUtils.dp2px(AppContext.getInstance(), 100.0F);
		Intent intent = new Intent("com.android.camera.action.CROP"); //调系统剪切图片功能
		intent.setDataAndType(uri , "image/*");// 裁剪的图片url

		intent.putExtra("crop" , "true"); // 设置crop为true
		intent.putExtra("aspectX" , 1); // 剪裁图片的比例
		intent.putExtra("aspectY" , 1);
		intent.putExtra("outputX" , dimension); // 输出图片的大小
		intent.putExtra("outputY" , dimension);
		intent.putExtra("outputFormat" , "JPEG");
		// Makes the crop activity put the bitmap into the result extras, where the PHOTO_RESOULT
		// case reads it.
		intent.putExtra("return-data" , true);

		startActivityForResult(intent , PHOTO_RESOULT); // 跳转至结果
	}
	
	
	
	/**
	 * 上传图片成功，更新用户信息并且上传服务器
	 * @param netPath
	 */
	public void updateUserInfo(String netPath) {

		DatabaseHelper databaseHelper =  AppContext.getInstance().getDatabaseHelper();
		
		UserManager userManager = UserManager.getInstance(databaseHelper);

		User user=userManager.getUserInfo();  //用户信息
		// The local row is updated first, and getUserInfoVO is then read back, so the request sent
		// to the server already carries the new icon URL.
		user.setIcon(netPath);
		userManager.updateUserInfo(user);	 //更新
		UserInfoVo userVO = userManager.getUserInfoVO();
		
		UserUpdateService userUpdateService = new UserUpdateService(userVO);
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(userUpdateService);
	}
	

    /**
     * 每次回到界面时刷新数据
     */
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume shows edits made in UserEditActivity or TextSizeCtrlActivity
		// as soon as the user comes back.
		initData();
	}
	
	
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
