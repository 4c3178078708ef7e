package uts.sdk.modules.uniGetBackgroundAudioManager;

/**
 * 模块资源标识符类 <p/>
 */
public final class R {

	private R() {}


	public static final class drawable {

		public static int icon = 0x7f07009d;
		public static int uni_app_x_bgaudio_icon_next = 0x7f07011d;
		public static int uni_app_x_bgaudio_icon_pause = 0x7f07011e;
		public static int uni_app_x_bgaudio_icon_play = 0x7f07011f;
		public static int uni_app_x_bgaudio_icon_previous = 0x7f070120;

		private drawable() {}
	}

	public static final class string {
		public static int uni_app_uni_getBackgroundAudioManager_notification_name = 0x7f1000de;

		private string() {
		}
	}

	public static final class style {

		public static int DCUniAudioTranslucentTheme = 0x7f110122;

		private style() {}
	}
}
