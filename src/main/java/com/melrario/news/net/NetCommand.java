package com.melrario.news.net;

/**
 * 描述：网络指令表
 */
public interface NetCommand {

	/** 联系我们添加用户反馈 */
	public final static int INSERT_FEEDBACK = 0x1020;
	/** 推荐系统-查询广告信息 */
	public final static int QUERY_ACTIVITY = 0x1021;
	/** 推荐系统-插入广告信息 */
	public final static int INSERT_ACTIVITY = 0x1022;
	/** 广播接口 -- 查询广播列表 */
	public final static int QUERY_RADIO_LIST = 0x1023;
	/** 广播接口 -- 查询广播内容列表 */
	public final static int QUERY_RADIO_CONTENT_LIST = 0x1024;
	/** 广播接口 -- 查询广播内容详情 */
	public final static int QUERY_RADIO_CONTENT_DETAIL = 0x1025;
	/** 广播接口 -- 根据地区查询广播图 */
	public final static int QUERY_AREA_PIC_LIST = 0x1026;
	/** 专题接口 -- 更新专题分类摘要 */
	public final static int QUERY_TOPIC_CATEGORY_DIGEST = 0x1027;
	/** 评论接口 -- 评论新闻 */
	public final static int COMMENT_NEWS = 0x1028;
	/** 批量文件上传 -- 上传文件（mp3、amr、专题封面、微言论、反馈信息的缩略图等） */
	public final static int UPLOAD_FILE = 0x1029;
	/** 分享内容日志 */
	public final static int SHARE_CONTENT_LOG = 0x1043;
	/** 新闻中心接口 -- 新闻中心定制频道列表分组查询 */
	public final static int GET_NEWS_CHANNEL_LIST_BY_GROUP_V3 = 0x1048;
	/** 搜索频道接口 -- 查询 query_search_content_list */
	public final static int QUERY_SEARCH_CONTENT_LIST = 0x1046;
	/** 热门搜索接口*/
	public final static int QUERY_HOT_SEARCH = 0x1045;
	/** 广播接口 -- 查询广播内容列表  V2*/
	public final static int QUERY_RADIO_CONTENT_LIST_V2 = 0x1047;
	/** 热门订阅接口*/
	public final static int GET_HOT_SUBSCRIBE_USER_CHANNEL = 0x1054;
	/** 订阅精选接口*/
	public final static int QUERY_SUBSCRIBE_CONTENT_LIST = 0x1053;
	/** 根据栏目状态查询用户、全部订阅栏目*/
	public final static int GET_RECOMMEND_USER_CHANNEL = 0x1052;
	/** 获取app发布信息*/
	public final static int GET_APP_CONFIG_INFO = 0x1051;
	/** 新闻摘要信息接口*/
	public final static int GET_CONTENT_DIGEST_INFO = 0x1050;
	/** 应用配置——视频直播频道查询list*/
	public final static int GET_VIDEO_CHANNEL_LIST = 0x1073;
	/** 应用配置——视频频道查询list*/
	public final static int GET_VIDEO_LIST_CHANNEL_LIST = 0x1074;
	/** 编辑验证码发送接口*/
	public final static int SEND_SMS_CODE = 0x1060;
	/** 编辑验证码检测接口*/
	public final static int CHECK_SMS_CODE = 0x1061;
	/** 重置验证码发送*/
	public final static int RESET_SMS_CODE = 0x1062;
	/** 重置验证码检测*/
	public final static int RESET_CHECK_SMS_CODE = 0x1068;
	/** 安装订阅客户端，上传通知id*/
	public final static int BAND_SNS = 0X1069;
	/** 忘记密码*/
	public final static int FORGET_PASSWORD = 0X1067;
	/** 查询用户详情信息*/
	public final static int GET_USERINFO = 0X1065;
	/** 修改用户个人信息*/
	public final static int UPDATE_USER_INFO = 0X1066;
	/** 修改用户密码*/
	public final static int UPDATE_PASSWORD = 0X1064;
	/** 登录接口*/
	public final static int LOGIN_V6 = 0X1063;
	/**
	 * 终端 V2 接口
	 */
	/** 个性推荐 -- 列表查询 V2 */
	public final static int QUERY_INDIVIDUATION_LIST_V2 = 0x1040;
	/** 用户登录 V2 */
	public final static int USER_LOGIN_V2 = 0x1042;
	/** 新闻中心频道接口 -- 新闻中心频道列表查询V2 */
	public final static int GET_NEWS_CHANNEL_LIST = 0x1000;
	/** 新闻中心频道接口 -- 新闻频道FIL列表查询V2 */
	public final static int GET_CONTENT_LIST = 0x1002;
	/** 新闻中心频道接口 -- 新闻频道FIL内容详情查询V2 */
	public final static int GET_CONTENT_DETAIL = 0x1001;
	/** 新闻中心接口 -- 专题信息查询V2 */
	public final static int GET_SPECIAL_COLUMN = 0x1003;
	/** 新闻中心接口 -- 专题新建V2 */
	public final static int INSERT_SPECIAL_COLUMN = 0x1004;
	/** 新闻中心接口 -- 专题删除V2 */
	public final static int DELETE_SPECIAL_COLUMN = 0x1005;
	/** 专题接口 -- 根据云专题iTopicId查询专题内容(对应旧接口query_topic_detail) V2 */
	public final static int GET_TOPIC_DETAIL = 0x1006;
	/** 微言论接口 -- 获取微言论列表信息 V2 */
	public final static int GET_VOICE_LIST = 0x1007;
	/** 微言论接口 -- 搜索微言论列表信息 V2 */
	public final static int SEARCH_VOICE_LIST = 0x1008;
	/** 微言论接口 -- 获取微言论详情 V2 */
	public final static int GET_VOICE_DETAIL = 0x1009;
	/** 视觉接口 -- 获取列表信息 V2 */
	public final static int VISION_GET_LIST = 0X1014;
	/** 订阅相关接口=－查询订阅相关列表信息 V2 */
	public final static int SERVICE_QUERY_ALL = 0X1013;
	/** 视频、语音订阅相关接口=－查询订阅相关列表信息 V2 */
	public final static int SPECIAL_COLUMN_GET_LIST = 0X1015;
	/** 视频频道订阅栏目 -- 添加专题信息 */
	public final static int SPECIAL_COLUMN_INSERT = 0X1016;
	/** 视频频道订阅栏目 -- 删除专题信息 */
	public final static int SPECIAL_COLUMN_DELETE = 0X1017;
	/** 评论接口 -- 插入微言论评论信息 V2 */
	public final static int COMMENT_VOICE = 0x1010;
	/** 评论接口 -- 查询评论信息 V2 */
	public final static int GET_VOICE_COMMENT_LIST = 0x1019;
	/** 微言论接口 -- 发布微言论 V2 */
	public final static int PUBLISH_VOICE = 0x1018;
	/** 用户个人服务信息相关 -- 用户登录 */
	public final static int USER_LOGIN = 0x1011;
	/** 用户个人服务信息相关 -- 平台升级 */
	public final static int USER_UPDATE = 0x1012;
	/**
	 * 添加收藏微言论
	 */
	public final static int INSERT_FAVORITE_VOICE = 0x1030;
	/**
	 * 删除收藏微言论
	 */
	public final static int DELETE_FAVORITE_VOICE = 0x1031;
	/**
	 * 获取我的收藏微言论列表
	 */
	public final static int GET_MY_VOICE_LIST = 0x1032;
	/**
	 * 收藏新闻
	 */
	public final static int INSERT_COLLECTION_NEWS = 0x1033;
	/**
	 * 删除收藏新闻
	 */
	public final static int DELETE_COLLECTION_NEWS = 0x1034;
	/**
	 * 获取收藏的新闻列表信息
	 */
	public final static int GET_COLLECTION_NEWS = 0x1035;
	/**
	 * 上传当前全部用户频道信息
	 */
	public final static int UPLOAD_USER_CHANNEL_LIST_V2 = 0x1038;
	/**
	 * 下载当前用户频道信息
	 */
	public final static int DOWNLOAD_USER_CHANNEL_LIST_V2 = 0x1039;
	/**
	 * 根据用户ID获取新闻中心接口--全部频道列表查询
	 */
	public final static int GET_NEWS_CHANNEL_LIST_V2 = 0x1036;
	/**
	 * 根据用户ID及组ID获取新闻中心接口--全部频道列表查询
	 */
	public final static int GET_NEWS_CHANNEL_LIST_BY_GROUP_V2 = 0x1037;

	/**详情页摘要信息接口查询*/
	public final static int GET_SUBCOLUMN_DETAIL = 0x1041;
	/**评论接口 -- 按类型评论新闻 */
	public final static int COMMENT_NEWS_BY_TYPE = 0x1049;
	/**个性推荐 -- 查询用户、全部订阅栏目*/
	public final static int GET_MY_SUBSCRIBE_LIST = 0x1057;
	/**推荐系统-查询全部订阅列表*/
	public final static int GET_SEARCH_SUBSCRIBE_LIST = 0x1058;
	/**验证手机号*/
	public final static int VALIDATE_MOBILE = 0x1059;
	/**订阅频道，类型列表查询*/
	public final static int GET_SUBSCRIBE_CLASS_LIST = 0x1056;
	/**订阅频道，类型内列表查询*/
	public final static int GET_SUBSCRIBE_LIST_BY_CLASS = 0x1055;
	/**更新初始地区*/
	public final static int UPDATE_INIT_AREA = 0x1044;
	//test
	public final static int TEST_STATE = 0x1100;
	

	/**修改昵称*/
	public final static int UPDATE_NICKNAME = 0x1077;
	/**视频上传接口*/
	public final static int CONTENT_UP = 0x1076;
	/**视频上传状态接口*/
	public final static int CONTENT_UP_STATE = 0x1078;
	/**推送token上传接口*/
	public final static int DEVICE_REGISTER = 0x1072;
	
	/**更新手机号 验证码*/
	public final static int SEND_UPDATE_PHONE = 0x1070;
	/**更新手机号 修改手机号*/
	public final static int UPDATE_USER_PHONE = 0x1071;
	/**退出登录*/
	public final static int USER_LOGOUT = 0x1075;

	

}
