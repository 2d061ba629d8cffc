package com.zenvoza;

public final class R {
	public static final class array {
		public static final int menu = 0x7f060000;
		public static final int menu1_Item = 0x7f060001;
		public static final int menu3_Item = 0x7f060002;
	}

	public static final class attr {
	}

	public static final class color {
		public static final int transparent = 0x7f040000;
	}

	public static final class drawable {
		public static final int appstart = 0x7f020000;
		public static final int arrows_1 = 0x7f020001;
		public static final int bg = 0x7f020002;
		public static final int bg_header_top = 0x7f020003;
		public static final int bottom1 = 0x7f020004;
		public static final int bottom2 = 0x7f020005;
		public static final int bottom3 = 0x7f020006;
		public static final int bottom4 = 0x7f020007;
		public static final int bottom_selected1 = 0x7f020008;
		public static final int bottom_selected2 = 0x7f020009;
		public static final int bottom_selected3 = 0x7f02000a;
		public static final int bottom_selected4 = 0x7f02000b;
		public static final int btn_style_red = 0x7f02000c;
		public static final int btn_style_zero_focused = 0x7f02000d;
		public static final int btn_style_zero_normal = 0x7f02000e;
		public static final int btn_style_zero_pressed = 0x7f02000f;
		public static final int button_pressed_bg = 0x7f020010;
		public static final int button_return = 0x7f020011;
		public static final int chat_bg_default = 0x7f020012;
		public static final int chat_footer_bg = 0x7f020013;
		public static final int chat_send_btn = 0x7f020014;
		public static final int chatfrom_bg = 0x7f020015;
		public static final int chatfrom_bg_focused = 0x7f020016;
		public static final int chatfrom_bg_normal = 0x7f020017;
		public static final int chatfrom_bg_pressed = 0x7f020018;
		public static final int chatto_bg = 0x7f020019;
		public static final int chatto_bg_focused = 0x7f02001a;
		public static final int chatto_bg_normal = 0x7f02001b;
		public static final int chatto_bg_pressed = 0x7f02001c;
		public static final int circlenum = 0x7f02001d;
		public static final int company_logo = 0x7f02001e;
		public static final int customservice_1 = 0x7f02001f;
		public static final int customservice_2 = 0x7f020020;
		public static final int customservice_3 = 0x7f020021;
		public static final int customservice_4 = 0x7f020022;
		public static final int customservice_5 = 0x7f020023;
		public static final int divide = 0x7f020024;
		public static final int divider_horizontal_line = 0x7f020025;
		public static final int framestyle = 0x7f020026;
		public static final int ic_launcher = 0x7f020027;
		public static final int ic_preference_first_normal = 0x7f020028;
		public static final int ic_preference_first_pressed = 0x7f020029;
		public static final int ic_preference_last_normal = 0x7f02002a;
		public static final int ic_preference_last_pressed = 0x7f02002b;
		public static final int ic_preference_normal = 0x7f02002c;
		public static final int ic_preference_pressed = 0x7f02002d;
		public static final int ic_preference_single_normal = 0x7f02002e;
		public static final int ic_preference_single_pressed = 0x7f02002f;
		public static final int icon = 0x7f020030;
		public static final int icon_marka = 0x7f020031;
		public static final int image_page_bg = 0x7f020032;
		public static final int layout_drable_button_titlebar_back = 0x7f020033;
		public static final int list_item_selector = 0x7f020034;
		public static final int listview_backgroud = 0x7f020035;
		public static final int load = 0x7f020036;
		public static final int loading = 0x7f020037;
		public static final int login_edit_normal = 0x7f020038;
		public static final int logo = 0x7f020039;
		public static final int mm_submenu = 0x7f02003a;
		public static final int mm_submenu_normal = 0x7f02003b;
		public static final int mm_submenu_pressed = 0x7f02003c;
		public static final int mm_title_back_focused = 0x7f02003d;
		public static final int mm_title_back_normal = 0x7f02003e;
		public static final int mm_title_back_pressed = 0x7f02003f;
		public static final int mm_title_btn_contact_normal = 0x7f020040;
		public static final int mm_title_btn_focused = 0x7f020041;
		public static final int mm_title_btn_normal = 0x7f020042;
		public static final int mm_title_btn_pressed = 0x7f020043;
		public static final int no_message = 0x7f020044;
		public static final int page_bottom = 0x7f020045;
		public static final int page_title = 0x7f020046;
		public static final int personalinfo_1 = 0x7f020047;
		public static final int personalinfo_2 = 0x7f020048;
		public static final int personalinfo_3 = 0x7f020049;
		public static final int personalinfo_4 = 0x7f02004a;
		public static final int personalinfo_5 = 0x7f02004b;
		public static final int pop = 0x7f02004c;
		public static final int preference_first_item = 0x7f02004d;
		public static final int preference_item = 0x7f02004e;
		public static final int preference_last_item = 0x7f02004f;
		public static final int preference_single_item = 0x7f020050;
		public static final int progress_medium_white = 0x7f020051;
		public static final int renma = 0x7f020052;
		public static final int slidebar = 0x7f020053;
		public static final int title_btn_back = 0x7f020054;
		public static final int title_btn_right = 0x7f020055;
		public static final int voice_rcd_btn_nor = 0x7f020056;
		public static final int voice_rcd_btn_pressed = 0x7f020057;
		public static final int xiaohei = 0x7f020058;
	}

	public static final class id {
		public static final int ItemImage = 0x7f080037;
		public static final int ItemImageViewText = 0x7f080039;
		public static final int ItemImageViewText_CS = 0x7f080017;
		public static final int ItemImage_CS = 0x7f080016;
		public static final int ItemText = 0x7f08003a;
		public static final int ItemText_CS = 0x7f080018;
		public static final int Itemcirclenum = 0x7f080038;
		public static final int bmapsView = 0x7f08002c;
		public static final int btnBack = 0x7f080033;
		public static final int btn_bindVercode = 0x7f08000a;
		public static final int btn_getVercode = 0x7f08000b;
		public static final int btn_myexit = 0x7f08002b;
		public static final int btn_send = 0x7f08000d;
		public static final int cb_IsReceive = 0x7f080024;
		public static final int cb_IsSound = 0x7f080025;
		public static final int cb_IsVibrate = 0x7f080026;
		public static final int et_MobileVercode = 0x7f080007;
		public static final int et_VerifyVercode = 0x7f080009;
		public static final int et_sendmessage = 0x7f08000e;
		public static final int grd_CustomService = 0x7f080015;
		public static final int gridview = 0x7f080036;
		public static final int header = 0x7f080001;
		public static final int header1 = 0x7f080002;
		public static final int header_item = 0x7f08001c;
		public static final int imageView1 = 0x7f08001e;
		public static final int imageView3 = 0x7f08001f;
		public static final int imageView4 = 0x7f080020;
		public static final int img_nomessage = 0x7f08003b;
		public static final int img_return = 0x7f080035;
		public static final int iv_userhead = 0x7f080011;
		public static final int layout = 0x7f08001d;
		public static final int layout_main = 0x7f08001a;
		public static final int layout_title_bar = 0x7f08001b;
		public static final int layout_top = 0x7f080031;
		public static final int linearLayout1 = 0x7f080004;
		public static final int listitem_img = 0x7f08003c;
		public static final int listitem_title = 0x7f08003d;
		public static final int listitem_type = 0x7f08003e;
		public static final int listview = 0x7f08000f;
		public static final int loadMoreButton = 0x7f080019;
		public static final int menuGridChange = 0x7f08003f;
		public static final int myImageView = 0x7f08002f;
		public static final int myImageViewText = 0x7f080030;
		public static final int progressBar1 = 0x7f080046;
		public static final int relativeLayout1 = 0x7f080045;
		public static final int relativelayout = 0x7f08002e;
		public static final int rl_bottom = 0x7f08000c;
		public static final int rl_myVersionUpdate = 0x7f080028;
		public static final int rl_myaboutus = 0x7f080029;
		public static final int rl_myaccount = 0x7f080021;
		public static final int rl_mymessageclear = 0x7f08002a;
		public static final int rl_myrecommend = 0x7f080027;
		public static final int softwareupdate_ProgressBar = 0x7f080041;
		public static final int softwareupdate_btn_backgroundrun = 0x7f080043;
		public static final int softwareupdate_btn_cancel = 0x7f080044;
		public static final int softwareupdate_txt_percent = 0x7f080042;
		public static final int textView1 = 0x7f080006;
		public static final int textView2 = 0x7f080008;
		public static final int tv = 0x7f080040;
		public static final int tv_aboutus_version = 0x7f080003;
		public static final int tv_chatcontent = 0x7f080012;
		public static final int tv_netease_top = 0x7f080032;
		public static final int tv_sendtime = 0x7f080010;
		public static final int tv_title = 0x7f080034;
		public static final int tv_username = 0x7f080013;
		public static final int txt_Introductions = 0x7f080005;
		public static final int txt_myaccount = 0x7f080022;
		public static final int txt_myaccountstate = 0x7f080023;
		public static final int webView = 0x7f08002d;
		public static final int widget32 = 0x7f080000;
		public static final int wv_companyIndroduce = 0x7f080014;
	}

	public static final class layout {
		public static final int aboutus = 0x7f030000;
		public static final int accountset = 0x7f030001;
		public static final int chat_xiaohei = 0x7f030002;
		public static final int chatting_item_msg_text_left = 0x7f030003;
		public static final int chatting_item_msg_text_right = 0x7f030004;
		public static final int companyintroduce = 0x7f030005;
		public static final int customservice = 0x7f030006;
		public static final int customservice_item = 0x7f030007;
		public static final int load_more = 0x7f030008;
		public static final int main = 0x7f030009;
		public static final int main_tab_settings = 0x7f03000a;
		public static final int map_1 = 0x7f03000b;
		public static final int messageshow = 0x7f03000c;
		public static final int notify = 0x7f03000d;
		public static final int page_progress = 0x7f03000e;
		public static final int page_title = 0x7f03000f;
		public static final int page_title_new = 0x7f030010;
		public static final int page_title_new_back = 0x7f030011;
		public static final int personalinfo = 0x7f030012;
		public static final int personalinfo_item = 0x7f030013;
		public static final int personalinfolist = 0x7f030014;
		public static final int personalinfolist_item = 0x7f030015;
		public static final int popup_menu = 0x7f030016;
		public static final int softwareupdate = 0x7f030017;
		public static final int softwareupdate_notification = 0x7f030018;
		public static final int start = 0x7f030019;
	}

	public static final class string {
		public static final int BindMobile_URL = 0x7f050003;
		public static final int CompanyIntroduce_url = 0x7f050008;
		public static final int GetMemberStatus_URL = 0x7f050009;
		public static final int MapInfo_URL = 0x7f05000a;
		public static final int MemberMessageList_URL = 0x7f050006;
		public static final int MemberMessage_URL = 0x7f050005;
		public static final int ModifyMember_URL = 0x7f050007;
		public static final int MsgList_URL = 0x7f050004;
		public static final int PhoneVerificationCode_URL = 0x7f050002;
		public static final int app_name = 0x7f050000;
		public static final int vercode_url = 0x7f050001;
	}

	public static final class style {
		public static final int Transparent = 0x7f070002;
		public static final int chat_content_date_style = 0x7f070008;
		public static final int chat_text_date_style = 0x7f070007;
		public static final int chat_text_name_style = 0x7f070009;
		public static final int header_title_style = 0x7f070001;
		public static final int layout_bg_style = 0x7f070003;
		public static final int layoutlist_bg_style = 0x7f070006;
		public static final int personal_left_style = 0x7f070004;
		public static final int personal_right_style = 0x7f070005;
		public static final int progress = 0x7f070000;
		
	}
}
