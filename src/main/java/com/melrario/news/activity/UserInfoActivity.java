/*
 * Shows the stored user's profile (avatar, nickname, phone, unit code and QQ/WeChat/Weibo binding
 * icons) and lets the user change the avatar, open edit screens for the other fields, change the
 * password or log out. The avatar path runs from a dialog choice to a gallery pick (8194) or a
 * camera capture (8193), then through onActivityResult into mPhotoListener, then to a crop request
 * (8195) that writes to uritempFile. The cropped image is then saved, uploaded by uploadAvatar,
 * and handled in mRemoteCallback, which sends the new image URL to the passport service and stores
 * the user locally once the server answers "ok". The fields mImageFilePath, uritempFile, mHeadImg
 * and mUser carry state between these steps. onCreate must read isNight and call initView before
 * upDataDayAndNight, because that method uses views that initView looks up.
 */
package com.melrario.news.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.IRegisterPhotoListener;
import com.melrario.news.Interface.OnPhotoListener;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UploadFileService;
import com.melrario.news.net.api.UserPassportLogoutService;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.net.api.updateUserPassportInfoService;
import com.melrario.news.net.result.FileUploadResult;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.dialog.ImageMenuDialog;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Implements IRegisterPhotoListener so that the listener used for the camera, gallery and crop
 * results can be replaced through registerPhotoListener.
 */
public class UserInfoActivity extends BaseNewsActivity implements IRegisterPhotoListener {
    private RelativeLayout back;
    private ImageView mAvatar;
    private TextView mPhone;
    private TextView mNickName;
    private TextView mUnitCode;
    /**
     * The user whose icon is being changed; updateUserInfo sets its icon in memory, and the remote
     * callback writes it to the local user table only after the server confirms.
     */
    private User mUser;
    /**
     * Small-image URL returned by the upload; it is reused to reload the avatar and to fill mUser
     * when mUser is still null.
     */
    private String mHeadImg;
    /**
     * Content Uri that the camera writes into; it is kept in a field because the capture step
     * reads the photo from here, not from the returned intent.
     */
    private Uri mImageFilePath;

    private RelativeLayout avatar_layout;
    private RelativeLayout nick_name_layout;
    private RelativeLayout phone_layout;
    private RelativeLayout unitcode_layout;
    private RelativeLayout social_layout;
    private View avatar_mask;
    private TextView update_user_password;
    private TextView user_logout;
    private ImageView qq_band;
    private ImageView weixin_band;
    private ImageView weibo_band;

    private View main_line_0,main_line_1,main_line_2,main_line_3,main_line_4,main_line_5,main_line_6,main_line_7;
    private View main_kongbai_0;
    private View main_kongbai_1;
    private ImageView title_back_img;
    private ImageView id_icon;
    private ScrollView scrollview;

    private TextView mine_title_bg_tv;
    private MyTextView main_text_account;
    private MyTextView main_text_avatar;
    private MyTextView main_text_nick;
    private MyTextView main_text_phone;
    private MyTextView main_text_unitcode;
    private MyTextView main_text_social;
    private MyTextView nick_name;
    private MyTextView phone;
    private MyTextView unitcode;
    private LinearLayout main_top_linear;
    private RelativeLayout account_layout;
    /**
     * Night-mode flag read once in onCreate from the "isNight" preference; every later branch on
     * theme uses this value.
     */
    private boolean isNight;
    private RelativeLayout mine_title_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        UIHelper.initWindowByDrawble(this, true);
        try {
            // Registers this activity's own mPhotoListener, so onActivityResult sends results to
            // the listener defined below unless registerPhotoListener is called again later.
            if(this instanceof IRegisterPhotoListener)
                ((IRegisterPhotoListener) this).registerPhotoListener(mPhotoListener);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The flag must be read before the avatar placeholder, initData and upDataDayAndNight,
        // which all branch on it.
        isNight = (boolean) SPUtils.get(this, "isNight",false);
        avatar_layout = (RelativeLayout) findViewById(R.id.avatar_layout);
        nick_name_layout = (RelativeLayout) findViewById(R.id.nick_name_layout);
        phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
        unitcode_layout = (RelativeLayout) findViewById(R.id.unitcode_layout);
        social_layout = (RelativeLayout) findViewById(R.id.social_layout);
        back = (RelativeLayout) findViewById(R.id.back);
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mPhone = (TextView) findViewById(R.id.phone);
        mUnitCode = (TextView) findViewById(R.id.unitcode);
        mNickName = (TextView) findViewById(R.id.nick_name);
        update_user_password = (TextView) findViewById(R.id.update_user_password);
        user_logout = (TextView) findViewById(R.id.user_logout);
        qq_band = (ImageView) findViewById(R.id.qq_band);
        weixin_band = (ImageView) findViewById(R.id.weixin_band);
        weibo_band = (ImageView) findViewById(R.id.weibo_band);
        // Sets a default avatar for the current theme; initData replaces it only when the stored
        // user has a non-empty icon URL.
        if (isNight) {
            mAvatar.setImageResource(R.drawable.icon_user_m);
        } else {
            mAvatar.setImageResource(R.drawable.icon_user);
        }
        // initView looks up the views that upDataDayAndNight restyles, so it has to run first.
        initView();
        initData();
        upDataDayAndNight();
    }

    /**
     * Only the night branch does anything here; in day mode the views keep the look from the
     * layout and from super.updateDayAndNight. It restyles the row backgrounds, label colors,
     * divider lines, the spacer views and the two buttons.
     */
    public void upDataDayAndNight() {
        super.updateDayAndNight();
        if(isNight){
            avatar_mask.setVisibility(View.VISIBLE);
            account_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
            mine_title_bg.setBackgroundResource(R.drawable.main_news_header_bg_night);
            avatar_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
            nick_name_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
            phone_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
            unitcode_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
            social_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);

            title_back_img.setImageResource(R.drawable.btn_back_detail_white_night);
            mine_title_bg_tv.setTextColor(getResources().getColor(R.color.coclor_777777));
            main_text_account.setTextColor(getResources().getColor(R.color.title_font_color_night));
            main_text_avatar.setTextColor(getResources().getColor(R.color.title_font_color_night));
            main_text_nick.setTextColor(getResources().getColor(R.color.title_font_color_night));
            main_text_phone.setTextColor(getResources().getColor(R.color.title_font_color_night));
            main_text_unitcode.setTextColor(getResources().getColor(R.color.title_font_color_night));
            main_text_social.setTextColor(getResources().getColor(R.color.title_font_color_night));
            nick_name.setTextColor(getResources().getColor(R.color.coclor_5c5c5c));
            phone.setTextColor(getResources().getColor(R.color.coclor_5c5c5c));
            unitcode.setTextColor(getResources().getColor(R.color.coclor_5c5c5c));
            main_top_linear.setBackgroundResource(R.color.white_night);
            scrollview.setBackgroundResource(R.color.news_detail_background_color_night);

            main_line_0.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_1.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_2.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_3.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_4.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_5.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_6.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_7.setBackgroundResource(R.color.coclor_dddddd_night);

            main_kongbai_0.setBackgroundResource(R.color.news_detail_background_color_night2);
            main_kongbai_1.setBackgroundResource(R.color.news_detail_background_color_night2);
            update_user_password.setBackgroundResource(R.drawable.btn_operable_bg_night);
            user_logout.setBackgroundResource(R.drawable.btn_exit_bg_night);
            update_user_password.setTextColor(getResources().getColor(R.color.white_night_detail));
            user_logout.setTextColor(getResources().getColor(R.color.coclor_d72007_night));
            id_icon.setImageResource(R.drawable.icon_passport_yellow_m);
        }
    }

    /**
     * Looks up the remaining views and wires every row's click handler. Most edit rows first check
     * that Config holds a user with a user id, and show retry_tip instead of opening anything when
     * it does not.
     */
    @Override
    public void initView() {
        avatar_mask = findViewById(R.id.avatar_mask);
        main_line_0= findViewById(R.id.main_line_0);
        main_line_1= findViewById(R.id.main_line_1);
        main_line_2= findViewById(R.id.main_line_2);
        main_line_3= findViewById(R.id.main_line_3);
        main_line_4= findViewById(R.id.main_line_4);
        main_line_5= findViewById(R.id.main_line_5);
        main_line_6= findViewById(R.id.main_line_6);
        main_line_7= findViewById(R.id.main_line_7);
        main_kongbai_0 = findViewById(R.id.main_kongbai_0);
        main_kongbai_1 = findViewById(R.id.main_kongbai_1);

        title_back_img = (ImageView) findViewById(R.id.title_back_img);
        id_icon = (ImageView) findViewById(R.id.id_icon);

        scrollview = (ScrollView) findViewById(R.id.scrollview);

        mine_title_bg_tv = (TextView) findViewById(R.id.mine_title_bg_tv);
        main_text_account = (MyTextView) findViewById(R.id.main_text_account);
        main_text_avatar = (MyTextView) findViewById(R.id.main_text_avatar);
        main_text_nick = (MyTextView) findViewById(R.id.main_text_nick);
        main_text_phone = (MyTextView) findViewById(R.id.main_text_phone);
        main_text_unitcode = (MyTextView) findViewById(R.id.main_text_unitcode);
        main_text_social = (MyTextView) findViewById(R.id.main_text_social);
        nick_name = (MyTextView) findViewById(R.id.nick_name);
        phone = (MyTextView) findViewById(R.id.phone);
        unitcode = (MyTextView) findViewById(R.id.unitcode);
        main_top_linear = (LinearLayout) findViewById(R.id.main_top_linear);
        account_layout = (RelativeLayout) findViewById(R.id.account_layout);
        mine_title_bg = (RelativeLayout) findViewById(R.id.mine_title_bg);

        // The "nick_avatar_state" preference, true by default, decides whether avatar and nickname
        // editing is enabled; when it is false, both rows only show a maintenance toast.
        boolean nick_avatar_state = (boolean) SPUtils.get(UserInfoActivity.this, "nick_avatar_state", true);
        if(nick_avatar_state){
            avatar_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is read from Config, not from the UserManager table that initData
                    // displays, so a profile can be shown while editing is still refused.
                    User user = Config.getInstance().getUser(AppContext.getInstance());
                    if(user == null || user.getUserId() == null){
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                        return;
                    }
                    MobclickAgent.onEvent(UserInfoActivity.this,"user_info_icon_change");
                    ImageMenuDialog mUploadImageMenuDialog = new ImageMenuDialog(UserInfoActivity.this);
                    mUploadImageMenuDialog.setOnCallBack(new ImageMenuDialog.CallBack() {
                        @Override
                        public void onCallBack(int index) {
                            // The network is checked after a menu choice is made, so with no
                            // connection neither the gallery nor the camera opens.
                            if (!NetUtils.isConnected(AppContext.getInstance())){
                                T.showShort(AppContext.getInstance(), "网络连接不可用，请先设置好您的网络", 2);
                                return;
                            }
                            // Choice 4097 opens the image picker; its result comes back with
                            // request code 8194 and goes to onPhotoZoom.
                            if (index == 4097) {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 8194);
                            } else if (index == 4098) {
                                // Any other choice except 4098 does nothing. The camera needs
                                // mounted external storage, otherwise only a toast is shown.
                                String status = Environment.getExternalStorageState();
                                if (status.equals(Environment.MEDIA_MOUNTED)) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    ContentValues values = new ContentValues(3);
                                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
                                    values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                    // A new MediaStore image row is inserted to get a writable
                                    // content Uri; the camera saves its full-size picture there,
                                    // and onTakePhotoGraph later crops it from mImageFilePath.
                                    mImageFilePath = AppContext.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageFilePath);
                                    startActivityForResult(intent, 8193);
                                } else {
                                    T.showShort(UserInfoActivity.this, "SD卡不存在，无法拍照", 2);
                                }
                            }
                        }
                    });
                }
            });
            // The nickname row and the unit-code row both open UserEditActivity; the "news_detail"
            // extra tells that screen which field to edit.
            nick_name_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = Config.getInstance().getUser(AppContext.getInstance());
                    if(user == null || user.getUserId() == null){
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                        return;
                    }
                    MobclickAgent.onEvent(UserInfoActivity.this,"user_info_name_change");
                    Bundle bundle=new Bundle();
                    bundle.putString("news_detail","nick_name_edit");
                    IntentSelector.openActivity(UserInfoActivity.this, UserEditActivity.class, bundle, 0, 2);
                }
            });
        }else{
            // Maintenance mode: taps on the avatar and nickname rows are still handled, but they
            // only show a notice.
            avatar_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.showShort(AppContext.getInstance(), "系统维护中，暂不支持此功能", 2);
                }
            });
            nick_name_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.showShort(AppContext.getInstance(), "系统维护中，暂不支持此功能", 2);
                }
            });
        }

        // Phone editing is not controlled by the nick_avatar_state switch and always uses the
        // signed-in check.
        phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = Config.getInstance().getUser(AppContext.getInstance());
                if(user == null || user.getUserId() == null){
                    T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    return;
                }
                MobclickAgent.onEvent(UserInfoActivity.this,"user_info_phone_change");
                Bundle bundle=new Bundle();
                bundle.putString("news_detail","phone_edit");
                IntentSelector.openActivity(UserInfoActivity.this, UserUpdatePhoneActivity.class, bundle, 0, 2);
            }
        });
        unitcode_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = Config.getInstance().getUser(AppContext.getInstance());
                if(user == null || user.getUserId() == null){
                    T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("news_detail","unit_code_edit");
                MobclickAgent.onEvent(UserInfoActivity.this,"user_info_bind_company");
                IntentSelector.openActivity(UserInfoActivity.this, UserEditActivity.class, bundle, 0, 2);
            }
        });

        social_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = Config.getInstance().getUser(AppContext.getInstance());
                if(user == null || user.getUserId() == null){
                    T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("news_detail","unit_code_edit");
                IntentSelector.openActivity(UserInfoActivity.this, SocialActivity.class, bundle, 0, 2);
            }
        });

        // Password change opens SetPasswordActivity without the signed-in check that the other
        // rows use.
        update_user_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("news_detail","update_password");
                IntentSelector.openActivity(UserInfoActivity.this, SetPasswordActivity.class, bundle, 0, 2);
            }
        });
        user_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request takes the token before the local sign-in state is cleared. The
                // subscribed columns, login flag, token and stored user are gone even if it fails.
                showLoadingDlg("正在退出");
                UserPassportLogoutService mUserPassportLogoutService = new UserPassportLogoutService();
                //清空订阅栏目
                ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteAllColumns();
                //通知全局登录状态
                SPUtils.put(AppContext.getInstance(), "login_status", false);
                // "-1" is also the default that updateUserInfo uses when it reads the token, so
                // after logout the stored token looks the same as a missing one.
                SPUtils.put(AppContext.getInstance(), "user_token", "-1");

                // The stored user is cleared before the logout request is sent, so initData would
                // find no user after this point.
                UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).cleanUserInfoLogin();
                setOnRemoteCallBack(mRemoteCallback);
                invokeRemoteInterface(mUserPassportLogoutService);
                // The activity closes after a fixed 1000 ms, without waiting for the logout
                // response.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDlg();
                        UserInfoActivity.this.finish();
                    }
                }, 1000);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the three activity results of the avatar flow: camera and gallery both lead to
     * startPhotoZoom, and the crop result leads to decoding, saving and uploading.
     */
    private OnPhotoListener mPhotoListener = new OnPhotoListener() {

        @Override
        public void onTakePhotoGraph(Intent data) {
            // 拍照返回的裁剪
            if(mImageFilePath != null) {
                // The camera returns nothing useful in data when EXTRA_OUTPUT is set, so the Uri
                // inserted before capture is cropped instead.
                startPhotoZoom(mImageFilePath);
            } else {
                T.showShort(UserInfoActivity.this, "照相机拍照出错", 0);
            }
        }
        /**
         * 图片裁剪
         */
        @Override
        public void onPhotoZoom(Intent data) {
            // The picked image's Uri comes from the result intent, so a null intent stops the flow
            // with a toast.
            if(data == null) {
                T.showShort(UserInfoActivity.this, "数据传递出错", 0);
            } else {
                startPhotoZoom(data.getData());
            }
        }

        /**
         * 保存裁剪后的图片，上传
         */
        @Override
        public void onPhotoResult(Intent data) {
            if(data == null) {
                T.showShort(UserInfoActivity.this, "数据传递出错", 0);
            } else {
                // The crop output is read from uritempFile, which startPhotoZoom set; data is only
                // checked for null and is not read.
                Bitmap photo = null;
                try {
                    InputStream in = getContentResolver()
                            .openInputStream(uritempFile);
                    try {
                        photo = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // If the crop file is missing or unreadable, photo stays null and the flow
                    // stops below.
                    e.printStackTrace();
                }
                if (photo == null) {
                    T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                    return;
                }
                // The bitmap is saved under the same file name that uploadAvatar later resolves
                // with getImageAbsolutePath, so the two names must stay in step.
                DrawableManager.getInstance().saveImageToFile(UserInfoActivity.this,
                        photo, "melrario_avatar.jpg", new DrawableManager.ImageCallback() {

                            @Override
                            public void imageSaved(final boolean isSuccess) {
                                // The save result is posted to the UI thread before uploading,
                                // because uploadAvatar shows a loading dialog and failure shows a
                                // toast.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccess) {
                                            uploadAvatar();
                                        } else {
                                            T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void imageLoaded(Object key, String imageUrl,
                                                    Drawable imageDrawable) {

                            }
                        });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is sent to the listener, so a cancelled pick, capture or crop ends the
        // flow with no message.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 8193:// 拍照

                    if(mPhotoListener != null)
                        mPhotoListener.onTakePhotoGraph(data);
                    break;
                case 8194:// 选择图片
                    if(mPhotoListener != null)
                        mPhotoListener.onPhotoZoom(data);
                    break;
                case 8195:
                    if(mPhotoListener != null)
                        mPhotoListener.onPhotoResult(data);
                    break;
            }
        }
        // The superclass is called for every request code and result, including the three handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * File Uri where the crop tool writes its output; startPhotoZoom sets it again on every crop,
     * and onPhotoResult reads it.
     */
    Uri uritempFile = null;

    /**
     * Starts the system crop action for a square 1:1 image with request code 8195; the result
     * arrives in onPhotoResult through onActivityResult.
     */
    public void startPhotoZoom(Uri uri) {
        // Output width and height are both 100 dp converted to pixels, so the uploaded avatar is
        // always square.
        int dimen = DensityUtils.dp2px(AppContext.getInstance(), 100);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", dimen);
        intent.putExtra("outputY", dimen);
        intent.putExtra("outputFormat", "JPEG");
        // A fixed file on the external storage root is used, so each crop overwrites the previous
        // one.
        uritempFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath() + "/melrario_avatar.jpg");
        // 保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Request code 8195 is the one that onActivityResult sends to onPhotoResult.
        startActivityForResult(intent, 8195);
    }

    /**
     * Fills the profile from the user stored by UserManager. It runs from onCreate and again from
     * onResume, so changes made on the edit screens show when the user comes back. If no user is
     * stored, the fields and the default avatar stay as they are.
     */
    @Override
    public void initData() {
        User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        if(user != null) {
            // An empty or null icon keeps the theme's default avatar set in onCreate; otherwise
            // the same default is the loader's placeholder.
            if(user.getIcon() != null && !TextUtils.isEmpty(user.getIcon())) {
                String imgUrl = user.getIcon();
                if (isNight) {
                    PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, imgUrl, R.drawable.icon_user_m, R.drawable.icon_user_m, null);
                } else {
                    PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, imgUrl, R.drawable.icon_user, R.drawable.icon_user, null);
                }
            }
            mPhone.setText(user.getPhone());
            mNickName.setText(user.getNickName());
            mUnitCode.setText(user.getUnitCode());
            // A binding flag of exactly "1" shows the colored icon; any other value, including
            // null, shows the gray one. Each icon also has a night variant.
            if("1".equals(user.getQQbangd())){
                if (isNight) {
                    qq_band.setImageResource(R.drawable.icon_qq_small_m);
                }else{
                    qq_band.setImageResource(R.drawable.icon_qq_small);
                }
            }else{
                if (isNight) {
                    qq_band.setImageResource(R.drawable.icon_qq_small_gray_m);
                }else{
                    qq_band.setImageResource(R.drawable.icon_qq_small_gray);
                }
            }
            if("1".equals(user.getWXbangd())){
                if (isNight) {
                    weixin_band.setImageResource(R.drawable.icon_wechat_small_m);
                }else{
                    weixin_band.setImageResource(R.drawable.icon_wechat_small);
                }
            }else{
                if (isNight) {
                    weixin_band.setImageResource(R.drawable.icon_wechat_small_gray_m);
                }else{
                    weixin_band.setImageResource(R.drawable.icon_wechat_small_gray);
                }
            }
            if("1".equals(user.getWBbangd())){
                if (isNight) {
                    weibo_band.setImageResource(R.drawable.icon_weibo_small_m);
                }else{
                    weibo_band.setImageResource(R.drawable.icon_weibo_small);
                }
            }else{
                if (isNight) {
                    weibo_band.setImageResource(R.drawable.icon_weibo_small_gray_m);
                }else{
                    weibo_band.setImageResource(R.drawable.icon_weibo_small_gray);
                }
            }
        }
    }

    /**
     * Sends the uploaded image URL to the passport service; the reply comes back through
     * mRemoteCallback as op 4198. The user id is encrypted with AESHelper, and null is passed for
     * the other profile fields.
     */
    public void updateUserInfo(String img) {
        mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        mUser.setIcon(img);

        // The token falls back to "-1" when none is stored, which is the same value that logout
        // writes.
        String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
        updateUserPassportInfoService mupui = new updateUserPassportInfoService(AESHelper.encrypt(mUser.getUserId()),
                null, null, img, null, token);
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(mupui);
    }

    /**
     * A single handler for the remote services started here. op says which service answered, and
     * each case casts iInterface to that service's type before reading it.
     */
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {

        @Override
        public void onRemoteCallback(int op, BaseRemoteInterface iInterface) {
            switch(op) {
                // Upload reply. On success the loading dialog stays open, because updateUserInfo
                // sends the follow-up request and op 4198 closes the dialog; each failure path
                // closes it here.
                case 4137:
                    UploadFileService uploadFileService = (UploadFileService) iInterface;
                    //判断是否成功,判断返回结果是否为空
                    if (uploadFileService.isOperationSuccess()) {
                        FileUploadResult result = uploadFileService.getResult();
                        if (result != null) {
                            if (result.getResult()) {
                                // Both fields get the small image URL: mHeadImg keeps it for
                                // reloading the avatar, and updateUserInfo sends it to the server.
                                mHeadImg = result.getSmallImageUrl();
                                updateUserInfo(result.getSmallImageUrl());
                            } else {
                                dismissLoadingDlg();
                                T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                            }
                        } else {
                            dismissLoadingDlg();
                            T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                        }
                    } else { // 访问错误
                        L.e("上传头像失败");
                        dismissLoadingDlg();
                        T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                    }
                    break;
                // UserUpdateService reply, handled the same way as op 4198: only a result of "ok"
                // saves the user locally and reloads the avatar.
                case 4114:
                    dismissLoadingDlg();
                    UserUpdateService userUpdService = (UserUpdateService) iInterface;
                    if(userUpdService.isOperationSuccess() == true) {
                        String result = userUpdService.getResult();
                        if("ok".equals(result)) {
                            // If mUser was never set in this activity, the stored user is loaded
                            // and given the uploaded URL, so the saved row still carries the new
                            // icon.
                            if (mUser == null) {
                                mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                                mUser.setIcon(mHeadImg);
                            }
                            UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser);
                            if (isNight) {
                                PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, mHeadImg, R.drawable.icon_user, R.drawable.icon_user_m, null);
                            } else {
                                PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, mHeadImg, R.drawable.icon_user, R.drawable.icon_user, null);
                            }
                            T.showShort(UserInfoActivity.this, "上传头像成功", 1);
                        } else {
                            T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                        }
                    } else {
                        T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                    }
                    break;
                // Passport-update reply after updateUserInfo. The dialog is closed first; then a
                // result of "ok" writes mUser to the local table and shows the new avatar from
                // mHeadImg.
                case 4198:
                    dismissLoadingDlg();
                    updateUserPassportInfoService updateUserPassportInfoService2 = (updateUserPassportInfoService) iInterface;
                    if(updateUserPassportInfoService2.isOperationSuccess() == true) {
                        String result = updateUserPassportInfoService2.getResult();
                        if("ok".equals(result)) {
                            if (mUser == null) {
                                mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                                mUser.setIcon(mHeadImg);
                            }
                            UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser);
                            if (isNight) {
                                PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, mHeadImg, R.drawable.icon_user, R.drawable.icon_user_m, null);
                            } else {
                                PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, mHeadImg, R.drawable.icon_user, R.drawable.icon_user, null);
                            }
                            T.showShort(UserInfoActivity.this, "上传头像成功", 1);
                        } else {
                            T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                        }
                    } else {
                        T.showShort(UserInfoActivity.this, "上传头像失败", 0);
                    }
                    break;
            }

        }
    };

    /**
     * Uploads the avatar file saved by onPhotoResult; the reply arrives as op 4137 in
     * mRemoteCallback.
     */
    private void uploadAvatar() {
        // The file name matches the one passed to saveImageToFile, so this resolves to the image
        // just saved.
        String imgSrc = DrawableManager.getInstance().getImageAbsolutePath(AppContext.getInstance(), "melrario_avatar.jpg");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileType", "1");
        params.put("file", "resFile");
        UploadFileService loadFileService = new UploadFileService(imgSrc, params);
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(loadFileService);
        // The dialog opens after the request is sent; mRemoteCallback closes it on failure or
        // after the follow-up update.
        showLoadingDlg("上传头像,请稍后...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored user each time the screen comes back, for example after returning
        // from an edit screen.
        initData();
    }

    @Override
    public void registerPhotoListener(OnPhotoListener listener) {
        // Replaces the listener that onActivityResult uses; it starts as this activity's own
        // listener, set in onCreate.
        mPhotoListener = listener;
    }

}
