package io.dcloud.uts.uniLoading;

/**
 * 模块资源标识符类 <p/>
 */
public final class R {

    private R() {
    }

    public static final class animator {

        /**
         * 线性旋转
         */
        public static int ring_rotation_linear = 0x7f020022;

        private animator() {
        }
    }

    public static final class drawable {

        public static int animated_ring_loading_bold_linear = 0x7f070078;
        public static int animated_ring_loading_normal_linear = 0x7f070079;
        public static int ring_loading_vector_bold = 0x7f0700e7;
        public static int ring_loading_vector_normal = 0x7f0700e8;

        private drawable() {
        }
    }

}
