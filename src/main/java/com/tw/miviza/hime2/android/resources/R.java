package com.tw.miviza.hime2.android.resources;

/** Application-specific resources. */
public final class R {
	
	public static final class string {		
		public static final int app_name = 0x7f050054;
		public static final int cancel = 0x7f050055;
		public static final int confirm = 0x7f050056;
		public static final int user_logout_text = 0x7f05005f;
	}

	public static final class drawable {
		public static final int corner_10dp_rectangle_white=0x7f020084;
		public static final int corner_5dp_rectangle_gray=0x7f020085;
		public static final int corner_5dp_rectangle_red=0x7f020086;
		public static final int corner_rounded_side_white=0x7f020087;
		public static final int error_msg=0x7f020088;
		public static final int sns_logo=0x7f02009e;
	}

	public static final class color {
		public static final int colorText_logout = 0x7f090017;
		public static final int colorTransparent = 0x7f090018;
		public static final int colorWhite = 0x7f090019;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0b0003;
	}

	public static final class layout {
		public static final int activity_main=0x7f03001b;
		public static final int dialog_sns_errort=0x7f030021;
		public static final int dialog_sns_platform_logout=0x7f030022;
		public static final int dialog_sns_web_login=0x7f030023;
	}

	public static final class id {
		public static final int connect_time_out=0x7f0a007a;
		public static final int error_img=0x7f0a0079;
		public static final int imageView=0x7f0a007c;
		public static final int logout_cancel=0x7f0a007e;
		public static final int logout_confirm=0x7f0a007f;
		public static final int logout_parent_layout=0x7f0a007b;
		public static final int logout_text=0x7f0a007d;
		public static final int root_view=0x7f0a0080;
		public static final int safe_webView=0x7f0a0082;
		public static final int safe_webView_container=0x7f0a0081;
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f0700a6;
		public static final int AppTheme=0x7f0700a7;
		public static final int myTransparent=0x7f07017f;
	}
}
