package com.meldeza.android.welink.control.input;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int word_keyboard = 0x7f0804ef;

        public static final int num_keyboardcolor = 0x7f0802ff;

        public static final int num_keyboard_line = 0x7f0802fe;

        public static final int keyboard_line = 0x7f080210;

        public static final int keyboard_enter = 0x7f08020f;

        public static final int num_sign = 0x7f080305;

        public static final int num_back = 0x7f0802f4;

        public static final int num_change = 0x7f0802f6;

        public static final int num_spot = 0x7f080307;

        public static final int num_comma = 0x7f0802f8;

        public static final int hw_handwriting = 0x7f080183;

        public static final int ll_handwriting = 0x7f08024b;

        public static final int rl_handler = 0x7f080355;

        public static final int rl_input = 0x7f080356;

        public static final int rl_switcher = 0x7f080357;

        public static final int ll_Wash = 0x7f08023a;

        public static final int fl_assClick = 0x7f080147;

        public static final int ll_keyboard_numbers = 0x7f08025b;

        public static final int ll_keyboard = 0x7f080259;

        public static final int bt_keyboard_B = 0x7f080077;

        public static final int bt_keyboard_V = 0x7f08008d;

        public static final int bt_keyboard_X = 0x7f08008f;

        public static final int bt_keyboard_C = 0x7f080079;

        public static final int bt_keyboard_N = 0x7f080085;

        public static final int bt_keyboard_M = 0x7f080084;

        public static final int change_word = 0x7f0800d7;

        public static final int gv_candidate_handwriting = 0x7f080166;

        public static final int ll_handwriting_extra = 0x7f08024d;

        public static final int bt_handwriting_sign10 = 0x7f080061;

        public static final int bt_handwriting_sign11 = 0x7f080062;

        public static final int bt_handwriting_sign1 = 0x7f080060;

        public static final int bt_handwriting_sign12 = 0x7f080063;

        public static final int ll_handwriting_Wash = 0x7f08024c;

        public static final int bt_handwriting_sign2 = 0x7f080064;

        public static final int bt_handwriting_sign3 = 0x7f080065;

        public static final int bt_handwriting_sign5 = 0x7f080067;

        public static final int bt_handwriting_sign4 = 0x7f080066;

        public static final int bt_handwriting_sign7 = 0x7f080069;

        public static final int bt_handwriting_sign6 = 0x7f080068;

        public static final int bt_handwriting_sign9 = 0x7f08006b;

        public static final int bt_handwriting_sign8 = 0x7f08006a;

        public static final int ll_handwriting_first = 0x7f08024f;

        public static final int ll_handwriting_second = 0x7f080251;

        public static final int ll_handwriting_third = 0x7f080252;

        public static final int ll_handwriting_fourth = 0x7f080250;

        public static final int ll_handwriting_fifth = 0x7f08024e;

        public static final int bt_keyboard_K = 0x7f080082;

        public static final int bt_keyboard_Q = 0x7f080088;

        public static final int bt_keyboard_J = 0x7f080081;

        public static final int bt_keyboard_I = 0x7f080080;

        public static final int bt_keyboard_F = 0x7f08007d;

        public static final int bt_keyboard_W = 0x7f08008e;

        public static final int bt_keyboard_enter = 0x7f080098;

        public static final int bt_keyboard_P = 0x7f080087;

        public static final int bt_keyboard_T = 0x7f08008b;

        public static final int bt_keyboard_3 = 0x7f08006f;

        public static final int bt_keyboard_R = 0x7f080089;

        public static final int bt_keyboard_2 = 0x7f08006e;

        public static final int bt_keyboard_5 = 0x7f080071;

        public static final int bt_keyboard_4 = 0x7f080070;

        public static final int bt_keyboard_1 = 0x7f08006d;

        public static final int bt_keyboard_7 = 0x7f080073;

        public static final int bt_keyboard_6 = 0x7f080072;

        public static final int bt_keyboard_candidateRight = 0x7f080093;

        public static final int bt_keyboard_0 = 0x7f08006c;

        public static final int bt_keyboard_9 = 0x7f080075;

        public static final int bt_keyboard_8 = 0x7f080074;

        public static final int ll_keyboard_third = 0x7f08025d;

        public static final int bt_keyboard_candidateLeft = 0x7f080092;

        public static final int bt_keyboard_cursorRight = 0x7f080097;

        public static final int bt_keyboard_D = 0x7f08007a;

        public static final int bt_keyboard_captial = 0x7f080094;

        public static final int bt_keyboard_DELETE = 0x7f08007b;

        public static final int bt_keyboard_E = 0x7f08007c;

        public static final int bt_keyboard_cursorLeft = 0x7f080096;

        public static final int bt_keyboard_inputMode = 0x7f080099;

        public static final int bt_keyboard_L = 0x7f080083;

        public static final int bt_keyboard_BLANK = 0x7f080078;

        public static final int bt_keyboard_G = 0x7f08007e;

        public static final int bt_keyboard_O = 0x7f080086;

        public static final int bt_keyboard_U = 0x7f08008c;

        public static final int bt_keyboard_S = 0x7f08008a;

        public static final int bt_keyboard_H = 0x7f08007f;

        public static final int bt_keyboard_A = 0x7f080076;

        public static final int bt_keyboard_Z = 0x7f080091;

        public static final int bt_keyboard_close = 0x7f080095;

        public static final int ll_keyboard_second = 0x7f08025c;

        public static final int ll_keyboard_first = 0x7f08025a;

        public static final int tv_candidateWord = 0x7f080423;

        public static final int iv_switcher_5 = 0x7f08020d;

        public static final int iv_switcher_4 = 0x7f08020c;

        public static final int iv_switcher_3 = 0x7f08020b;

        public static final int iv_switcher_2 = 0x7f08020a;

        public static final int iv_switcher_1 = 0x7f080209;

        public static final int tv_switcher_word = 0x7f0804a9;

        public static final int bt_keyboard_Y = 0x7f080090;

        public static final int ll_candidateWord = 0x7f08023b;

        public static final int gv_keyboard_candidate = 0x7f080168;

        public static final int ll_numwash = 0x7f080266;

        public static final int recycle_word = 0x7f080341;

        public static final int num_close = 0x7f0802f7;

        public static final int num_complete = 0x7f0802f9;

        public static final int num_two = 0x7f080309;

        public static final int num_six = 0x7f080306;

        public static final int num_mail = 0x7f080300;

        public static final int num_eight = 0x7f0802fb;

        public static final int num_seven = 0x7f080304;

        public static final int num_mark = 0x7f080301;

        public static final int num_one = 0x7f080303;

        public static final int num_delete = 0x7f0802fa;

        public static final int num_four = 0x7f0802fd;

        public static final int num_five = 0x7f0802fc;

        public static final int num_nine = 0x7f080302;

        public static final int num_zero = 0x7f08030a;

        public static final int num_blank = 0x7f0802f5;

        public static final int num_three = 0x7f080308;

        public static final int keyboard_parent = 0x7f080211;

        public static final int CustomKeybroad = 0x7f080003;

        public static final int CustomInput = 0x7f080002;
    }

    public static final class layout {
        private layout() {}

        public static final int item_handwriting = 0x7f0a0031;

        public static final int item_key_recy = 0x7f0a0032;

        public static final int item_keybroad = 0x7f0a0033;

        public static final int layout_input = 0x7f0a0048;

        public static final int layout_handwriting_input = 0x7f0a0046;

        public static final int layout_keyborad_input = 0x7f0a0055;

        public static final int layout_keyborad_input_switcher = 0x7f0a0056;

        public static final int layout_numboard = 0x7f0a0063;
    }

    public static final class drawable {
        private drawable() {}

        public static final int call_kayboard_n = 0x7f070074;

        public static final int btn_keyborad_word_next_select = 0x7f07006e;

        public static final int history_item_btn_sure_select01 = 0x7f0700b2;

        public static final int ico_keyborad_delete = 0x7f0700e5;

        public static final int ico_keyborad_next = 0x7f0700e6;

        public static final int ico_keyborad_takeback = 0x7f0700e9;

        public static final int ico_keyborad_switch_select = 0x7f0700e8;

        public static final int btn_keyborad_word_before_select = 0x7f07006c;

        public static final int ico_keyborad_before = 0x7f0700e3;

        public static final int ico_keyborad_blank = 0x7f0700e4;

        public static final int history_item_btn_sure_select = 0x7f0700b1;

        public static final int ico_keyborad_switch_normal = 0x7f0700e7;

        public static final int keyboard_captial_nor = 0x7f070114;

        public static final int selector_call_keyborad_style = 0x7f0703de;

        public static final int keyboard_press = 0x7f070118;

        public static final int keyboard_captial_sel = 0x7f070115;

        public static final int btn_keyborad_write_select = 0x7f070070;

        public static final int btn_keyborad_write_normal = 0x7f07006f;

        public static final int selector_for_captial = 0x7f0703e5;

        public static final int btn_keyborad_word_before_normal = 0x7f07006b;

        public static final int keyboard_normal = 0x7f070117;

        public static final int call_keyboard_p = 0x7f070075;

        public static final int kongge = 0x7f070119;

        public static final int delete = 0x7f0700a4;

        public static final int btn_keyborad_word_next_normal = 0x7f07006d;

        public static final int keyboard_down = 0x7f070116;

        public static final int search_btn_keyborad_1 = 0x7f0703c1;

        public static final int kongge_yingwen = 0x7f07011a;

        public static final int search_btn_keyborad_9 = 0x7f0703ca;

        public static final int search_btn_keyborad_8 = 0x7f0703c9;

        public static final int search_btn_keyborad_7 = 0x7f0703c8;

        public static final int selector_btn_keybroad_previous_bg = 0x7f0703dd;

        public static final int search_btn_keyborad_6 = 0x7f0703c7;

        public static final int search_btn_keyborad_5 = 0x7f0703c6;

        public static final int search_btn_keyborad_word_before_disable = 0x7f0703cb;

        public static final int search_btn_keyborad_word_next_disable = 0x7f0703cc;

        public static final int search_btn_keyborad_3 = 0x7f0703c4;

        public static final int search_btn_keyborad_2 = 0x7f0703c3;

        public static final int search_btn_keyborad_11 = 0x7f0703c2;

        public static final int search_ico_keyborad_blank_disable = 0x7f0703cd;

        public static final int search_btn_keyborad_4 = 0x7f0703c5;

        public static final int selector_btn_handwriting_gridview_bg = 0x7f0703db;

        public static final int selector_btn_keybroad_next_bg = 0x7f0703dc;

        public static final int selector_border_corner_bg = 0x7f0703cf;

        public static final int selector_border_corner_bg_lc = 0x7f0703d4;

        public static final int selector_border_corner_bg_rb = 0x7f0703d6;

        public static final int selector_border_corner_bg_lt = 0x7f0703d5;

        public static final int selector_border_corner_bg4 = 0x7f0703d2;

        public static final int selector_border_corner_bg3 = 0x7f0703d1;

        public static final int selector_border_corner_bg2 = 0x7f0703d0;

        public static final int selector_border_corner_bg_rt = 0x7f0703d8;

        public static final int selector_border_corner_bg_lb = 0x7f0703d3;

        public static final int selector_border_corner_bg_rc = 0x7f0703d7;

        public static final int selector_border_corner_bg_unclick = 0x7f0703da;

        public static final int selector_border_corner_bg_tiem_3 = 0x7f0703d9;

        public static final int search_ico_keyborad_takeback_disable = 0x7f0703ce;

        public static final int gray_border_bg_corner_focused = 0x7f0700ae;

        public static final int map_title_bj = 0x7f070135;

    }

    public static final class anim {
        private anim() {}

        public static final int input_fade_out = 0x7f01000d;

        public static final int input_right_in = 0x7f01000e;

        public static final int input_right_out = 0x7f01000f;

        public static final int input_fade_in = 0x7f01000c;

    }

    public static final class array {
        private array() {}

        public static final int keybroad_sWords = 0x7f020004;

        public static final int switcher_words = 0x7f020008;

        public static final int keybroad_sWords_numbers = 0x7f020005;

        public static final int keybroad_words = 0x7f020006;

        public static final int keybroad_drawable = 0x7f020003;

        public static final int handwriting_drawable = 0x7f020002;

        public static final int switcher_drawable = 0x7f020007;

    }

    public static final class style {
        private style() {}

        public static final int textButtonModel = 0x7f0c0188;

    }

    public static final class string {
        private string() {}

        public static final int keyboard_complete_en = 0x7f0b0081;

        public static final int input_english = 0x7f0b0078;

        public static final int keyboard_blank = 0x7f0b007f;

        public static final int input_pinyin = 0x7f0b007c;

        public static final int keyboard_complete_cn = 0x7f0b0080;

        public static final int input_initials = 0x7f0b007a;

        public static final int input_handwriting = 0x7f0b0079;

        public static final int input_number = 0x7f0b007b;

    }

    public static final class color {
        private color() {}

        public static final int textview_hinttext_color = 0x7f05009d;

        public static final int red = 0x7f050085;

        public static final int admin_enable = 0x7f05001e;

        public static final int ui_bg_input_unclick_text_gray = 0x7f0500b2;

        public static final int gray_delete = 0x7f050048;

        public static final int bt_yellow = 0x7f050032;

        public static final int ui_bg_keybroadstart = 0x7f0500b5;

        public static final int search_tab_press_color = 0x7f05008c;

        public static final int white = 0x7f0500bc;

        public static final int yellow = 0x7f0500c1;

        public static final int ui_bg_keybroadend = 0x7f0500b4;

        public static final int user_grade_color = 0x7f0500b7;

        public static final int blue = 0x7f050029;

        public static final int hud_color = 0x7f05004b;

        public static final int ui_bg_input_unclick = 0x7f0500b1;

        public static final int transparent = 0x7f0500ad;

        public static final int bg_gd_item_normal = 0x7f050025;

        public static final int route_color2 = 0x7f05008a;

        public static final int ui_bg_keybroadcorn = 0x7f0500b3;

        public static final int button_background = 0x7f050033;

        public static final int title_color = 0x7f05009e;

        public static final int pureblack = 0x7f050084;

        public static final int track_color_4 = 0x7f0500a6;

        public static final int route_color = 0x7f050089;

        public static final int text_light_gray_96 = 0x7f05009c;

        public static final int track_color_11 = 0x7f0500a3;

        public static final int track_color_10 = 0x7f0500a2;

        public static final int bg_gd_item_pressed = 0x7f050026;

        public static final int ui_light_orange = 0x7f0500b6;

        public static final int user_text_hint_color = 0x7f0500b9;

        public static final int track_color_5 = 0x7f0500a7;

        public static final int list_item_selected_bg = 0x7f05004d;

        public static final int track_color_9 = 0x7f0500ab;

        public static final int route_view = 0x7f05008b;

        public static final int ui8_wg_blue = 0x7f0500af;

        public static final int red_wine = 0x7f050086;

        public static final int track_color_3 = 0x7f0500a5;

        public static final int track_color_6 = 0x7f0500a8;

        public static final int track_color_8 = 0x7f0500aa;

        public static final int ui_bg_gridviewblue = 0x7f0500b0;

        public static final int black = 0x7f050028;

        public static final int body_bg_color = 0x7f05002a;

        public static final int dark_black = 0x7f050039;

        public static final int borderColor = 0x7f05002b;

        public static final int track_color_2 = 0x7f0500a4;

        public static final int user_text_color = 0x7f0500b8;

        public static final int text_color_gray = 0x7f05009a;

        public static final int button_press = 0x7f050036;

        public static final int track_color_7 = 0x7f0500a9;

        public static final int button_textcolor_enable = 0x7f050037;

        public static final int track_color_1 = 0x7f0500a1;

        public static final int light_black = 0x7f05004c;

    }

    public static final class dimen {
        private dimen() {}

        public static final int text_size_small = 0x7f060092;

        public static final int recycle_left = 0x7f060088;

        public static final int recycle_bottom = 0x7f060087;

        public static final int recycle_right = 0x7f060089;

        public static final int text_size_big = 0x7f060091;

        public static final int item_text_size = 0x7f060061;

        public static final int recycle_top = 0x7f06008a;

    }
}
