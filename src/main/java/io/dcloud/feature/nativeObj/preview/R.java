package io.dcloud.feature.nativeObj.preview;

public final class R {
	private R() {
	}

	public static final class anim {
		public static int uni_app_image_dialog_enter = 0x7f01002c;
		public static int uni_app_image_dialog_exit = 0x7f01002d;
		public static int uni_app_image_fade_in = 0x7f01002e;
		public static int uni_app_image_fade_out = 0x7f01002f;

		private anim() {
		}
	}

	public static final class attr {
		public static int image_color = 0x7f030247;
		public static int image_gallery_select_shade = 0x7f030248;
		public static int image_gallery_span_count = 0x7f030249;
		public static int image_stroke_color = 0x7f03024a;

		private attr() {
		}
	}

	public static final class color {
		public static int image_color_accent = 0x7f050060;
		public static int image_color_black = 0x7f050061;
		public static int image_color_blue = 0x7f050062;
		public static int image_color_cyan = 0x7f050063;
		public static int image_color_green = 0x7f050064;
		public static int image_color_primary = 0x7f050065;
		public static int image_color_purple = 0x7f050066;
		public static int image_color_red = 0x7f050067;
		public static int image_color_white = 0x7f050068;
		public static int image_color_yellow = 0x7f050069;
		public static int uni_app_dcloud_gallery_default_text_color = 0x7f0502f7;
		public static int uni_app_image_color_backgroud = 0x7f0502f8;
		public static int uni_app_image_color_text = 0x7f0502f9;

		private color() {
		}
	}

	public static final class dimen {
		public static int image_color = 0x7f06009a;
		public static int image_color_margin = 0x7f06009b;
		public static int image_mode_space = 0x7f06009c;

		private dimen() {
		}
	}

	public static final class drawable {
		public static int uni_app_dcloud_circle_white_progress = 0x7f0700ed;
		public static int uni_app_dcloud_dialog_loading = 0x7f0700ee;
		public static int uni_app_dcloud_gallery_action_btn = 0x7f0700ef;
		public static int uni_app_dcloud_gallery_btn_selected = 0x7f0700f0;
		public static int uni_app_dcloud_gallery_btn_selected_drawable = 0x7f0700f1;
		public static int uni_app_dcloud_gallery_btn_unselected = 0x7f0700f2;
		public static int uni_app_dcloud_gallery_default_check = 0x7f0700f3;
		public static int uni_app_dcloud_gallery_default_image = 0x7f0700f4;
		public static int uni_app_dcloud_gallery_ic_back = 0x7f0700f5;
		public static int uni_app_dcloud_gallery_text_indicator = 0x7f0700f6;
		public static int uni_app_dcloud_gallery_video = 0x7f0700f7;
		public static int uni_app_dcloud_snow_white = 0x7f0700f8;
		public static int uni_app_dcloud_snow_white_progress = 0x7f0700f9;
		public static int uni_app_image_bg_bottom = 0x7f0700fa;
		public static int uni_app_image_bg_edit_check = 0x7f0700fb;
		public static int uni_app_image_bg_top = 0x7f0700fc;
		public static int uni_app_image_btn_finish = 0x7f0700fd;
		public static int uni_app_image_btn_undo = 0x7f0700fe;
		public static int uni_app_image_edit_cursor = 0x7f0700ff;
		public static int uni_app_image_edit_trans_background = 0x7f070100;

		private drawable() {
		}
	}

	public static final class id {
		public static int bar_title = 0x7f080059;
		public static int bg = 0x7f080060;
		public static int bottom = 0x7f080063;
		public static int btn_back = 0x7f080068;
		public static int btn_clip = 0x7f080069;
		public static int btn_text = 0x7f08006a;
		public static int btn_undo = 0x7f08006b;
		public static int category_btn = 0x7f080071;
		public static int cb_box = 0x7f080072;
		public static int cb_original = 0x7f080073;
		public static int cg_colors = 0x7f080079;
		public static int check_image = 0x7f08007d;
		public static int check_layout = 0x7f08007e;
		public static int check_origin_image = 0x7f08007f;
		public static int check_origin_image_layout = 0x7f080080;
		public static int cover = 0x7f080097;
		public static int cr_red = 0x7f080098;
		public static int cr_white = 0x7f080099;
		public static int dcloud_image_edit_foot = 0x7f0800a0;
		public static int dcloud_image_edit_head = 0x7f0800a1;
		public static int dialog_title = 0x7f0800b3;
		public static int done = 0x7f0800bb;
		public static int et_text = 0x7f0800d3;
		public static int footer = 0x7f0800e6;
		public static int gallery_preview_edit = 0x7f0800eb;
		public static int gif_info = 0x7f0800ee;
		public static int ib_clip_cancel = 0x7f0800fd;
		public static int ib_clip_done = 0x7f0800fe;
		public static int ib_clip_rotate = 0x7f0800ff;
		public static int image_btn_enable = 0x7f080107;
		public static int image_canvas = 0x7f080108;
		public static int image_menu_done = 0x7f080109;
		public static int image_rv_menu = 0x7f08010a;
		public static int indicator = 0x7f08010e;
		public static int layout_footer = 0x7f08011a;
		public static int layout_op_sub = 0x7f08011b;
		public static int loading = 0x7f080128;
		public static int loading_background = 0x7f080129;
		public static int mask_view = 0x7f08012c;
		public static int media_image = 0x7f080145;
		public static int name = 0x7f080169;
		public static int path = 0x7f080197;
		public static int photoview = 0x7f08019b;
		public static int play_view = 0x7f08019d;
		public static int preview = 0x7f0801a1;
		public static int progressBar = 0x7f0801a2;
		public static int rb_doodle = 0x7f0801a7;
		public static int rb_mosaic = 0x7f0801a8;
		public static int rb_select = 0x7f0801a9;
		public static int recycler_view = 0x7f0801ab;
		public static int rg_modes = 0x7f0801ae;
		public static int root = 0x7f0801b3;
		public static int rv_images = 0x7f0801b7;
		public static int select_origin_image_text = 0x7f0801cd;
		public static int select_text = 0x7f0801ce;
		public static int size = 0x7f0801d8;
		public static int textView_gif = 0x7f080212;
		public static int textView_size = 0x7f080213;
		public static int textview_1 = 0x7f08021d;
		public static int title = 0x7f08021f;
		public static int top = 0x7f080223;
		public static int tv_album_folder = 0x7f080232;
		public static int tv_cancel = 0x7f080233;
		public static int tv_clip_reset = 0x7f080234;
		public static int tv_done = 0x7f080236;
		public static int tv_name = 0x7f080237;
		public static int tv_preview = 0x7f080238;
		public static int video_info = 0x7f080249;
		public static int viewpager = 0x7f080254;
		public static int vs_op = 0x7f080257;
		public static int vs_op_sub = 0x7f080258;
		public static int vs_tips_stub = 0x7f080259;

		private id() {
		}
	}

	public static final class layout {
		public static int uni_app_dcloud_dialog_loading = 0x7f0b006b;
		public static int uni_app_dcloud_gallery_folders_view_item = 0x7f0b006c;
		public static int uni_app_dcloud_gallery_media_view_item = 0x7f0b006d;
		public static int uni_app_dcloud_gallery_picker_actionbar = 0x7f0b006e;
		public static int uni_app_dcloud_gallery_picker_main = 0x7f0b006f;
		public static int uni_app_dcloud_gallery_preview_actionbar = 0x7f0b0070;
		public static int uni_app_dcloud_gallery_preview_bottombar = 0x7f0b0071;
		public static int uni_app_dcloud_gallery_preview_fragment_item = 0x7f0b0072;
		public static int uni_app_dcloud_gallery_preview_main = 0x7f0b0073;
		public static int uni_app_dcloud_gallery_system_pick_activity = 0x7f0b0074;
		public static int uni_app_dcloud_snow_white_progress = 0x7f0b0075;
		public static int uni_app_image_color_layout = 0x7f0b0076;
		public static int uni_app_image_edit_activity = 0x7f0b0077;
		public static int uni_app_image_edit_clip_layout = 0x7f0b0078;
		public static int uni_app_image_edit_opt_layout = 0x7f0b0079;
		public static int uni_app_image_gallery_activity = 0x7f0b007a;
		public static int uni_app_image_inc_gallery_request_permission = 0x7f0b007b;
		public static int uni_app_image_layout_gallery_menu_item = 0x7f0b007c;
		public static int uni_app_image_layout_gallery_pop = 0x7f0b007d;
		public static int uni_app_image_layout_image = 0x7f0b007e;
		public static int uni_app_image_text_dialog = 0x7f0b007f;

		private layout() {
		}
	}

	public static final class menu {
		public static int uni_app_image_menu_gallery = 0x7f0d0000;

		private menu() {
		}
	}

	public static final class mipmap {
		public static int uni_app_dcloud_gallery_edit_back = 0x7f0e0003;
		public static int uni_app_dcloud_gallery_edit_cancel = 0x7f0e0004;
		public static int uni_app_dcloud_gallery_edit_clip = 0x7f0e0005;
		public static int uni_app_dcloud_gallery_edit_doodle = 0x7f0e0006;
		public static int uni_app_dcloud_gallery_edit_mosaic = 0x7f0e0007;
		public static int uni_app_dcloud_gallery_edit_ok = 0x7f0e0008;
		public static int uni_app_dcloud_gallery_edit_revert = 0x7f0e0009;
		public static int uni_app_dcloud_gallery_edit_rotate = 0x7f0e000a;
		public static int uni_app_dcloud_gallery_edit_text = 0x7f0e000b;
		public static int uni_app_image_ic_adjust = 0x7f0e000c;
		public static int uni_app_image_ic_delete = 0x7f0e000d;
		public static int uni_app_image_ic_undo = 0x7f0e000e;
		public static int uni_app_image_ic_undo_disable = 0x7f0e000f;

		private mipmap() {
		}
	}

	public static final class string {
		public static int dcloud_dialog_loading = 0x7f10002f;
		public static int dcloud_gallery_Next = 0x7f100031;
		public static int dcloud_gallery_all_dir_name = 0x7f100032;
		public static int dcloud_gallery_all_image = 0x7f100033;
		public static int dcloud_gallery_all_video = 0x7f100034;
		public static int dcloud_gallery_cant_play_video = 0x7f100035;
		public static int dcloud_gallery_count_string = 0x7f100036;
		public static int dcloud_gallery_done = 0x7f100037;
		public static int dcloud_gallery_edit = 0x7f100038;
		public static int dcloud_gallery_edit_image_all_photo = 0x7f100039;
		public static int dcloud_gallery_edit_image_cancel = 0x7f10003a;
		public static int dcloud_gallery_edit_image_clip = 0x7f10003b;
		public static int dcloud_gallery_edit_image_done = 0x7f10003c;
		public static int dcloud_gallery_edit_image_doodle = 0x7f10003d;
		public static int dcloud_gallery_edit_image_enable_storage_permission = 0x7f10003e;
		public static int dcloud_gallery_edit_image_enable_storage_tips = 0x7f10003f;
		public static int dcloud_gallery_edit_image_mosaic = 0x7f100040;
		public static int dcloud_gallery_edit_image_mosaic_tip = 0x7f100041;
		public static int dcloud_gallery_edit_image_original = 0x7f100042;
		public static int dcloud_gallery_edit_image_preview = 0x7f100043;
		public static int dcloud_gallery_edit_image_reset = 0x7f100044;
		public static int dcloud_gallery_edit_image_rotate = 0x7f100045;
		public static int dcloud_gallery_edit_image_text = 0x7f100046;
		public static int dcloud_gallery_edit_image_undo = 0x7f100047;
		public static int dcloud_gallery_library_name = 0x7f100048;
		public static int dcloud_gallery_msg_amount_limit = 0x7f100049;
		public static int dcloud_gallery_msg_size_limit = 0x7f10004a;
		public static int dcloud_gallery_permission_explainer = 0x7f10004b;
		public static int dcloud_gallery_permission_grant_button = 0x7f10004c;
		public static int dcloud_gallery_preview = 0x7f10004d;
		public static int dcloud_gallery_read_external_storage = 0x7f10004e;
		public static int dcloud_gallery_select = 0x7f10004f;
		public static int dcloud_gallery_select_image_title = 0x7f100050;
		public static int dcloud_gallery_select_null = 0x7f100051;
		public static int dcloud_gallery_select_title = 0x7f100052;
		public static int dcloud_gallery_select_video_title = 0x7f100053;
		public static int dcloud_gallery_video = 0x7f100054;
		public static int dcloud_gallery_video_dir_name = 0x7f100055;

		private string() {
		}
	}

	public static final class style {
		public static int Default_Light = 0x7f110123;
		public static int ImageDialogAnimation = 0x7f110124;
		public static int ImageEditTheme = 0x7f110125;
		public static int ImageGalleryTheme = 0x7f110126;
		public static int ImageTextDialog = 0x7f110127;
		public static int SystemPickTheme = 0x7f110199;

		private style() {
		}
	}

	public static final class styleable {
		public static int[] IMGColorRadio = { 0x7f030247, 0x7f03024a };
		public static int IMGColorRadio_image_color = 0;
		public static int IMGColorRadio_image_stroke_color = 1;

		private styleable() {
		}
	}
}
