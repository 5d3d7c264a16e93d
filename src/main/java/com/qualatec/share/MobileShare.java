/*
 * Routes share requests to the Sina Weibo, WeChat, Tencent Weibo and QQ helpers by platform code,
 * and offers friend lists and OAuth checks for the two weibo platforms. Each share entry first
 * validates its arguments; on success the validator stores context, content, image and callback in
 * static fields, which the getters expose. Failures are reported to the callback as -1 with a
 * message. Because this state is static and overwritten by each valid call, the latest request
 * replaces any earlier one.
 */
package com.qualatec.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qualatec.share.listener.AuthListener;
import com.qualatec.share.listener.FetchFriendsListener;
import com.qualatec.share.listener.ShareClientListener;
import com.qualatec.share.qq.QQConnect;
import com.qualatec.share.weibo.SinaWeibo;
import com.qualatec.share.weixin.Weixin;
import com.tencent.weibo.TencentWeibo;

/**
 * 第三方分享（新浪微博，腾讯微博，微信,朋友圈）
 */
public class MobileShare {

    public static final String SINA_WEIBO_BMP_NAME = "tw_sns_share.png";

    /**
     * Platform codes; TENCENT_QQ and TENCENT_QZONE are handled only by shareToQQ, and the direct
     * share() reports them as a type error.
     */
    public static final int SINA = 1;
    public static final int WEIXIN = 2;
    public static final int WEIXIN_CIRCLE = 4;
    public static final int TENCENT_WEIBO = 5;
    public static final int TENCENT_QQ = 6;
    public static final int TENCENT_QZONE = 7;

    /**
     * Data of the last validated request, written by the two validators and read back through the
     * getters; shared by every caller because it is static.
     */
    private static Bitmap mBmp;
    private static String mContent;
    public static Context mContext;
    public static String mTitle;
    public static IShareCallback mCallback;
    /**
     * Platforms offered by the share menu, set only by the dialog share().
     */
    private static int[] mMedias;
    private static String mShareType;

    private static String mImgPath;

    /**
     * Private constructor: all use goes through the static methods.
     */
    private MobileShare() {

    }

    //初始化
    public void init() {
    }

    //直接分享（不弹框）
    public static void share(Context context,  String shareContent,String shareTitle, Bitmap shareImg,String shareUrl,IShareCallback callback,int platform) {
        // When validateParams returns false it has already sent a specific error to a non-null
        // callback, so that callback then gets a second -1 message; a null callback gets nothing.
        if (! validateParams(context,shareContent,shareTitle, shareImg,callback)) {
            if (null != callback) callback.onShareCallback(-1,"输入参数错误");
            return;
        }
        // mContext below is the context just stored by validateParams.
        if(platform == SINA){
            SinaWeibo.share(mContext, shareContent, shareImg, callback);
        }else if(platform == WEIXIN_CIRCLE){
            Weixin.share(mContext, shareContent,shareTitle,shareUrl, shareImg, true);
        }else if(platform == WEIXIN){
            Weixin.share(mContext, shareContent,shareTitle,shareUrl, shareImg, false);
        }else if(platform == TENCENT_WEIBO){
            TencentWeibo.share(mContext, shareContent, shareImg, callback);
        }else {
            // Callback is non-null here, since validation fails for a null callback.
            callback.onShareCallback(-1,"分享类型错误");
        }

    }

    //弹框分享分享
    public static void share(Context context,  String shareContent, String shareTitle,Bitmap shareImg, IShareCallback callback,int[] medias) {
        if (! validateParams(context,shareContent,shareTitle, shareImg,callback)) {
            if (null != callback) callback.onShareCallback(-1,"输入参数错误");
            return;
        }
        // Stored before the empty check, so getMedias() returns this array, possibly null or
        // empty, even when the call fails.
        mMedias = medias;
        if(medias == null || medias.length == 0){
            callback.onShareCallback(-1, "分享类型错误");
            return;
        }
        // The intent carries no extras; the request data stays in the static fields behind the
        // getters.
        Intent it = new Intent(mContext, ShareMenuActivity.class);
        mContext.startActivity(it);
    }

    //分享QQ
    public static void shareToQQ(Activity act,  String shareContent,String imgPath,String shareUrl,
                                 IShareCallback callback,int platform) {
        if (! validateQQParams(act,shareContent, imgPath,callback)) {
            if (null != callback) callback.onShareCallback(-1,"输入参数错误");
           return;
        }

        // Any platform other than TENCENT_QQ or TENCENT_QZONE does nothing and sends no callback.
        switch (platform){
            case TENCENT_QQ:
                QQConnect.shareToQQ(act, shareContent,imgPath,shareUrl, callback);
                break;
            case TENCENT_QZONE:
                QQConnect.shareToQZone(act, shareContent,imgPath,shareUrl, callback);
                break;
        }
    }


    //分享QQ
    public static void shareToQQ(Activity act,  String shareContent,String title, String imgPath
            ,String shareUrl, IShareCallback callback,int platform) {
        if (! validateQQParams(act,shareContent, imgPath,callback)) {
            if (null != callback) callback.onShareCallback(-1,"输入参数错误");
            return;
        }

        switch (platform){
            case TENCENT_QQ:
                QQConnect.shareToQQ(act, shareContent,title,imgPath,shareUrl, callback);
                break;
            case TENCENT_QZONE:
                // The QZone call takes no title, so title is dropped here.
                QQConnect.shareToQZone(act, shareContent,imgPath,shareUrl, callback);
                break;
        }
    }

    //QQ和qq空间的分享回调
    public static void onQQActivityResult(Activity context,int requestCode, int resultCode, Intent data){
         // Passes the activity result through unchanged to QQConnect.
         QQConnect.onActivityResult(context,requestCode,resultCode,data);
    }

    //获取好友(仅限新浪微博和腾讯微博)
    public static void getFriends(Context context, FetchFriendsListener listener, int media) {
        if(SINA == media){
            SinaWeibo.getFriends(context, listener);
        }else if(TENCENT_WEIBO == media){
            TencentWeibo.getIdolListName(context,listener);
        }else{
            // Unknown media values report "invalid input params" to a non-null listener, as in the
            // two methods below.
            if (null != listener) {
                listener.onError("invalid input params");
            }
        }
    }

    //是否授权
    public static void isOauthValid(Context context,ShareClientListener listener, int platform) {
        if(SINA == platform){
            SinaWeibo.isOauthValid(context,listener);
        }else if(TENCENT_WEIBO==platform){
            TencentWeibo.isOauthValid(context,listener);
        }else{
            if (null != listener) {
                listener.onError("invalid input params");
            }
        }
    }

    //进行授权(仅限新浪微博和腾讯微博)
    public static void doOauthVerify(Context context,AuthListener listener, int platform) {
        if(SINA == platform){
            SinaWeibo.doOauthVerify(context, listener);
        }else if(TENCENT_WEIBO == platform){
            TencentWeibo.doOauthVerify(context,  listener);
        }else{
            if (null != listener) {
                listener.onError("invalid input params");
            }
        }

    }


    /**
     * 校验输入分享参数
     *
     * @param shareContent 分享内容
     * @param shareTitle 文章标题
     * @param shareImg 分享图片
     * @return true or false
     */
    private static boolean validateParams(Context context,  String shareContent,String shareTitle, Bitmap shareImg ,IShareCallback callback) {
        // Checks run in the order context, content, image and stop at the first failure;
        // shareTitle is not checked and may be null. Static state is written only when all checks
        // pass.
        boolean validFlag = false;
        if (null != callback) {// 如果CallBack为空，什么都不做
            if (null == context) {
                callback.onShareCallback(-1,"context is null.");
            } else if ((null == shareContent) || (TextUtils.isEmpty(shareContent))) {
                callback.onShareCallback(-1,"share content is invalid.");
            }else if(null==shareImg){
                callback.onShareCallback(-1,"share image is null");
            }
            else {
                mTitle = shareTitle;
                mContext = context;
                mContent = shareContent;
                mBmp = shareImg;
                mCallback = callback;
                validFlag = true;
            }
        }
        return validFlag;
    }

    //QQ
    private static boolean validateQQParams(Context context, String shareContent, String imgPath,IShareCallback callback) {
        // Same checks as validateParams with an image path in place of a bitmap; mTitle and mBmp
        // are left untouched, so they keep values from an earlier share.
        boolean validFlag = false;
        if (null != callback) {// 如果CallBack为空，什么都不做
            if (null == context) {
                callback.onShareCallback(-1,"context is null.");
            } else if ((null == shareContent) || (TextUtils.isEmpty(shareContent))) {
                callback.onShareCallback(-1,"share content is invalid.");
            }else if(null==imgPath){
                callback.onShareCallback(-1,"share image is null");
            }
            else {
                mContext = context;
                mContent = shareContent;
                mImgPath = imgPath;
                mCallback = callback;
                validFlag = true;
            }
        }
        return validFlag;
    }

    /**
     * Return what the last share call stored; null until one has.
     */
    public static Bitmap getBmp() {
        return mBmp;
    }

    public static String getContent() {
        return mContent;
    }

    public static int[] getMedias() {
        return mMedias;
    }

    public static String getTitle() {
        return mTitle;
    }


}
