package com.telrolin;

public final class R {
    public static final class anim {
        public static final int lock_alpha_in = 0x7f04000e;
        public static final int lock_alpha_out = 0x7f04000f;
        public static final int push_left_in = 0x7f040010;
        public static final int push_left_out = 0x7f040011;
        public static final int push_right_in = 0x7f040012;
        public static final int push_right_out = 0x7f040013;
    }
    public static final class array {
        public static final int fileEndingAudio = 0x7f0c0000;
        public static final int fileEndingExcel = 0x7f0c0001;
        public static final int fileEndingImage = 0x7f0c0002;
        public static final int fileEndingPPT = 0x7f0c0003;
        public static final int fileEndingPackage = 0x7f0c0004;
        public static final int fileEndingPdf = 0x7f0c0005;
        public static final int fileEndingText = 0x7f0c0006;
        public static final int fileEndingVideo = 0x7f0c0007;
        public static final int fileEndingWebText = 0x7f0c0008;
        public static final int fileEndingWord = 0x7f0c0009;
    }
    public static final class attr {
        public static final int guidelines = 0x7f010074;
        public static final int fixAspectRatio = 0x7f010075;
        public static final int aspectRatioX = 0x7f010076;
        public static final int aspectRatioY = 0x7f010077;
        public static final int imageResource = 0x7f010078;
        public static final int minTextSize = 0x7f010042;
        public static final int autoScaleTextViewStyle = 0x7f010000;
        public static final int cellHeight = 0x7f01004f;
        public static final int cellWidth = 0x7f01004e;
        public static final int longAxisStartPadding = 0x7f010050;
        public static final int longAxisEndPadding = 0x7f010051;
        public static final int shortAxisStartPadding = 0x7f010052;
        public static final int shortAxisEndPadding = 0x7f010053;
        public static final int shortAxisCells = 0x7f010054;
        public static final int longAxisCells = 0x7f010055;
        public static final int fletTextAppearance = 0x7f0100c8;
        public static final int fletPadding = 0x7f0100c9;
        public static final int fletPaddingLeft = 0x7f0100ca;
        public static final int fletPaddingTop = 0x7f0100cb;
        public static final int fletPaddingRight = 0x7f0100cc;
        public static final int fletPaddingBottom = 0x7f0100cd;
        public static final int fletBackground = 0x7f0100ce;
        public static final int panningDurationInMs = 0x7f010118;
        public static final int direction = 0x7f010083;
        public static final int defaultDrawable = 0x7f01011b;
        public static final int effect = 0x7f0100c7;
        public static final int defaultScreen = 0x7f010260;
    }
    public static final class bool {
        public static final int portrait = 0x7f0a000c;
    }
    public static final class color {
        public static final int btn_left_press_color = 0x7f0d0019;
        public static final int btn_left_unpress_color = 0x7f0d001a;
        public static final int btn_right_press_color = 0x7f0d001b;
        public static final int btn_right_unpress_color = 0x7f0d001c;
        public static final int bubble_background = 0x7f0d001d;
        public static final int crop_button_bg_normal_color = 0x7f0d002f;
        public static final int crop_button_bg_pressed_color = 0x7f0d0030;
        public static final int delete_color_filter = 0x7f0d003d;
        public static final int dialog_bg = 0x7f0d003e;
        public static final int dialog_bg_color = 0x7f0d003f;
        public static final int dialog_title_bg = 0x7f0d0040;
        public static final int divider_color = 0x7f0d0045;
        public static final int msg_color = 0x7f0d0064;
        public static final int text_color = 0x7f0d008a;
        public static final int transparent = 0x7f0d0091;
        public static final int vpi__background_holo_dark = 0x7f0d0093;
        public static final int vpi__background_holo_light = 0x7f0d0094;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0d0095;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0d0096;
        public static final int vpi__bright_foreground_holo_dark = 0x7f0d0097;
        public static final int vpi__bright_foreground_holo_light = 0x7f0d0098;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0d0099;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0d009a;
        public static final int vpi__dark_theme = 0x7f0d00ab;
        public static final int vpi__light_theme = 0x7f0d00ac;
        public static final int white = 0x7f0d009b;
        public static final int window_background = 0x7f0d009c;
    }
    public static final class dimen {
        public static final int dialog_padding = 0x7f08002d;
        public static final int activity_horizontal_margin = 0x7f080030;
        public static final int activity_vertical_margin = 0x7f080062;
    }
    public static final class drawable {
        public static final int bottom = 0x7f02004b;
        public static final int btn_crop_operator = 0x7f02004d;
        public static final int btn_crop_pressed = 0x7f02004e;
        public static final int btn_left_press = 0x7f02004f;
        public static final int btn_left_selector = 0x7f020050;
        public static final int btn_left_unpress = 0x7f020051;
        public static final int btn_pressed = 0x7f020052;
        public static final int btn_right_press = 0x7f020053;
        public static final int btn_right_selector = 0x7f020054;
        public static final int btn_right_unpress = 0x7f020055;
        public static final int btn_unpressed = 0x7f020056;
        public static final int camera_crop_height = 0x7f02005a;
        public static final int camera_crop_width = 0x7f02005b;
        public static final int circle_bg_hint = 0x7f020060;
        public static final int crop_button_bg = 0x7f020067;
        public static final int crop_button_bg_normal = 0x7f020068;
        public static final int crop_button_bg_pressed = 0x7f020069;
        public static final int defaultflashview = 0x7f020070;
        public static final int dialog_bg = 0x7f020073;
        public static final int dialog_title_bg = 0x7f020074;
        public static final int dialog_title_bg_white = 0x7f020075;
        public static final int dot_light = 0x7f02007a;
        public static final int dot_white = 0x7f02007b;
        public static final int frame = 0x7f02007f;
        public static final int ic_launcher = 0x7f02009c;
        public static final int ic_rotate_left = 0x7f02009d;
        public static final int ic_rotate_right = 0x7f02009e;
        public static final int image_holder = 0x7f0200ea;
        public static final int indicator_autocrop = 0x7f0200ef;
        public static final int mask = 0x7f020118;
        public static final int progress_medium_holo = 0x7f020131;
        public static final int selector_crop_button = 0x7f02014d;
        public static final int spinner_48_inner_holo = 0x7f020181;
        public static final int spinner_48_outer_holo = 0x7f020182;
        public static final int switch_bg_disabled_holo_dark = 0x7f02018e;
        public static final int switch_bg_focused_holo_dark = 0x7f02018f;
        public static final int switch_bg_holo_dark = 0x7f020190;
        public static final int switch_inner_holo_dark = 0x7f020191;
        public static final int switch_thumb_activated_holo_dark = 0x7f020192;
        public static final int switch_thumb_disabled_holo_dark = 0x7f020193;
        public static final int switch_thumb_holo_dark = 0x7f020194;
        public static final int switch_thumb_pressed_holo_dark = 0x7f020195;
        public static final int switch_track_holo_dark = 0x7f020196;
        public static final int toast_frame = 0x7f02019c;
    }
    public static final class id {
        public static final int CropOverlayView = 0x7f0e0210;
        public static final int ImageView_image = 0x7f0e020f;
        public static final int accordion = 0x7f0e002d;
        public static final int action_settings = 0x7f0e02cc;
        public static final int alertTitle = 0x7f0e0075;
        public static final int button1 = 0x7f0e00f3;
        public static final int button2 = 0x7f0e00f4;
        public static final int contentPanel = 0x7f0e0076;
        /** 裁剪图片
         */
        public static final int crop_image_view = 0x7f0e020c;
        public static final int cube = 0x7f0e002e;
        public static final int customPanel = 0x7f0e0079;
        public static final int def = 0x7f0e002f;
        public static final int depthPage = 0x7f0e0030;
        public static final int discard = 0x7f0e020d;
        public static final int engineer_list = 0x7f0e028a;
        public static final int icon = 0x7f0e0070;
        public static final int image = 0x7f0e006d;
        public static final int inRightDown = 0x7f0e0031;
        public static final int inRightUp = 0x7f0e0032;
        public static final int line = 0x7f0e022f;
        public static final int linearlayout = 0x7f0e0267;
        public static final int main = 0x7f0e022d;
        public static final int message = 0x7f0e0232;
        public static final int message_hint = 0x7f0e0230;
        public static final int msg_label = 0x7f0e0231;
        public static final int oahprogressbar = 0x7f0e0299;
        public static final int off = 0x7f0e001e;
        public static final int on = 0x7f0e001f;
        public static final int onTouch = 0x7f0e0020;
        public static final int parentPanel = 0x7f0e0072;
        public static final int progressbar_text = 0x7f0e029a;
        public static final int rotate = 0x7f0e0033;
        public static final int rotateLeft = 0x7f0e0211;
        public static final int rotateRight = 0x7f0e0212;
        public static final int save = 0x7f0e020e;
        public static final int titleDivider = 0x7f0e022e;
        public static final int title_template = 0x7f0e0074;
        public static final int topPanel = 0x7f0e0073;
        public static final int viewPager = 0x7f0e0148;
        public static final int zoomOutPage = 0x7f0e0034;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030048;
        public static final int crop_image = 0x7f03006d;
        public static final int crop_image_view = 0x7f03006e;
        public static final int cropimage = 0x7f03006f;
        public static final int dialog_input_layout = 0x7f030077;
        public static final int dialog_layout = 0x7f030078;
        public static final int layout_slideshow = 0x7f030082;
        public static final int point_engineer_detail_item = 0x7f030096;
        public static final int progressdialog = 0x7f03009a;
    }
    public static final class menu {
        public static final int base = 0x7f0f0000;
        public static final int main = 0x7f0f0002;
    }
    public static final class string {
        public static final int app_name = 0x7f070026;
        public static final int action_settings = 0x7f070024;
        public static final int hello_world = 0x7f070042;
        public static final int no_storage_card = 0x7f070062;
        public static final int not_enough_space = 0x7f070063;
        public static final int picture_cancel = 0x7f07006a;
        public static final int picture_loaded_failed = 0x7f07006b;
        public static final int picture_loading = 0x7f07006c;
        public static final int picture_send = 0x7f07006d;
        public static final int preparing_card = 0x7f070071;
        public static final int capital_on = 0x7f07002d;
        public static final int capital_off = 0x7f07002c;
        public static final int rotate = 0x7f07007a;
        public static final int saving_image = 0x7f07007c;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090003;
        public static final int AppTheme = 0x7f09007b;
        public static final int CropButton = 0x7f0900ab;
        public static final int DialogWindowTitle = 0x7f0900b2;
        public static final int Widget = 0x7f09013c;
        public static final int dialog = 0x7f09018c;
        public static final int dialog_btn_left = 0x7f09018d;
        public static final int dialog_btn_right = 0x7f09018e;
        public static final int dialog_tran = 0x7f09018f;
        public static final int dialog_untran = 0x7f090190;
        public static final int my_btn = 0x7f09019c;
        public static final int popu_middle_style = 0x7f0901a1;
        public static final int popu_title_style = 0x7f0901a2;
        public static final int title_font = 0x7f0901a5;
    }
    public static final class styleable {
        /**  Attributes for AutoScaleTextView 
         */
        public static final int[] AutoScaleTextView = {
            0x7f010042
        };
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int CellLayout_cellHeight = 1;
        public static final int CellLayout_cellWidth = 0;
        public static final int CellLayout_longAxisCells = 7;
        public static final int CellLayout_longAxisEndPadding = 3;
        public static final int CellLayout_longAxisStartPadding = 2;
        public static final int CellLayout_shortAxisCells = 6;
        public static final int CellLayout_shortAxisEndPadding = 5;
        public static final int CellLayout_shortAxisStartPadding = 4;
        public static final int[] CellLayout = {
            0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055
        };
        /**  Attributes for CropImageView 
         */
        public static final int[] CropImageView = {
            0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077,
            0x7f010078
        };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
        public static final int[] DeleteZone = {
            0x7f010083
        };
        public static final int DeleteZone_direction = 0;
        public static final int[] FlashView = {
            0x7f0100c7
        };
        public static final int FlashView_effect = 0;
        public static final int FloatLabeledEditText_fletBackground = 6;
        public static final int FloatLabeledEditText_fletPadding = 1;
        public static final int FloatLabeledEditText_fletPaddingBottom = 5;
        public static final int FloatLabeledEditText_fletPaddingLeft = 2;
        public static final int FloatLabeledEditText_fletPaddingRight = 4;
        public static final int FloatLabeledEditText_fletPaddingTop = 3;
        public static final int FloatLabeledEditText_fletTextAppearance = 0;
        public static final int[] FloatLabeledEditText = {
            0x7f0100c8, 0x7f0100c9, 0x7f0100ca, 0x7f0100cb,
            0x7f0100cc, 0x7f0100cd, 0x7f0100ce
        };
        public static final int[] PanningView = {
            0x7f010118
        };
        public static final int PanningView_panningDurationInMs = 0;
        public static final int[] PosterView = {
            0x7f01011b
        };
        public static final int PosterView_defaultDrawable = 0;
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHighlight = 4;
        public static final int TextAppearance_android_textColorHint = 5;
        public static final int TextAppearance_android_textColorLink = 6;
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_typeface = 1;
        /**  Attributes for TextAppearance 
         */
        public static final int[] TextAppearance = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b, 0x7f010041
        };
        public static final int[] Workspace = {
            0x7f010260
        };
        public static final int Workspace_defaultScreen = 0;
    }
}
