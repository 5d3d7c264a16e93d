/*
 * Shows the signed-in user's avatar, nickname and phone from the local user store, and lets the
 * user replace the avatar. Tapping the avatar row opens a menu whose callback starts the gallery
 * or the camera. onActivityResult sends either image through the system crop screen, saves the
 * cropped bitmap under a fixed file name and, once it is saved, uploads it. The shared
 * mRemoteCallback then handles two replies in order: the upload reply writes the returned URL into
 * the local user record and starts a profile update, and that update's reply closes the loading
 * dialog and shows the new avatar.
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

import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UploadFileService;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.net.result.FileUploadResult;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.dialog.ImageMenuDialog;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 
 *ClassName: 用户详情
 *Description: 用户详情页，可修改头像、昵称和手机号
 *
 */
public class UserDetailActivity extends BaseNewsActivity{
	
	@SuppressWarnings("unused")
	private final static String TAG = "UserDetailActivity";
	private ImageView mAvatar;
	private TextView mNickName;
	private TextView mPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		UIHelper.initWindowByDrawble(this);
		initView();
	}
	@Override
	protected void initView() {
		initTitleBar();
		findViewById(R.id.avatar_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserDetailActivity.this, "user_info_icon_change");
				// The dialog is not kept in a field; the user's choice arrives through
				// mImageMenuCallBack.
				ImageMenuDialog mUploadImageMenuDialog = new ImageMenuDialog(UserDetailActivity.this);
				mUploadImageMenuDialog.setOnCallBack(mImageMenuCallBack);
			}
		});
		findViewById(R.id.nick_name_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserDetailActivity.this, "user_info_name_change");
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "nick_name_edit");
				// The nickname and phone rows open the same edit screen; the "news_detail" extra
				// tells it which field to edit.
				IntentSelector.openActivity(UserDetailActivity.this, UserEditActivity.class, bundle, 0, 2);
			}
		});
		findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserDetailActivity.this, "user_info_phone_change");
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "phone_edit");
				IntentSelector.openActivity(UserDetailActivity.this, UserEditActivity.class, bundle, 0, 2);
			}
		});
		mPhone = (TextView) findViewById(R.id.phone);
		mNickName = (TextView) findViewById(R.id.nick_name);
		mAvatar = (ImageView) findViewById(R.id.avatar);
	}
	@Override
	protected void initData() {
		User user = UserManager.getInstance(AppContext.getInstance()
				.getDatabaseHelper()).getUserInfo();
		// If no user is stored, nothing is changed and the layout's default avatar and text
		// remain.
		if (user != null) {
			// An empty icon skips the load and leaves the avatar view as it was.
			if (user.getIcon() != null && !TextUtils.isEmpty(user.getIcon())) {
				// The stored icon is the uploaded picture's URL.
				String url = user.getIcon();
				PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, url,
						R.drawable.default_mine_avatar,
						R.drawable.default_mine_avatar,null);
			}
		}
		if(user != null){
			mPhone.setText(user.getPhone());
			mNickName.setText(user.getNickName());
		}
	}
	@Override
	protected void initTitleBar() {
		try {
			super.initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			TextView title = (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText("个人资料");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped and never reach the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// This is the last step of both image paths: the crop screen returns the bitmap itself
			// in the "data" extra because return-data was requested.
			case PHOTO_RESOULT:
				if (data == null) {
					com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "数据传递出错", 0);
					return;
				} else {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// Saving may complete off the main thread, so the callback posts to the UI
						// thread before it uploads or shows a toast. uploadAvatar reads the file
						// back under the same name.
						DrawableManager.getInstance().saveImageToFile(UserDetailActivity.this, photo , "melrario_avatar.jpg", new DrawableManager.ImageCallback() {
							
							@Override
							public void imageLoaded(Object key, String imageUrl, Drawable imageDrawable) {
							}
							
							@Override
							public void imageSaved(final boolean isSusscess) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (isSusscess) {
											uploadAvatar();
										} else {
											com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "上传头像失败", 0);
										}
									}
								});
							}
						});
					}
				}
				break;
			// Camera path: the photo was written to the MediaStore URI created before launch, so
			// that URI is cropped, not anything from the result intent.
			case PHOTO_GRAPH:
				if (mImageFilePath != null) {
					startPhotoZoom(mImageFilePath);
					break;
				} else {
					com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "照相机拍照出错", 0);
					break;
				}
			// Gallery path: the URI of the picked image comes from the result intent.
			case PHOTO_ZOOM:
				if (data == null) {
					com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "数据传递出错", 0);
					// Returning here also skips the super call below.
					return;
				} else {
					Uri uri = data.getData();
					startPhotoZoom(uri);
					break;
				}
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Posts the saved file with the upload service and shows a loading dialog that stays open
	 * until one of the reply branches dismisses it.
	 */
	private void uploadAvatar() {
		String filePath = DrawableManager.getInstance()
				.getImageAbsolutePath(AppContext.getInstance(),
						"melrario_avatar.jpg");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fileType", "1");
		params.put("file", "resFile");
		UploadFileService uploadFileService = new UploadFileService(filePath,
				params);
		// Registering mRemoteCallback before the call routes the upload reply to the handler
		// below.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(uploadFileService);
		showLoadingDlg("上传头像,请稍后...");
	}
	
	/**
	 * 
	 * @Description: 调用系统裁剪功能，修剪图片
	 * @param uri
	 * @return void
	 */
	public void startPhotoZoom(Uri uri) { 
		// The side of the square crop is 100 dp converted to pixels for this screen. It is passed
		// as both outputX and outputY, with a 1:1 aspect ratio.
		int targetSize = DensityUtils.dp2px(AppContext.getInstance(), 100);
		Intent intent = new Intent("com.android.camera.action.CROP"); 
		intent.setDataAndType(uri, "image/*"); 
		// crop为true是设置在开启的intent中设置显示的view可以剪裁 
		intent.putExtra("crop", "true"); 
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		// outputX outputY 是裁剪图片宽高 
		intent.putExtra("outputX", targetSize); 
		intent.putExtra("outputY", targetSize); 
		// 设置图片输出格式
		intent.putExtra("outputFormat", "JPEG"); 
		// return-data为true时，直接返回bitmap
		intent.putExtra("return-data", true); 
		// The result comes back to onActivityResult under PHOTO_RESOULT.
		startActivityForResult(intent, PHOTO_RESOULT);
	}
	
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface rri) {
			switch (cmd) {
			// Upload reply, cast to UploadFileService. A failed operation, a missing result or a
			// false result flag each close the dialog and show a failure toast.
			case 4137:
				UploadFileService uploadFileService = (UploadFileService) rri;
				if (uploadFileService.isOperationSuccess()) {
					FileUploadResult result = uploadFileService.getResult();
					if(result == null){
						dismissLoadingDlg();
						com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "上传头像失败", 0);
						break;
					}
					if(result.getResult()){
						// On success the dialog is left open, because the profile update started
						// here finishes in the next branch.
						updateUserInfo(result.getSmallImageUrl());
					}else{
						dismissLoadingDlg();
						com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "上传头像失败", 0);
					}
				}else {
					L.e("上传头像失败");
					dismissLoadingDlg();
					com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "上传头像失败", 0);
				}
				break;
			case 4114:
				// Profile update reply. The dialog is closed first, so it goes away on both
				// outcomes.
				dismissLoadingDlg();
				UserUpdateService userUpdateService = (UserUpdateService) rri;
				if (userUpdateService.isOperationSuccess()) {
					UserInfoVo userVo = userUpdateService.getUserInfo();
					// The avatar is redrawn from the URL in the server's reply, not from the one
					// stored locally.
					String url = userVo.getAvatarUrl();
					PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, url,
							R.drawable.default_mine_avatar,
							R.drawable.default_mine_avatar,null);
					com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "上传头像成功", 1);
				} else {
					com.melrario.news.support.utils.T.showShort(UserDetailActivity.this, "上传头像失败", 0);
				}
				break;
			}
		}
	};
	
	/**
	 * Expects a stored user, because the record is used without a null check. The URL is written
	 * to the local store first, and only then is the value object read and sent to the server, so
	 * the update is built after the new icon is saved.
	 */
	public void updateUserInfo(String avatarUrl){
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
		User user = UserManager.getInstance(helper).getUserInfo();
		user.setIcon(avatarUrl);
		UserManager.getInstance(helper).updateUserInfo(user);
		UserInfoVo userVo = UserManager.getInstance(helper).getUserInfoVO();
		UserUpdateService userUpdateService = new UserUpdateService(userVo);
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(userUpdateService);
	}
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final static int PHOTO_GRAPH = 0x2001; // 拍照 
	private final static int PHOTO_ZOOM = 0x2002; // 图库选图 
	private final static int PHOTO_RESOULT = 0x2003;// 结果
	
	/**
	 * 拍照获取的图片地址
	 */
	private Uri mImageFilePath;
	
	/**
	 * Receives the choice from the avatar menu; nothing starts while the network is unavailable.
	 */
	private ImageMenuDialog.CallBack mImageMenuCallBack = new ImageMenuDialog.CallBack(){
		@Override
		public void onCallBack(int flag) {
			if(!NetUtils.isConnected(AppContext.getInstance())){
				com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "网络连接不可用，请先设置好您的网络", 2);
				return;
			}
			if(flag == 4097){//图库
				Intent gallery = new Intent(Intent.ACTION_PICK, null);
				gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(gallery, PHOTO_ZOOM);
			}else if(flag == 4098){//相机
				// The camera path needs external storage because its output is a new external
				// MediaStore entry.
				if(!Environment.getExternalStorageState().equals("mounted")){
					com.melrario.news.support.utils.T.showShort(UserDetailActivity.this,"SD卡不存在，无法拍照", 2);
					return;
		        }else{
					Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues(3);
			        values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
			        values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
			        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			        // Kept in a field because the camera's result intent is not used; the
			        // PHOTO_GRAPH handling reads this URI.
			        mImageFilePath = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					photo.putExtra(MediaStore.EXTRA_OUTPUT, mImageFilePath);
					startActivityForResult(photo, PHOTO_GRAPH);
		        }
			}
		}
	};

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
