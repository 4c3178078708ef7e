package com.mellatia;

public final class R {
	private R() {
	}

	public static final class color {
		public static int black = 0x7f050021;
		public static int purple_200 = 0x7f0502e4;
		public static int purple_500 = 0x7f0502e5;
		public static int purple_700 = 0x7f0502e6;
		public static int teal_200 = 0x7f0502f3;
		public static int teal_700 = 0x7f0502f4;
		public static int white = 0x7f050312;

		private color() {
		}
	}

	public static final class drawable {
		public static int ic_launcher_background = 0x7f070093;
		public static int ic_launcher_foreground = 0x7f070094;
		public static int splash_brand = 0x7f0700e9;

		private drawable() {
		}
	}

	public static final class mipmap {
		public static int ic_launcher = 0x7f0e0000;
		public static int ic_launcher_background = 0x7f0e0001;
		public static int ic_launcher_foreground = 0x7f0e0002;

		private mipmap() {
		}
	}

	public static final class string {
		public static int app_name = 0x7f10001c;

		private string() {
		}
	}

	public static final class style {
		public static int Theme_Xvnativeproject = 0x7f110278;
		public static int UniAppXLaunchTheme = 0x7f1102ee;

		private style() {
		}
	}

	public static final class xml {
		public static int file_paths = 0x7f130001;

		private xml() {
		}
	}
}
