/*
 * Defines the string identifiers passed as names of custom user-action events, one constant per
 * tracked action such as channel switching, login, profile edits, settings toggles, sharing,
 * commenting, search, subscriptions and the photo-report screens. As interface fields they are
 * implicitly public static final compile-time constants, so callers refer to them rather than
 * repeating the literals. Several constant names do not match their values (EVENT_RECOMMEND_NEWS
 * is "recommendnews_view", EVENT_ACTIVITY_VIEW is "activition_view", EVENT_MENU_MINE is
 * "menu_right_mine"), so search by value as well as by name when tracing an event.
 */
package com.melrario.news.common;

/**
 * Description: 自定义事件枚举类
 */
public interface UmengEvent {

    /*** 频道切换*/
    String EVENT_CHANNEL_CHANGE = "channel_change";
    /*** 点击频道（参数：频道）*/
    String EVENT_CHANNEL_VIEW = "channel_view";
    /*** 频道地区切换*/
    String EVENT_AREA_CHANGE = "area_change";
    /*** 点击登录*/
    String EVENT_LOGIN = "login";
    /*** 用户个人信息*/
    String EVENT_USER_INFO = "user_info";
    /*** 用户头像修改*/
    String EVENT_USER_INFO_ICON_CHANGE = "user_info_icon_change";
    /*** 用户资料昵称修改*/
    String EVENT_USER_INFO_NAME_CHANGE = "user_info_name_change";
    /*** 用户资料手机号修改*/
    String EVENT_USER_INFO_PHONE_CHANGE = "user_info_phone_change";
    /*** 用户资料绑定单位*/
    String EVENT_USER_INFO_BIND_COMPANY = "user_info_bind_company";
    /*** 点击“我的评论”*/
    String EVENT_MY_COMMENT = "my_comment";
    /*** 点击“我的收藏”*/
    String EVENT_MY_COLLECT = "my_collect";
    /*** 点击“字体设置”*/
    String EVENT_TEXT_SIZE = "text_size";
    /*** 仅wifi下显示图片*/
    String EVENT_WIFI_IMAGE = "wifi_image";
    /*** 切换为“夜间模式”*/
    String EVENT_MODEL_NIGHT = "model_night";
    /*** 点击“缓存清理”*/
    String EVENT_CACHE_CLEAN = "cache_clean";
    /*** 点击“版本更新”并确认更新*/
    String EVENT_VERSION_UPDATE = "version_update";
    /*** 点击“关于我们”*/
    String EVENT_ABOUT = "about";
    /*** 点击“用户反馈”*/
    String EVENT_USER_FEEDBACK = "user_feedback";
    /*** 打开抢红包页面*/
    String EVENT_REDPACKET_BUTTON = "redpacket_button";
    /*** 切换推送设置*/
    String EVENT_PUSH_SWITCH = "push_switch";
    /*** 点击回到顶部*/
    String EVENT_BACK_TOP = "back_top";
    /*** 分享（参数：新闻类型，标题*）*/
    String EVENT_NEWS_SHARE = "news_share";
    /*** 点击打开评论栏*/
    String EVENT_NEWS_COMMENT_SUBMIT = "news_comment_submit";
    /*** 评论提交成功*/
    String EVENT_NEWS_COMMENT_SUBMIT_SUCCESS = "news_comment_submit_success";
    /*** 新闻收藏*/
    String EVENT_NEWS_COLLECT = "news_collect";
    /*** 点击新闻（无参数，新闻界面后台统计）*/
    String EVENT_NEWS_VIEW = "news_view";
    /*** 点击相关新闻*/
    String EVENT_RECOMMEND_NEWS = "recommendnews_view";
    /*** 点击焦点新闻（参数：新闻标题）*/
    String EVENT_FOCUS_NEWS = "focus_news";
    /**
     * Like every field here it is a compile-time constant, so its value is copied into the calling
     * classes at compile time. Changing this string only takes effect in callers that are
     * recompiled, and it changes the event name those callers report.
     */
    String EVENT_VIDEO = "video";
    /*** 点击随手拍*/
    String EVENT_QUESTION = "question";
    /*** 点击生活服务*/
    String EVENT_SERVICE = "service";
    /*** 菜单左边点击*/
    String EVENT_MENU_LEFT = "menu_left";
    /*** 我的点击（参数：登陆账号）*/
    String EVENT_MENU_MINE = "menu_right_mine";
    /*** 新闻列表新闻点击（参数：活动名字）*/
    String EVENT_NEWS_LIST_NEW = "news_list_new";
    /*** 新闻列表专题点击（参数：专题名字）*/
    String EVENT_NEWS_LIST_OLD = "news_list_old";
    /*** 新闻搜索（参数：搜索关键词）*/
    String EVENT_NEWS_SEARCH = "news_search";
    /*** 新闻热搜（参数：热搜关键词）*/
    String EVENT_NEWS_SEARCH_HOT = "news_search_hot";
    /*** 点击活动（参数：活动Id，活动名字）*/
    String EVENT_ACTIVITY_VIEW = "activition_view";
    /*** 活动报名*/
    String EVENT_ACTIVITION = "activition";
    /*** 视频新闻（参数：视频名字）*/
    String EVENT_VIDEO_NEWS_VIEW = "video_news_view";
    /*** 图片新闻（参数：图片路由id[1-n]）*/
    String EVENT_PHOTONEWS_VIEW = "photonews_view";
    /*** 新闻频道分类订阅频道跳转（参数：频道名字）*/
    String EVENT_SUBSCRIBE_CHANNEL_LIST = "subscribe_channel_list";
    /*** 生活服务点击*/
    String EVENT_SERVICE_VIEW = "service_view";
    /*** 随手拍片段（1-3:上传页，4-6：反馈列表页）*/
    String EVENT_VOICE_SUBMIT = "voice_submit";
    /*** 随手拍反馈提交成功*/
    String EVENT_VOICE_COMMENT_SUBMIT_SUCCESS = "voice_comment_submit_success";
    /*** 随手拍反馈栏点击*/
    String EVENT_VOICE_COMMENT_SUBMIT = "voice_comment_submit";
    /**
     * The subscription group shares the "subscribe" prefix: this value, "subscribe_on" and
     * "subscribe_off" are separate event names. Keep each value distinct from the others so two
     * actions never report under the same name.
     */
    String EVENT_SUBSCRIBE = "subscribe";
    /*** 我的订阅新闻频道详情（参数：频道名字）*/
    String EVENT_SUBSCRIBE_ON = "subscribe_on";
    /*** 我的取消订阅活动*/
    String EVENT_SUBSCRIBE_OFF = "subscribe_off";
    /*** 我的视频资讯详情查看（参数：名称）*/
    String EVENT_RADIO_VIEW = "radio_view";
    /*** 视频分类切换（参数：分类名称）*/
    String EVENT_RADIO_CONTENT_CHANGE = "radio_content_change";
    /*** 我的视频（参数：名称）*/
    String EVENT_RADIO = "radio";
    /*** 我的我的随手拍*/
    String EVENT_MY_VOICE = "my_voice";
    /*** 随手拍地区切换（参数：[全国、本地]*）*/
    String EVENT_VOICE_AREA = "voice_area";
    /*** 随手拍搜索*/
    String EVENT_VOICE_SEARCH = "voice_search";
    /*** 随手拍列表（参数：景点名称）*/
    String EVENT_VOICE_LIST = "voice_list";
    /*** 新闻筛选*/
    String EVENT_SORTING_COLUMN = "sorting_column";
    /*** 首页频道跳转*/
    String EVENT_JUMP_COLUMN = "jump_column";
    /*** 首页频道删除*/
    String EVENT_DELETE_COLUMN = "delete_column";
    /*** 本地语音字段*/
    String EVENT_LOCAL_VOICE = "local_voice";
}
