package cn.valvivia.glass.camera;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int camera_resolution = 0x7f030004;

        private array() {
        }
    }

    public static final class attr {
        public static final int aspect_ratio = 0x7f04002e;
        public static final int handle_touch_event = 0x7f040136;
        public static final int scale_mode = 0x7f040234;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int button_size = 0x7f070063;
        public static final int horizontal_margin = 0x7f0700b2;
        public static final int list_font_size = 0x7f070255;
        public static final int list_height_min = 0x7f070256;
        public static final int vertical_margin = 0x7f07034e;

        private dimen() {
        }
    }

    public static final class id {
        public static final int LinearLayout1 = 0x7f090016;
        public static final int crop_center = 0x7f09016d;
        public static final int keep_aspect = 0x7f0905c8;
        public static final int name_text = 0x7f090651;
        public static final int spinner1 = 0x7f09071c;
        public static final int stretch_to_fit = 0x7f090730;
        public static final int textView1 = 0x7f09075f;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_camera = 0x7f0c0063;
        public static final int listitem_device = 0x7f0c0161;

        private layout() {
        }
    }

    public static final class string {
        public static final int camera = 0x7f10007c;
        public static final int no_device = 0x7f100751;
        public static final int refresh = 0x7f100777;
        public static final int select = 0x7f100793;

        private string() {
        }
    }

    public static final class styleable {
        public static final int AspectScaledTextureView_aspect_ratio = 0;
        public static final int AspectScaledTextureView_scale_mode = 1;
        public static final int[] AspectScaledTextureView = new int[]{2130968622, 2130969140};
        public static final int IAspectRatioView_aspect_ratio = 0;
        public static final int[] IAspectRatioView = new int[]{2130968622};
        public static final int IScaledView_scale_mode = 0;
        public static final int[] IScaledView = new int[]{2130969140};
        public static final int ZoomAspectScaledTextureView_aspect_ratio = 0;
        public static final int ZoomAspectScaledTextureView_handle_touch_event = 1;
        public static final int ZoomAspectScaledTextureView_scale_mode = 2;
        public static final int[] ZoomAspectScaledTextureView = new int[]{2130968622, 2130968886, 2130969140};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int alphalong_glass_camera_device_filter = 0x7f130000;
        public static final int uvc_device_filter = 0x7f130009;

        private xml() {
        }
    }
}
