package com.sollavex.social;

public final class R {
	public static final class drawable {
		public static int base_dialog_border = 0x7f020099;
		public static int button_close_auth_dialog = 0x7f02009d;
		public static int icon = 0x7f0200ee;
	}
	public static final class id {
		public static int close_button = 0x7f09002c;
		public static int progress = 0x7f09002b;
		public static int webview = 0x7f09002a;
	}
	public static final class layout {
		public static int activity_auth_layout = 0x7f030002;
	}
	public static final class string {
		public static int app_name = 0x7f08001a;
	}
}
