package com.qualatec.share;

public final class R {

    public static final class id {
    	public static final int item_title_view = 0x7f0e0486;
    	public static final int code_text = 0x7f0e00d6;
    	public static final int code = 0x7f0e00d4;
    	public static final int auth_code = 0x7f0e00d5;
    	public static final int token_text = 0x7f0e00d7;
    	public static final int obtain_token_hint = 0x7f0e00d2;
    	public static final int obtain_token_via_code = 0x7f0e00d0;
    	public static final int obtain_token_via_sso = 0x7f0e00cf;
    	public static final int obtain_token_via_signature = 0x7f0e00ce;
    	public static final int token_text_view = 0x7f0e00d1;
    	public static final int note = 0x7f0e00d3;
    	public static final int send_title_icon = 0x7f0e0095;
    	public static final int send_title = 0x7f0e0096;
    	public static final int send_msg = 0x7f0e0097;
    	public static final int send_text_count = 0x7f0e0098;
    	public static final int send_img = 0x7f0e0099;
    	public static final int send_share = 0x7f0e009a;
    	public static final int send_cancel = 0x7f0e009b;
    	public static final int iv_photo = 0x7f0e009c;
    	public static final int share = 0x7f0e02c2;
    	public static final int share_img = 0x7f0e048d;
    	public static final int share_list = 0x7f0e048c;
    	public static final int share_text = 0x7f0e048e;
    	public static final int feature_oauth = 0x7f0e027f;
    	public static final int feature_login_logout = 0x7f0e0281;
    	public static final int feature_share = 0x7f0e0280;
    	public static final int feature_open_api = 0x7f0e0282;
    	public static final int weibo = 0x7f0e0216;
    	public static final int register_app_to_weibo = 0x7f0e0203;
    	public static final int register_app_to_weibo_hint = 0x7f0e0204;
    	public static final int weibosdk_demo_is_installed_weibo = 0x7f0e0206;
    	public static final int weibosdk_demo_support_api_level = 0x7f0e0207;
    	public static final int weibosdk_demo_support_api_level_hint = 0x7f0e0208;
    	public static final int share_to_weibo = 0x7f0e0205;
    	public static final int weixin = 0x7f0e0210;
		public static final int item_checked_btn = 0x7f0e0487;
		public static final int item_thumb_image_btn = 0x7f0e0488;
		public static final int item_share_title_view = 0x7f0e0489;
		public static final int item_share_desc_view = 0x7f0e048a;
		public static final int item_share_url_view = 0x7f0e048b;
		public static final int send_text = 0x7f0e0283;
		public static final int send_text_to_group = 0x7f0e0284;
		public static final int send_img_to_group = 0x7f0e0285;
		public static final int weixin_circle = 0x7f0e048f;
		public static final int sina_get_friends = 0x7f0e0490;
		public static final int sina_auth = 0x7f0e0491;
		public static final int tencent_auth = 0x7f0e0492;
		public static final int tencent_share = 0x7f0e0493;
		public static final int tencent_get_friends_name = 0x7f0e0494;
		public static final int tencent_qq = 0x7f0e0495;
    }

    public static final class layout {
    	public static final int act_send = 0x7f03001e;
    	public static final int activity_share = 0x7f03004e;
    	public static final int activity_main = 0x7f030036;
    	public static final int share_item_template = 0x7f03011e;
    	public static final int share_list = 0x7f03011f;
    	public static final int share_list_item = 0x7f030120;
		public static final int activity_share_main = 0x7f03004f;
		public static final int activity_weixin_main = 0x7f03006b;
		public static final int activity_weibo_main = 0x7f03006a;
		public static final int activity_auth_code = 0x7f030027;
		public static final int activity_auth = 0x7f030026;
		public static final int act_single_pic = 0x7f03001f;

    }

    public static final class drawable {
    	public static final int background = 0x7f020072;
    	public static final int dialog_bg = 0x7f0201d7;
    	public static final int send_music_thumb = 0x7f020437;
    	public static final int share = 0x7f02043c;
    	public static final int ic_logo = 0x7f02022a;
    	public static final int ic_sina_logo = 0x7f02022e;
    	public static final int ic_social_share = 0x7f02022f;
    	public static final int logo1 = 0x7f02038e;
		public static final int tw_close = 0x7f0204a4;
		public static final int tw_share_ok_bg = 0x7f0204b0;
		public static final int tw_share_menu_bg = 0x7f0204ad;
		public static final int tw_share_menu_line = 0x7f0204af;
		public static final int tw_share_menu_head = 0x7f0204ae;
		public static final int tw_share_line = 0x7f0204ac;
		public static final int tw_share_icon4 = 0x7f0204aa;
		public static final int tw_share_icon3 = 0x7f0204a9;
		public static final int tw_share_icon2 = 0x7f0204a8;
		public static final int tw_share_icon1 = 0x7f0204a7;
		public static final int tw_share_edit_bg = 0x7f0204a6;
		public static final int tw_share_cancel_bg = 0x7f0204a5;
		public static final int tw_sinalogo = 0x7f0204b2;
		public static final int tw_share_title_bg = 0x7f0204b1;
		public static final int tw_share_img_bg = 0x7f0204ab;
		public static final int tw_weixin_circle = 0x7f0204b4;
		public static final int tw_weixin = 0x7f0204b3;

    }

    public static final class string {
    	public static final int Weibo_Share_Error = 0x7f070081;
    	public static final int app_name = 0x7f070093;
    	public static final int Weibo_Message_LONG = 0x7f07007f;
    	public static final int OAUTH_AccessToken_ACCESS = 0x7f070062;
    	public static final int OAUTH_AccessToken_ERROR = 0x7f070063;
    	public static final int OAUTH_AccessToken_SXPIRED = 0x7f070064;
    	public static final int OAUTH_ERROR = 0x7f070065;
    	public static final int OAUTH_RequestToken_ACCESS = 0x7f070066;
    	public static final int OAUTH_RequestToken_ERROR = 0x7f070067;
    	public static final int Weibo_Share_Success = 0x7f070083;
    	public static final int Weibo_Message_NULL = 0x7f070080;
    	public static final int Weibo_Share_Repeat = 0x7f070082;
    	public static final int sharing = 0x7f0700e0;
    	public static final int select = 0x7f0700dc;
    	public static final int publishing = 0x7f0700d2;
    	public static final int sinalogin_check_account = 0x7f0700e2;
    	public static final int sinalogin_check_pass = 0x7f0700e3;
    	public static final int sinalogin_check_server = 0x7f0700e4;
    	
    	public static final int share = 0x7f0700df;
    	
    	public static final int action_settings = 0x7f070091;
    	public static final int hello_world = 0x7f0700aa;
    	
    	public static final int weibo_feature = 0x7f0700f7;
    	public static final int weixin_feature = 0x7f07014d;
    	
		public static final int weibosdk_demo_access_token_is_empty = 0x7f0700f8;
		public static final int weibosdk_demo_app_url = 0x7f0700f9;
		public static final int weibosdk_demo_cancel_download_weibo = 0x7f0700fa;
		public static final int weibosdk_demo_code_text_hint = 0x7f0700fb;
		public static final int weibosdk_demo_feature_login_logout = 0x7f0700fc;
		public static final int weibosdk_demo_feature_oauth = 0x7f0700fd;
		public static final int weibosdk_demo_feature_open_api = 0x7f0700fe;
		public static final int weibosdk_demo_feature_share = 0x7f0700ff;
		public static final int weibosdk_demo_has_installed_weibo = 0x7f070100;
		public static final int weibosdk_demo_has_not_installed_weibo = 0x7f070101;
		public static final int weibosdk_demo_is_installed_weibo = 0x7f070102;
		public static final int weibosdk_demo_logout_hint = 0x7f070109;
		public static final int weibosdk_demo_login_hint = 0x7f070104;
		public static final int weibosdk_demo_login_with_text_hint = 0x7f070105;
		public static final int weibosdk_demo_logout_failed = 0x7f070107;
		public static final int weibosdk_demo_logout_failed_1 = 0x7f070108;
		public static final int weibosdk_demo_logout_success = 0x7f07010a;
		public static final int weibosdk_demo_logout = 0x7f070106;
		public static final int weibosdk_demo_token_has_existed = 0x7f070148;
		public static final int weibosdk_demo_token_info = 0x7f070149;
		public static final int weibosdk_demo_token_text_hint = 0x7f07014a;
		public static final int weibosdk_demo_token_to_string_format = 0x7f07014b;
		public static final int weibosdk_demo_token_to_string_format_1 = 0x7f07014c;
		public static final int weibosdk_demo_is_support_sdk = 0x7f070103;
		public static final int weibosdk_demo_not_support_api_hint = 0x7f07010b;
		public static final int weibosdk_demo_obtain_client_abstract_info_hint = 0x7f07010c;
		public static final int weibosdk_demo_obtain_token_hint = 0x7f07010d;
		public static final int weibosdk_demo_obtain_token_via_code = 0x7f07010e;
		public static final int weibosdk_demo_obtain_token_via_code_hint = 0x7f07010f;
		public static final int weibosdk_demo_obtain_token_via_signature = 0x7f070110;
		public static final int weibosdk_demo_obtain_token_via_sso = 0x7f070111;
		public static final int weibosdk_demo_obtain_token_via_sso_hint = 0x7f070112;
		public static final int weibosdk_demo_openapi_invite = 0x7f070113;
		public static final int weibosdk_demo_openapi_invite_failed = 0x7f070114;
		public static final int weibosdk_demo_openapi_invite_success = 0x7f070115;
		public static final int weibosdk_demo_openapi_invite_uid_hint = 0x7f070116;
		public static final int weibosdk_demo_openapi_revoke_auth_failed = 0x7f070117;
		public static final int weibosdk_demo_openapi_revoke_auth_success = 0x7f070118;
		public static final int weibosdk_demo_register_app_to_weibo = 0x7f070119;
		public static final int weibosdk_demo_register_app_to_weibo_hint = 0x7f07011a;
		public static final int weibosdk_demo_share_default_text = 0x7f07011b;
		public static final int weibosdk_demo_share_to = 0x7f070124;
		public static final int weibosdk_demo_share_to_weibo = 0x7f070125;
		public static final int weibosdk_demo_share_to_weibo_title = 0x7f070126;
		public static final int weibosdk_demo_share_from_weibo_title = 0x7f07011c;
		public static final int weibosdk_demo_share_image_title = 0x7f07011d;
		public static final int weibosdk_demo_share_text_template = 0x7f070122;
		public static final int weibosdk_demo_share_text_title = 0x7f070123;
		public static final int weibosdk_demo_share_music_demo = 0x7f07011e;
		public static final int weibosdk_demo_share_music_desc = 0x7f07011f;
		public static final int weibosdk_demo_share_music_template = 0x7f070120;
		public static final int weibosdk_demo_share_music_title = 0x7f070121;
		public static final int weibosdk_demo_test_music_url = 0x7f070137;
		public static final int weibosdk_demo_share_video_demo = 0x7f070127;
		public static final int weibosdk_demo_share_video_desc = 0x7f070128;
		public static final int weibosdk_demo_share_video_template = 0x7f070129;
		public static final int weibosdk_demo_share_video_title = 0x7f07012a;
		public static final int weibosdk_demo_test_video_url = 0x7f070138;
		public static final int weibosdk_demo_share_voice_demo = 0x7f07012b;
		public static final int weibosdk_demo_share_voice_desc = 0x7f07012c;
		public static final int weibosdk_demo_share_voice_template = 0x7f07012d;
		public static final int weibosdk_demo_share_voice_title = 0x7f07012e;
		public static final int weibosdk_demo_test_voice_url = 0x7f070139;
		public static final int weibosdk_demo_share_webpage_demo = 0x7f07012f;
		public static final int weibosdk_demo_share_webpage_desc = 0x7f070130;
		public static final int weibosdk_demo_share_webpage_template = 0x7f070131;
		public static final int weibosdk_demo_share_webpage_title = 0x7f070132;
		public static final int weibosdk_demo_test_webpage_url = 0x7f07013a;
		public static final int weibosdk_demo_step_to_obtain_code = 0x7f070133;
		public static final int weibosdk_demo_step_to_obtain_token = 0x7f070134;
		public static final int weibosdk_demo_support_api_level = 0x7f070135;
		public static final int weibosdk_demo_support_api_level_hint = 0x7f070136;
		public static final int weibosdk_demo_toast_auth_canceled = 0x7f07013b;
		public static final int weibosdk_demo_toast_auth_failed = 0x7f07013c;
		public static final int weibosdk_demo_toast_auth_success = 0x7f07013d;
		public static final int weibosdk_demo_toast_obtain_code_failed = 0x7f07013e;
		public static final int weibosdk_demo_toast_obtain_code_success = 0x7f07013f;
		public static final int weibosdk_demo_toast_obtain_token_failed = 0x7f070140;
		public static final int weibosdk_demo_toast_obtain_token_success = 0x7f070141;
		public static final int weibosdk_demo_toast_register_app_to_weibo = 0x7f070142;
		public static final int weibosdk_demo_toast_share_canceled = 0x7f070143;
		public static final int weibosdk_demo_toast_share_failed = 0x7f070144;
		public static final int weibosdk_demo_toast_share_response_args_failed = 0x7f070145;
		public static final int weibosdk_demo_toast_share_response_args_success = 0x7f070146;
		public static final int weibosdk_demo_toast_share_success = 0x7f070147;
    }
    
    public static final class style  {
    	public static final int AppBaseTheme = 0x7f0b0005;
    	public static final int AppTheme = 0x7f0b008c;
    	public static final int Common = 0x7f0b00ba;
    	public static final int ContentOverlay = 0x7f0b00bb;
    }
    
    public static final class color  {
    	public static final int author_text = 0x7f0a002c;
    	public static final int black = 0x7f0a0049;
    	public static final int blue = 0x7f0a004a;
    	public static final int bright_foreground_light = 0x7f0a0050;
    	public static final int bright_foreground_light_disabled = 0x7f0a0051;
    	public static final int bright_foreground_light_inverse = 0x7f0a0052;
    	public static final int dim_foreground_light = 0x7f0a00ed;
    	public static final int dim_foreground_light_disabled = 0x7f0a00ee;
    	public static final int dim_foreground_light_inverse = 0x7f0a00ef;
    	public static final int dim_foreground_light_inverse_disabled = 0x7f0a00f0;
    	public static final int face_bg = 0x7f0a0127;
    	public static final int frame_button_text_nor = 0x7f0a0152;
    	public static final int frame_button_text_select = 0x7f0a0153;
    	public static final int full_transparent = 0x7f0a0154;
    	public static final int gold = 0x7f0a0157;
    	public static final int gray = 0x7f0a0159;
    	public static final int grayslate = 0x7f0a015b;
    	public static final int graywhite = 0x7f0a015c;
    	public static final int green = 0x7f0a015d;
    	public static final int half_transparent = 0x7f0a0166;
    	public static final int head_text = 0x7f0a0167;
    	public static final int lemonyellow = 0x7f0a01aa;
    	public static final int lightblue = 0x7f0a01ab;
    	public static final int listitem_black = 0x7f0a01ce;
    	public static final int listitem_blue = 0x7f0a01cf;
    	public static final int listitem_gray = 0x7f0a01d0;
    	public static final int listitem_green = 0x7f0a01d1;
    	public static final int listitem_greenyellow = 0x7f0a01d2;
    	public static final int listitem_transparent = 0x7f0a01d3;
    	public static final int listitem_white = 0x7f0a01d4;
    	public static final int listitem_yellow = 0x7f0a01d5;
    	public static final int orange = 0x7f0a021f;
    	public static final int pink = 0x7f0a0229;
    	public static final int purple = 0x7f0a0263;
    	public static final int red = 0x7f0a0267;
    	public static final int share_listitem_normal = 0x7f0a02a7;
    	public static final int share_listitem_pressed = 0x7f0a02a8;
    	public static final int white = 0x7f0a036f;
    	public static final int yellow = 0x7f0a0379;
    }
    
    public static final class dimen  {

		public static final int activity_horizontal_margin = 0x7f090025;
		public static final int activity_vertical_margin = 0x7f090097;
		public static final int dialog_btn_close_right_margin = 0x7f0900c9;
		public static final int dialog_btn_close_top_margin = 0x7f0900ca;
		public static final int dialog_left_margin = 0x7f0900cb;
		public static final int dialog_right_margin = 0x7f0900cc;
		public static final int dialog_title_logo_left_margin = 0x7f0900ce;
		public static final int dialog_title_height = 0x7f0900cd;
		public static final int dialog_bottom_margin = 0x7f0900c8;
		public static final int dialog_top_margin = 0x7f0900cf;

    }
    
    public static final class array  {
    	public static final int app_share_items  =0x7f0d0000;
    	public static final int comment_options_1 = 0x7f0d0001;
    	public static final int comment_options_2 = 0x7f0d0002;
    	public static final int favorite_options = 0x7f0d0003;
    	public static final int head_titles = 0x7f0d0004;
    	public static final int message_detail_options = 0x7f0d0005;
    	public static final int message_list_options = 0x7f0d0006;
    	public static final int post_pub_options = 0x7f0d0007;
    }
    
}
