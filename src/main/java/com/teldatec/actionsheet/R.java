package com.teldatec.actionsheet;

public final class R {
	private R() {}

	public static final class attr {
		public static final int actionSheetBackground = 0x7f040022;
		public static final int actionSheetPadding = 0x7f040023;
		public static final int actionSheetStyle = 0x7f040024;
		public static final int actionSheetTextSize = 0x7f040025;
		public static final int cancelButtonBackground = 0x7f04009e;
		public static final int cancelButtonMarginTop = 0x7f04009f;
		public static final int cancelButtonTextColor = 0x7f0400a0;
		public static final int otherButtonBottomBackground = 0x7f04032a;
		public static final int otherButtonMiddleBackground = 0x7f04032b;
		public static final int otherButtonSingleBackground = 0x7f04032c;
		public static final int otherButtonSpacing = 0x7f04032d;
		public static final int otherButtonTextColor = 0x7f04032e;
		public static final int otherButtonTopBackground = 0x7f04032f;

		private attr() {}
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f07004f;
		public static final int activity_vertical_margin = 0x7f070050;

		private dimen() {}
	}
	public static final class drawable {
		public static final int actionsheet_as_bg_ios6 = 0x7f080063;
		public static final int actionsheet_as_cancel_bt_bg = 0x7f080064;
		public static final int actionsheet_as_other_bt_bg = 0x7f080065;
		public static final int actionsheet_bottom_normal = 0x7f080066;
		public static final int actionsheet_bottom_pressed = 0x7f080067;
		public static final int actionsheet_middle_normal = 0x7f080068;
		public static final int actionsheet_middle_pressed = 0x7f080069;
		public static final int actionsheet_single_normal = 0x7f08006a;
		public static final int actionsheet_single_pressed = 0x7f08006b;
		public static final int actionsheet_slt_as_ios7_cancel_bt = 0x7f08006c;
		public static final int actionsheet_slt_as_ios7_other_bt_bottom = 0x7f08006d;
		public static final int actionsheet_slt_as_ios7_other_bt_middle = 0x7f08006e;
		public static final int actionsheet_slt_as_ios7_other_bt_single = 0x7f08006f;
		public static final int actionsheet_slt_as_ios7_other_bt_top = 0x7f080070;
		public static final int actionsheet_top_normal = 0x7f080071;
		public static final int actionsheet_top_pressed = 0x7f080072;
		public static final int ic_launcher = 0x7f0801a6;

		private drawable() {}
	}
	public static final class string {
		public static final int action_settings = 0x7f110058;
		public static final int app_name = 0x7f110083;
		public static final int hello_world = 0x7f1102e0;

		private string() {}
	}
	public static final class style {
		public static final int ActionSheetStyleIOS6 = 0x7f120001;
		public static final int ActionSheetStyleIOS7 = 0x7f120002;
		public static final int AppBaseTheme = 0x7f12000c;
		public static final int AppTheme = 0x7f12000d;

		private style() {}
	}
	public static final class styleable {
		public static final int ActionSheet_actionSheetBackground = 0;
		public static final int ActionSheet_actionSheetPadding = 1;
		public static final int ActionSheet_actionSheetTextSize = 2;
		public static final int ActionSheet_cancelButtonBackground = 3;
		public static final int ActionSheet_cancelButtonMarginTop = 4;
		public static final int ActionSheet_cancelButtonTextColor = 5;
		public static final int ActionSheet_otherButtonBottomBackground = 6;
		public static final int ActionSheet_otherButtonMiddleBackground = 7;
		public static final int ActionSheet_otherButtonSingleBackground = 8;
		public static final int ActionSheet_otherButtonSpacing = 9;
		public static final int ActionSheet_otherButtonTextColor = 10;
		public static final int ActionSheet_otherButtonTopBackground = 11;
		public static final int[] ActionSheet = {
			0x7f040022, 0x7f040023, 0x7f040025, 0x7f04009e,
			0x7f04009f, 0x7f0400a0, 0x7f04032a, 0x7f04032b,
			0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f
		};
		public static final int ActionSheets_actionSheetStyle = 0;
		public static final int[] ActionSheets = {
			0x7f040024
		};

		private styleable() {}
	}
}
