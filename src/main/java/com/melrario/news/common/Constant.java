/*
 * Holds the app's shared constants: persisted flag values, time spans in milliseconds, channel and
 * content type codes, broadcast actions, Intent and preference keys, activity request codes,
 * server URL prefixes and two small enums. Because this is an interface, every field is implicitly
 * public, static and final, and the explicit modifiers on some of them change nothing. Literal
 * values are compile-time constants. The comment URL prefixes and the image save path are computed
 * from runtime calls when the interface is initialized.
 */
package com.melrario.news.common;

import android.os.Environment;

import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.AppUtils;

import java.io.File;

public interface Constant {
    /**
     * Config writes every setting row with FLAG_VALID; both flags are compared as strings, not
     * numbers.
     */
    String FLAG_VALID = "1";  //数据状态有效
    String FLAG_INVALID = "0";  //数据状态无效
    String OS_TYPE = "android";
    String VERSION = "version";
    String USER_UUID = "uuid";
    int SUBSCRIBE_CHANNEL_ID = 85;
    /**更多刷新时间差*/
    long NEWS_REFRESH_TIME_DIFFERENCE = 5 * 60 * 1000;
    /**
     * The product is computed in int arithmetic before it is widened to long: 24*60*60*1000 is
     * 86,400,000, which fits within int range, so nothing overflows.
     */
    long ONE_DAY = 24 * 60 * 60 * 1000;
    long ONE_HOUR = 60 * 60 * 1000;
    long ONE_MINUTE = 60 * 1000;
    String LE_MEDIATYPE_VOD = "1";
    String LE_MEDIATYPE_VR = "2";
    /**通道类型（1：普通，2：本地，3：H5链接,4:定制频道,5:视频,6:VR视频）*/
    int CHANNEL_TYPE_ORDINARY = 1;
    int CHANNEL_TYPE_LOCAL = 2;
    int CHANNEL_TYPE_H5 = 3;
    int CHANNEL_TYPE_CUSTOMIZATION = 4;
    int CHANNEL_TYPE_VIDEO = 5;
    int CHANNEL_TYPE_VR = 6;
    /**
     * These fixed channel ids are separate from the CHANNEL_TYPE codes above; IntentSelector
     * compares only the type codes, checking a channel's type against CHANNEL_TYPE_H5.
     */
    int LOCAL_CHANNEL_ID = 71;
    /**头条频道名称**/
    String TOU_TIAO_CHANNEL_NAME = "头条";
    /**头条频道id**/
    int TOU_TIAO_CHANNEL_ID = 70;
    /**新头条频道id**/
    int NEW_TOU_TIAO_CHANNEL_ID = 175;
    /**语音频道id**/
    int VOICE_CHANNEL = 80;

    int TITLEBARGONE = 0;
    int TITLEBARVISIBLE = 1;
    int TITLEBAR= 2;

    //语音类型
    String VOICE_DAILY_ESSENCE = "listbytj";
    String VOICE_LOCAL = "listbyarea";
    String VOICE_ALL = "listbyall";
    String VOICE_TYPE_PUBLISH = "1";
    String VOICE_TYPE_COLLECT = "2";

    /**
     * 已订阅栏目状态
     */
    String COLUMN_SUBSCRIBED_STATUS = "订阅";
    String COLUMN_UNSUBSCRIBE_STATUS = "取消订阅";

    /**
     * 频道新闻状态
     */
    //选中
    String NEWS_CHANNEL_STATUS_SELECTED = "1";
    //未选中
    String NEWS_CHANNEL_STATUS_UNSELECTED = "0";
    //失效
    String NEWS_CHANNEL_STATUS_INVALID = "2";

    //状态返回
    String STATUS_TRUE = "true";

    /**
     * 客户端区域型（1省，2市，3县市）
     */
    //市
    int CITY_AREA_CODE_LENGTH = 7;

    /**
     * 接口返回状态码常量（0:否，需要下一步处理，1：是，OK，2，等待，通知用户等待后续处理）
     */
    Integer STATUS_OK = 1;
    /**
     * These are boxed Integer constants: comparing another Integer to them with == tests identity,
     * while equals compares the values.
     */
    Integer STATUS_PENDING = 2;
    Integer STATUS_NO = 0;

    /**广播推送消息**/
    String NEWS_PUSH_BROADCAST = "com.melrario.zhly.newsPushBroadcast";

    String VOICE_SHOW_LOCAL_SWITCH_BROADCAST = "com.melrario.zhly.showLocalAreaSwitchBroadcast";

    String VOICE_AREA_SWITCH_BROADCAST = "com.melrario.zhly.voiceAreaSwitchBroadcast";

    /**
     * 区域切换相关
     */
    String SUBSCRIBE_AREA_CHOICE = "subscribe_choice";
    String VOICE_AREA_CHOICE = "voice_choice";

    String AREA_COUNT_CODE = "area_countcode";

    String AREA_CITY_CODE = "area_citycode";

    /**
     * 广告页保存
     */
    String IS_NEWS_LINK = "is_news_link";
    String NEWS_DETAIL = "news_detail";

    /**
     * 主页教程相关
     */
    String MAIN_TUTORIAL_LAYER1 = "main_tutorial_layer1";
    String MAIN_TUTORIAL_LAYER2 = "main_tutorial_layer2";
    String NEWS_TUTORIAL_LAYER = "news_tutorial_layer";

    /**
     * 播放器详情页
     */
    String NEWS_VIDEOPLAYER_DETAIL = "news_videoplayer_detail";
    String ACTIVITY_NEWS_EXTERNAL_URL = "activity_news_external_url";
    String ACTIVITY_TYPE = "activity_type";
    String ACTIVITY_SHARE = "activity_share";
    String ACTION_VRVIDEO_URL = "action_vrvideo_url";

    //系统配置表（SysConfig）常量Code
    String SYS_CONFIG_USER_AREA_CODE = "area_code";
    /**
     * Together with SYS_CONFIG_USER_AREA_CODE above and SYS_CONFIG_VOICE_AREACODE below, these are
     * the row codes Config uses as keys into the SysConfig table.
     */
    String SYS_CONFIG_AREA_LOGO = "area_logo";

    public final String WIFI_IMAGE_SWITCH = "image_type";
    public final String WIFI_IMAGE_ON = "wifi_image_on";
    public final String WIFI_IMAGE_OFF = "wifi_image_off";
    public final String NIGHT_SWITCH = "night_switch";
    public final String NIGHT_ON = "night_on";
    public final String NIGHT_OFF = "night_off";
    public final String SYS_CONFIG_VOICE_AREACODE = "voice_code";
    public final String SYS_CONFIG_PUSH_FLAG = "push_flag";
    public final String PUSH_SWITCH = "push_switch";
    public final String PUSH_ON = "on";
    public final String PUSH_OFF = "off";
    public static final String HTTP_PREFIX = "http://";
    public static final String VIDEO_SERVER_PATH = "https://news.cityportal.example/cms/news/";
    //推送消息广播Intent对外传递的数据常量
    public final String PUSH_MESSAGE_NOTIFY_ID = "push_id";
    public final String PUSH_MESSAGE_TILE = "title";
    public final String PUSH_MESSAGE_CONTENT = "message";
    public final String ZB_URL_PATH = "https://www.vyuan8.com/vyuan/plugin.php?id=vyuan_zhibo&mod=openlistV&zhibo_pid=2210";
    public final String READ_URL_PATH = "https://www.cnepaper.com/h5/lyrb";
    public final String FIND_URL_PATH = "https://news.cityportal.example/discovery/index.html";  //发现信息路径
    //头条相关业务码
    public static final String HUNAN_AREA_CODE = "1018";
    //长沙地区编码
    public static final String AREA_CODE_CHANGSHA = "1018001006";
    /**
     * 地区选择请求码
     */
    public static final int CHANNEL_AREA_REQUEST = 100;
    /**
     * Hex request codes 0x100 to 0x105 are 256 to 261, so none collides with CHANNEL_AREA_REQUEST,
     * which is decimal 100. IntentSelector.openActivity treats a code of 0 as a plain
     * startActivity, so every result-bearing code here is non-zero.
     */
    public static final int REQUEST_CODE_CHANNEL_LIST = 0x100;
    public static final int REQUEST_AREA_SWITCH_NEWS = 0x101;
    public static final int REQUEST_AREA_SWITCH_VOICE = 0x102;
    public static final int REQUEST_CODE_OPEN_GUIDE = 0x103;  //打开引导界面
    public static final int REQUEST_CODE_OPEN_MAIN_AFTER_GUIDE = 0x104; //引导界面后打开主界面
    public static final int REQUEST_CODE_OPEN_AD = 0x105;  //打开广告页面
    //拍照、裁剪及结果请求码
    public static final int REQUEST_CODE_PHOTO_GRAPH = 0x2001;
    public static final int REQUEST_CODE_PHOTO_ZOOM = 0x2002;
    public static final int REQUEST_CODE_PHOTO_RESULT = 0x2003;
    //频道布局样式枚举
    enum ChannelDisplayType {
        /**
         * IntentSelector parses a channel's display type string and compares it with these
         * numbers; there, only TYPE3 and TYPE4 pick a target.
         */
        CHANNEL_DISPLAY_TYPE1(1),
        CHANNEL_DISPLAY_TYPE2(2),
        CHANNEL_DISPLAY_TYPE3(3),
        CHANNEL_DISPLAY_TYPE4(4),
        /**
         * The invalid entry's value lies outside 1 to 4, so it never matches a display type that
         * IntentSelector routes on.
         */
        CHANNEL_DISPALY_TYPE_INVALID(0x00FFFFFF);
        private int mType;
        ChannelDisplayType(int type) {
            mType = type;
        }
        public int getType() {
            return mType;
        }
        @Override
        public String toString() {
            // Returns the number as text, for example "3" for CHANNEL_DISPLAY_TYPE3, rather than
            // the constant's name.
            return Integer.valueOf(mType).toString();
        }
    }
    //列表刷新操作类型
    enum ActionType {
        PULL_DOWN_TO_REFRESH,
        PULL_UP_TO_LOAD_MORE,
        AUTO_PULL_DOWN_TO_REFRESH,
        ACTION_NONE
    }
    /**
     * 常量定义
     */
    public final String OPERATOR_REFRESH = "new";
    public final String OPERATOR_LOAD_MORE = "old";
    public final String OPERATOR_NONE = "none";
    public final String USER_ID = "userId";
    public final String USER_TOKEN = "pptoken";
    public final String SP_DOWNLOAD_PATH = "download.path";
    public final String COLUMN_TITLE = "column_title";
    public final String COLUMN_SUBSCRIBE = "column_subscribe";
    public static final String NO_MORE_DATA = "已加载全部";
    public static final long REFRESH_ANIMATION_SHOW_TIME = 1000;
    public static final int PAGE_COUNT = 10;
    public static final int HTTP_TYPE = 2;
    //首页listView的padding值
    public static final int NEWS_LIST_ITEM_PADDING_LEFT = 6;
    public static final int NEWS_LIST_ITEM_PADDING_TOP = 3;
    public static final int VISION_LIST_ITEM_PADDING_LEFT = 12;
    public static final int VISION_LIST_ITEM_PADDING_TOP = 6;

    /**
     * 动弹内容本地图片以userHeaderUrl="system"区分<br>
     * 根据key来获取value，如果是SYSTEM_IMAGE，则为系统自定义图片
     */
    public static final String MOMENT_IMAGE_TYPE = "momenttype";
    public static final String MOMENT_IMAGE_DESCR = "description";
    public static final String MOMENT_SYSTEM_IMAGE = "system";
    // 域名配置
    public static final String IMAGE_URL_PREFIX = "https://img.cityportal.example";
    /**
     * Each comment prefix embeds the device GUID encrypted by AESHelper, computed once when the
     * interface is initialized, and ends with & so query parameters can be appended directly; each
     * _HTTPS twin holds the same text as its counterpart.
     */
    public static final String COMMENT_URL_PREFIX = "https://app.cityportal.example/momentApi-http/comment/?uuid=" + AESHelper.encrypt(AppUtils.getGuid()) + "&";
    public static final String COMMENT_URL_PREFIX_HTTPS = "https://app.cityportal.example/momentApi-http/comment/?uuid=" + AESHelper.encrypt(AppUtils.getGuid()) + "&";
    public static final String MY_COMMENT_URL_PREFIX = "https://app.cityportal.example/momentApi-http/comment/myComment.html?ostype=android&uuid=" + AESHelper.encrypt(AppUtils.getGuid()) + "&";
    public static final String MY_COMMENT_URL_PREFIX_HTTPS = "https://app.cityportal.example/momentApi-http/comment/myComment.html?ostype=android&uuid=" + AESHelper.encrypt(AppUtils.getGuid()) + "&";
    public static final String REPLY_MY_COMMENT_URL_PREFIX = "https://app.cityportal.example/momentApi-http/comment/replyMycomment.html?ostype=android&uuid=" + AESHelper.encrypt(AppUtils.getGuid()) + "&";
    public static final String REPLY_MY_COMMENT_URL_PREFIX_HTTPS = "https://app.cityportal.example/momentApi-http/comment/replyMycomment.html?ostype=android&uuid=" + AESHelper.encrypt(AppUtils.getGuid()) + "&";
    public static final String IMAGE_UPLOAD_URL_PREFIX = "https://app.cityportal.example/momentApi-http/upload/common/uploadfileApi?fileType=1";
    // 允许的url前缀
    public static final String[] VALID_MOMENT_URL_PREFIX = {"http://moment.newsgroup.example", "https://moment.newsgroup.example", "https://client.newsgroup.example", "https://news.cityportal.example", "http://news.cityportal.example", "http://203.0.113.10", "http://3g.newsgroup.example", "https://3g.newsgroup.example", "http://203.0.113.20", "https://203.0.113.20", "http://172.16.1.72", "http://moment.devhost.example", "https://moment.devhost.example", "http://wztest.devhost.example", "https://wztest.devhost.example", "http://wz.newsgroup.example", "https://wz.newsgroup.example", "http://172.16.1.21"};


    /**
     * 动态参数
     */
    public static final String AREA_CODE = "AREA_CODE";

    /**
     * Built at interface initialization from the external storage directory, with a trailing
     * separator so a file name can be appended directly.
     */
    public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "OSChina" + File.separator + "osc_img" + File.separator;

}
