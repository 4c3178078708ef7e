package io.dcloud.uniappxv;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }
        public  static int bgImg=0x7f080061;
        public  static int contentWrapper=0x7f080091;
        public  static int iconfontTV=0x7f080102;
        public  static int itemBadge=0x7f080113;
        public  static int itemDot=0x7f080114;
        public  static int tabIV=0x7f0801f8;
        public  static int tabIconTV=0x7f0801f9;
        public  static int tabTV=0x7f0801fb;
        public  static int uni_overflow_clip_chain_count = 0x7f080237;
        public  static int uni_overflow_registered_parent = 0x7f080238;
        public  static int uni_overflow_saved_clip_children = 0x7f080239;
        public  static int uni_overflow_saved_clip_to_outline = 0x7f08023a;
        public  static int uni_overflow_saved_clip_to_padding = 0x7f08023b;
        public  static int uni_overflow_touch_target = 0x7f08023c;
        public  static int uni_overflow_visible_child_count = 0x7f08023d;
        public  static int uni_overflow_visible_children = 0x7f08023e;
    }

    public static final class drawable{
        private drawable() {
        }
        public static  int uni_app_x_tabbar_badge=0x7f070121;
        public static int uni_app_x_tabbar_dot=0x7f070122;
    }

    public static final class string{
        private string() {
        }
        public static int dcloud_feature_error_tips2=0x7f100030;
        public static int uniappx_app_load_error_tips =0x7f1000e3;
    }
    public static final class layout{
        private layout() {
        }
        public static int uni_app_x_tabbar_item=0x7f0b0089;
        public static int uni_app_x_tabbar_mid=0x7f0b008a;
    }
    public static final class anim{
       private anim() {
        }
   public static int uni_app_x_fade_in_d150 = 0x7f010032;
    public static int uni_app_x_fade_in_d300 = 0x7f010033;
    public static int uni_app_x_fade_in_d50 = 0x7f010034;
    public static int uni_app_x_fade_out_d150 = 0x7f010035;
    public static int uni_app_x_fade_out_d300 = 0x7f010036;
    public static int uni_app_x_fade_out_d50 = 0x7f010037;
    public static int uni_app_x_fade_static_d150 =  0x7f010038;
    public static int uni_app_x_fade_static_d300=0x7f010039;
    public static int uni_app_x_fade_static_d50=0x7f01003a;
    public static int uni_app_x_pop_in_enter_d150=0x7f01003b;
    public static int uni_app_x_pop_in_enter_d300=0x7f01003c;
    public static int uni_app_x_pop_in_enter_d50= 0x7f01003d;
    public static int uni_app_x_pop_in_exit_d150=0x7f01003e;
    public static int uni_app_x_pop_in_exit_d300=0x7f01003f;
    public static int uni_app_x_pop_in_exit_d50=0x7f010040;
    public static int uni_app_x_pop_out_reenter_d150=0x7f010041;
   public static int uni_app_x_pop_out_reenter_d300 = 0x7f010042;
   public static int uni_app_x_pop_out_reenter_d50 = 0x7f010043;
   public static int uni_app_x_pop_out_return_d150 = 0x7f010044;
   public static int uni_app_x_pop_out_return_d300 = 0x7f010045;
   public static int uni_app_x_pop_out_return_d50 = 0x7f010046;
    public static int uni_app_x_slide_in_bottom_d150 = 0x7f010047;
    public static int uni_app_x_slide_in_bottom_d300 = 0x7f010048;
   public static int uni_app_x_slide_in_bottom_d50 = 0x7f010049;
   public static int uni_app_x_slide_in_left_d150 = 0x7f01004a;
    public static int uni_app_x_slide_in_left_d300 = 0x7f01004b;
   public static int uni_app_x_slide_in_left_d50 = 0x7f01004c;
   public static int uni_app_x_slide_in_right_d150 = 0x7f01004d;
    public static int uni_app_x_slide_in_right_d300 = 0x7f01004e;
   public static int uni_app_x_slide_in_right_d50 = 0x7f01004f;
   public static int uni_app_x_slide_in_top_d150 = 0x7f010050;
    public static int uni_app_x_slide_in_top_d300 = 0x7f010051;
    public static int uni_app_x_slide_in_top_d50 = 0x7f010052;
   public static int uni_app_x_slide_out_bottom_d150 = 0x7f010053;
   public static int uni_app_x_slide_out_bottom_d300 = 0x7f010054;
    public static int uni_app_x_slide_out_bottom_d50 = 0x7f010055;
   public static int uni_app_x_slide_out_left_d150 = 0x7f010056;
    public static int uni_app_x_slide_out_left_d300=0x7f010057;
    public static int uni_app_x_slide_out_left_d50 =0x7f010058;
    public static int uni_app_x_slide_out_right_d150 =0x7f010059;
    public static int uni_app_x_slide_out_right_d300 =0x7f01005a;
    public static int uni_app_x_slide_out_right_d50 =0x7f01005b;
    public static int uni_app_x_slide_out_top_d150 =0x7f01005c;
    public static int  uni_app_x_slide_out_top_d300 =0x7f01005d;
    public static int uni_app_x_slide_out_top_d50 =0x7f01005e;
    public static int uni_app_x_slide_static_d150=0x7f01005f;
    public static int uni_app_x_slide_static_d300=0x7f010060;
    public static int uni_app_x_slide_static_d50=0x7f010061;
    public static int uni_app_x_zoom_fade_in_d150=0x7f010062;
    public static int uni_app_x_zoom_fade_in_d300=0x7f010063;
    public static int uni_app_x_zoom_fade_in_d50=0x7f010064;
    public static int uni_app_x_zoom_fade_out_d150=0x7f010065;
    public static int uni_app_x_zoom_fade_out_d300=0x7f010066;
    public static int uni_app_x_zoom_fade_out_d50=0x7f010067;
    public static int uni_app_x_zoom_in_d150=0x7f010068;
    public static int uni_app_x_zoom_in_d300=0x7f010069;
    public static int uni_app_x_zoom_in_d50=0x7f01006a;
    public static int uni_app_x_zoom_out_d150=0x7f01006b;
    public static int uni_app_x_zoom_out_d300=0x7f01006c;
    public static int uni_app_x_zoom_out_d50=0x7f01006d;
    public static int uni_app_x_zoom_static_d150=0x7f01006e;
    public static int uni_app_x_zoom_static_d300=0x7f01006f;
    public static int uni_app_x_zoom_static_d50=0x7f010070;


    }
    public static final class style{
        private style() {
        }
        public static int UniAppX_Activity_DefaultTheme= 0x7f1102eb;
        public static int UniAppX_Activity_ProxyTheme =0x7f1102ec;
        public static int UniAppX_Activity_TransparentTheme =0x7f1102ed;
    }

    public static final class xml {
        private xml() {
        }
        public static int dc_file_provider=0x7f130000;
    }
}
