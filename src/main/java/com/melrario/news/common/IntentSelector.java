/*
 * Maps news content and channel entries to the activity that shows them, then launches that
 * activity. For content, an H5 link takes priority and opens the common web detail page. Otherwise
 * a detail activity is chosen from the special type, topic flag and content type, and the id or
 * the whole content object goes into the bundle under NEWS_DETAIL. Every launch goes through the
 * generic openActivity, which starts the activity, for a result if a request code is given, and
 * then applies the requested slide transition. Analytics events are sent only after a non-H5
 * content launch.
 */
package com.melrario.news.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.melrario.news.activity.ColumnNewsDetailActivity;
import com.melrario.news.activity.ColumnVideoNewsActivity;
import com.melrario.news.activity.CommonNewsDetailActivity;
import com.melrario.news.activity.ImageNewsActivity;
import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.activity.RadioDetailActivity;
import com.melrario.news.activity.SubColumnActivity;
import com.melrario.news.activity.SubColumnDetailActivity;
import com.melrario.news.activity.TopicDetailActivity;
import com.melrario.news.activity.TopicDetailActivityMB1;
import com.melrario.news.activity.TopicNewsDetailActivity;
import com.melrario.news.activity.VideoNewsTXActivity;
import com.melrario.news.activity.WebViewActivity;
import com.melrario.news.support.utils.L;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

/**
 * description 用于打开详情页跳转的活动
 */
public class IntentSelector {

    private final static String TAG = "IntentSelector";

    /**
     * These animation flags are read by the generic openActivity; JUMP_SCALE and any other value
     * leave the system's default transition in place.
     */
    public static final byte JUMP_SCALE = 1;
    public static final byte JUMP_TRANSLATEE_TOLEFT = 2;
    public static final byte JUMP_TRANSLATEE_TORIGHT = 3;

    /**
     * 根据新闻内容打开详情页
     * @param context             上下文
     * @param contentDigestVo     新闻内容信息
     * @param translateLayoutFlag 位移动画类型
     */
    public static void openActivity(Activity context, ContentDigestVo contentDigestVo, int translateLayoutFlag) {
        if (contentDigestVo == null) {
            L.e("打开新闻详情页参数非法");
            return;
        }
        String umengEvent = "news_view";
        Bundle bundle = new Bundle();
        Class<?> clazz = null;
        // Special types 0 and 1 differ only in the text detail activity and in how video is
        // reported; 2 is the topic path. Any other value leaves clazz null and ends at the
        // unrecognised-category log below.
        switch (contentDigestVo.getSpecialType()) {
            case 0:
                // An H5 link wins over the content type. openH5News has already launched the web
                // page, so returning here avoids a second launch and skips the analytics event.
                if (!openH5News(context, contentDigestVo, translateLayoutFlag)) {
                    bundle.putString(Constant.NEWS_DETAIL, contentDigestVo.getContentId().toString());
                    // Content types 1, 2 and 8 share the text detail page; any type outside 1, 2,
                    // 5, 6, 7 and 8 leaves clazz null.
                    switch (contentDigestVo.getContentType()) {
                        case 1:
                        case 2:
                        case 8:
                            clazz = NewsDetailActivity.class;
                            break;
                        case 5:
                            clazz = ImageNewsActivity.class;
                            break;
                        case 6:
                            // This uses the same key as the id put above, so the id string is
                            // replaced by the whole content object for the radio page.
                            bundle.putSerializable(Constant.NEWS_DETAIL, contentDigestVo);
                            clazz = RadioDetailActivity.class;
                            break;
                        case 7:
                            clazz = VideoNewsTXActivity.class;
                            break;
                    }
                }else{
                    return;
                }
                break;
            case 1:
                if (!openH5News(context, contentDigestVo, translateLayoutFlag)) {
                    bundle.putString(Constant.NEWS_DETAIL, contentDigestVo.getContentId().toString());
                    switch (contentDigestVo.getContentType()) {
                        case 1:
                        case 2:
                        case 8:
                            clazz = ColumnNewsDetailActivity.class;
                            break;
                        case 5:
                            clazz = ImageNewsActivity.class;
                            break;
                        case 6:
                            bundle.putSerializable(Constant.NEWS_DETAIL, contentDigestVo);
                            clazz = RadioDetailActivity.class;
                            break;
                        case 7:
                            // Only this branch, column video content, reports video_news_view;
                            // every other content launch reports news_view.
                            umengEvent = "video_news_view";
                            clazz = ColumnVideoNewsActivity.class;
                            break;
                    }
                }else{
                    return;
                }
                break;
            //专题页面
            case 2:
                // A missing topic flag counts as 1 and takes the default branch, so only an
                // explicit flag of 2 opens a topic page by topic id.
                int topicFlag = contentDigestVo.getTopicFlag() == null ? 1 : contentDigestVo.getTopicFlag().intValue();
                switch (topicFlag) {
                    case 2://局部刷新专题（含播放器）
                        // Example: flag 2 with a null template id gives mb 0 and opens
                        // TopicDetailActivity; a template id of 1 or higher opens
                        // TopicDetailActivityMB1.
                        int mb = contentDigestVo.getTopicTemplateId() == null ? 0 : contentDigestVo.getTopicTemplateId().intValue();
                        if (mb >= 1) {
                            bundle.putString(Constant.NEWS_DETAIL, contentDigestVo.getTopicId().toString());
                            clazz = TopicDetailActivityMB1.class;
                        } else {
                            bundle.putString(Constant.NEWS_DETAIL, contentDigestVo.getTopicId().toString());
                            clazz = TopicDetailActivity.class;
                        }
                        break;
                    default://普通专题
                        if (!openH5News(context, contentDigestVo, translateLayoutFlag)) {
                            bundle.putString(Constant.NEWS_DETAIL, contentDigestVo.getContentId().toString());
                            switch (contentDigestVo.getContentType()) {
                                case 1:
                                case 2:
                                case 8:
                                    clazz = TopicNewsDetailActivity.class;
                                    break;
                                case 5:
                                    clazz = ImageNewsActivity.class;
                                    break;
                                case 6:
                                    bundle.putSerializable(Constant.NEWS_DETAIL, contentDigestVo);
                                    clazz = RadioDetailActivity.class;
                                    break;
                                case 7:
                                    clazz = VideoNewsTXActivity.class;
                                    break;
                            }
                        }else{
                            return;
                        }
                        break;
                }
                break;
        }
        if (clazz == null || bundle == null) {
            L.e("无法识别新闻详情页类别");
            return;
        }
        // Request code 0 means a plain startActivity; the event is recorded only after the launch
        // call returns.
        IntentSelector.openActivity(context, clazz, bundle, 0, translateLayoutFlag);
        MobclickAgent.onEvent(context, umengEvent);
    }
    /**
     * open activity
     *
     * @param context
     * @param contentDigestVo
     */
    public static void openActivity(Activity context, ContentDigestVo contentDigestVo, int translateLayoutFlag, int isTopic) {
        if (contentDigestVo == null) {
            L.e("打开新闻详情页参数非法");
            return;
        }
        String umengEvent = "news_view";
        Bundle bundle = new Bundle();
        Class<?> clazz = null;

        // This overload does not look at the special type: after the H5 check it always uses the
        // topic-news mapping, and if the H5 page opens, nothing more happens.
        if (!openH5News(context, contentDigestVo, translateLayoutFlag)) {
            bundle.putString(Constant.NEWS_DETAIL, contentDigestVo.getContentId().toString());
            switch (contentDigestVo.getContentType()) {
                case 1:
                case 2:
                case 8:
                    clazz = TopicNewsDetailActivity.class;
                    break;
                case 5:
                    clazz = ImageNewsActivity.class;
                    break;
                case 6:
                    bundle.putSerializable(Constant.NEWS_DETAIL, contentDigestVo);
                    clazz = RadioDetailActivity.class;
                    break;
                case 7:
                    clazz = VideoNewsTXActivity.class;
                    break;
            }

            if (clazz == null || bundle == null) {
                L.e("无法识别新闻详情页类别");
                return;
            }
            IntentSelector.openActivity(context, clazz, bundle, 0, translateLayoutFlag);
            MobclickAgent.onEvent(context, umengEvent);
        }
    }
    /**
     * 打开H5新闻
     * @param context
     * @param contentDigestVo
     * @param translateLayoutFlag
     * @return
     */
    private static boolean openH5News(Activity context, ContentDigestVo contentDigestVo, int translateLayoutFlag) {
        boolean result = false;
        String h5Url = contentDigestVo.getH5Link();
        // Only a non-empty link opens the web page. It passes the whole content object under
        // NEWS_DETAIL with the caller's transition, and returning true tells callers the launch
        // has already happened.
        if (h5Url != null && !TextUtils.isEmpty(h5Url)) {
            Class<?> clazz = CommonNewsDetailActivity.class;
            Bundle bundle = new Bundle();
            bundle.putSerializable(Constant.NEWS_DETAIL, contentDigestVo);
            IntentSelector.openActivity(context, clazz, bundle, 0, translateLayoutFlag);
            result = true;
        }
        return result;
    }

    /**
     *
     * @param context
     * @param pClass
     * @param pBundle
     * @param pRequestCode
     * @param translateLayoutFlag 位移动画类型
     */
    public static void openActivity(Activity context, Class<?> pClass, Bundle pBundle, int pRequestCode, int translateLayoutFlag) {
        // 界面跳转
        Intent intent = new Intent(context, pClass);
        if (null != pBundle) {
            intent.putExtras(pBundle);
        }
        // Zero selects startActivity; any other code uses startActivityForResult, so the result
        // arrives in the calling activity's onActivityResult.
        if (pRequestCode == 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, pRequestCode);
        }
        // overridePendingTransition is called right after the start call, which is where Android
        // applies it to that transition; JUMP_SCALE and unknown flags skip it and keep the default
        // animation.
        switch (translateLayoutFlag) {
            //无动画
            case JUMP_SCALE:
                break;
            //左移进入
            case JUMP_TRANSLATEE_TOLEFT:
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            //右移进入
            case JUMP_TRANSLATEE_TORIGHT:
                context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    /**
     * 根据频道信息打开栏目页面
     * @param context
     * @param channelVo
     */
    public static void openSubColumn(Activity context, ChannelInfoVo channelVo) {
        if (context == null || channelVo == null) {
            return;
        }
        Class target = null;
        Bundle bundle = null;
        //H5链接
        if (Constant.CHANNEL_TYPE_H5 == channelVo.getChannelType()) {
            ServiceInfoVo serviceInfoVo = new ServiceInfoVo();
            serviceInfoVo.setServiceName(channelVo.getChannelName());
            serviceInfoVo.setServiceUrl(channelVo.getH5Link());
            target = WebViewActivity.class;
            bundle = new Bundle();
            bundle.putSerializable(Constant.NEWS_DETAIL, serviceInfoVo);
            IntentSelector.openActivity(context, target, bundle, 0, JUMP_TRANSLATEE_TOLEFT);
            //普通栏目
        } else {
            bundle = new Bundle();
            bundle.putString(Constant.NEWS_DETAIL, Integer.valueOf(channelVo.getChannelId()).toString());
            bundle.putString("subcolumn_name", channelVo.getChannelName());
            // Routing by display type: empty or "3" opens SubColumnDetailActivity, "4" opens
            // SubColumnActivity, and any other number, such as "1", sets no target, so nothing
            // opens. A non-numeric value makes Integer.valueOf throw NumberFormatException.
            String type = channelVo.getDisplayType();
            if (type == null || TextUtils.isEmpty(type)) {
                target = SubColumnDetailActivity.class;
            } else if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE3.getType() == Integer.valueOf(type)) {
                target = SubColumnDetailActivity.class;
            } else if (type != null && !TextUtils.isEmpty(type)) {
                Integer typeInt = Integer.valueOf(type);
                if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE4.getType() == typeInt) {
                    target = SubColumnActivity.class;
                }
            }
            if (target != null) {
                IntentSelector.openActivity(context, target, bundle, 0, JUMP_TRANSLATEE_TOLEFT);
            }
        }
    }
}
