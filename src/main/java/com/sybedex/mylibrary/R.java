package com.sybedex.mylibrary;

public final class R {

    public static final class attr {
        public static final int PagerIndicatorStyle = 2130837504;
        public static final int SliderStyle = 2130837505;
        public static final int auto_cycle = 2130837558;
        public static final int indicator_visibility = 2130837660;
        public static final int padding_bottom = 2130837691;
        public static final int padding_left = 2130837692;
        public static final int padding_right = 2130837693;
        public static final int padding_top = 2130837694;
        public static final int pager_animation = 2130837695;
        public static final int pager_animation_span = 2130837696;
        public static final int selected_color = 2130837718;
        public static final int selected_drawable = 2130837719;
        public static final int selected_height = 2130837720;
        public static final int selected_padding_bottom = 2130837721;
        public static final int selected_padding_left = 2130837722;
        public static final int selected_padding_right = 2130837723;
        public static final int selected_padding_top = 2130837724;
        public static final int selected_width = 2130837725;
        public static final int shape = 2130837726;
        public static final int unselected_color = 2130837788;
        public static final int unselected_drawable = 2130837789;
        public static final int unselected_height = 2130837790;
        public static final int unselected_padding_bottom = 2130837791;
        public static final int unselected_padding_left = 2130837792;
        public static final int unselected_padding_right = 2130837793;
        public static final int unselected_padding_top = 2130837794;
        public static final int unselected_width = 2130837795;
        public static final int visibility = 2130837796;

        private attr() {
        }
    }

    public static final class color {
        public static final int bule_bule = 2130968616;
        public static final int white = 2130968732;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034186;
        public static final int activity_vertical_margin = 2131034188;
        public static final int key_height = 2131034217;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131099803;
        public static final int ic_progressbar = 2131099804;
        public static final int indicator_corner_bg = 2131099811;
        public static final int progress_bg = 2131099854;
        public static final int shi = 2131099884;
        public static final int spinner_76_inner_holo = 2131099894;
        public static final int spinner_76_outer_holo = 2131099895;
        public static final int sym_keyboard_delete = 2131099897;
        public static final int sym_keyboard_done = 2131099898;
        public static final int sym_keyboard_left = 2131099899;
        public static final int sym_keyboard_right = 2131099900;
        public static final int sym_keyboard_search = 2131099901;
        public static final int sym_keyboard_shift = 2131099902;
        public static final int sym_keyboard_space = 2131099903;
        public static final int tishikuang = 2131099906;
        public static final int xlistview_arrow = 2131099920;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Accordion = 2131165185;
        public static final int Background2Foreground = 2131165186;
        public static final int CubeIn = 2131165188;
        public static final int Default = 2131165189;
        public static final int DepthPage = 2131165190;
        public static final int Fade = 2131165192;
        public static final int FlipHorizontal = 2131165193;
        public static final int FlipPage = 2131165194;
        public static final int Foreground2Background = 2131165195;
        public static final int RotateDown = 2131165198;
        public static final int RotateUp = 2131165199;
        public static final int Stack = 2131165202;
        public static final int Tablet = 2131165203;
        public static final int ZoomIn = 2131165204;
        public static final int ZoomOut = 2131165205;
        public static final int ZoomOutSlide = 2131165206;
        public static final int action_settings = 2131165225;
        public static final int banner_pointContainerId = 2131165239;
        public static final int check_yes = 2131165260;
        public static final int daimajia_indicator_wrapper = 2131165275;
        public static final int daimajia_slider_image = 2131165276;
        public static final int daimajia_slider_viewpager = 2131165277;
        public static final int default_bottom_left_indicator = 2131165281;
        public static final int default_bottom_right_indicator = 2131165282;
        public static final int default_center_bottom_indicator = 2131165283;
        public static final int default_center_top_indicator = 2131165284;
        public static final int default_center_top_left_indicator = 2131165285;
        public static final int default_center_top_right_indicator = 2131165286;
        public static final int description = 2131165288;
        public static final int description_layout = 2131165289;
        public static final int invisible = 2131165322;
        public static final int loading_bar = 2131165358;
        public static final int oval = 2131165420;
        public static final int rect = 2131165457;
        public static final int tv_version = 2131165558;
        public static final int txt_wait = 2131165561;
        public static final int visible = 2131165577;
        public static final int xlistview_footer_content = 2131165585;
        public static final int xlistview_footer_hint_textview = 2131165586;
        public static final int xlistview_footer_progressbar = 2131165587;
        public static final int xlistview_header_arrow = 2131165588;
        public static final int xlistview_header_content = 2131165589;
        public static final int xlistview_header_hint_textview = 2131165590;
        public static final int xlistview_header_progressbar = 2131165591;
        public static final int xlistview_header_text = 2131165592;
        public static final int xlistview_header_time = 2131165593;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131296283;
        public static final int dlversiondialog = 2131296294;
        public static final int indicator_layout = 2131296302;
        public static final int progress_dialog = 2131296352;
        public static final int render_type_default = 2131296357;
        public static final int render_type_text = 2131296358;
        public static final int slider_layout = 2131296367;
        public static final int xlistview_footer = 2131296376;
        public static final int xlistview_header = 2131296377;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131361792;

        private menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131427363;
        public static final int app_name = 2131427379;
        public static final int data_loading = 2131427432;
        public static final int hello_world = 2131427468;
        public static final int xlistview_footer_hint_normal = 2131427775;
        public static final int xlistview_footer_hint_ready = 2131427776;
        public static final int xlistview_header_hint_loading = 2131427777;
        public static final int xlistview_header_hint_normal = 2131427778;
        public static final int xlistview_header_hint_ready = 2131427779;
        public static final int xlistview_header_last_time = 2131427780;
        public static final int yes = 2131427781;

        private string() {
        }
    }

    public static final class style {
        public static final int AndroidImageSlider_Attractive_Rect_Blue = 2131492866;
        public static final int AndroidImageSlider_Corner_Oval_Orange = 2131492867;
        public static final int AndroidImageSlider_Magnifier_Oval_Black = 2131492868;
        public static final int AppBaseTheme = 2131492872;
        public static final int AppTheme = 2131492873;
        public static final int Mdialog = 2131493036;
        public static final int MyProgressDialog = 2131493037;

        private style() {
        }
    }

    public static final class styleable {
        public static final int PagerIndicator_padding_bottom = 0;
        public static final int PagerIndicator_padding_left = 1;
        public static final int PagerIndicator_padding_right = 2;
        public static final int PagerIndicator_padding_top = 3;
        public static final int PagerIndicator_selected_color = 4;
        public static final int PagerIndicator_selected_drawable = 5;
        public static final int PagerIndicator_selected_height = 6;
        public static final int PagerIndicator_selected_padding_bottom = 7;
        public static final int PagerIndicator_selected_padding_left = 8;
        public static final int PagerIndicator_selected_padding_right = 9;
        public static final int PagerIndicator_selected_padding_top = 10;
        public static final int PagerIndicator_selected_width = 11;
        public static final int PagerIndicator_shape = 12;
        public static final int PagerIndicator_unselected_color = 13;
        public static final int PagerIndicator_unselected_drawable = 14;
        public static final int PagerIndicator_unselected_height = 15;
        public static final int PagerIndicator_unselected_padding_bottom = 16;
        public static final int PagerIndicator_unselected_padding_left = 17;
        public static final int PagerIndicator_unselected_padding_right = 18;
        public static final int PagerIndicator_unselected_padding_top = 19;
        public static final int PagerIndicator_unselected_width = 20;
        public static final int PagerIndicator_visibility = 21;
        public static final int SliderLayout_auto_cycle = 0;
        public static final int SliderLayout_indicator_visibility = 1;
        public static final int SliderLayout_pager_animation = 2;
        public static final int SliderLayout_pager_animation_span = 3;
        public static final int Themes_PagerIndicatorStyle = 0;
        public static final int Themes_SliderStyle = 1;
        public static final int[] PagerIndicator = {R.attr.padding_bottom, R.attr.padding_left, R.attr.padding_right, R.attr.padding_top, R.attr.selected_color, R.attr.selected_drawable, R.attr.selected_height, R.attr.selected_padding_bottom, R.attr.selected_padding_left, R.attr.selected_padding_right, R.attr.selected_padding_top, R.attr.selected_width, R.attr.shape, R.attr.unselected_color, R.attr.unselected_drawable, R.attr.unselected_height, R.attr.unselected_padding_bottom, R.attr.unselected_padding_left, R.attr.unselected_padding_right, R.attr.unselected_padding_top, R.attr.unselected_width, R.attr.visibility};
        public static final int[] SliderLayout = {R.attr.auto_cycle, R.attr.indicator_visibility, R.attr.pager_animation, R.attr.pager_animation_span};
        public static final int[] Themes = {R.attr.PagerIndicatorStyle, R.attr.SliderStyle};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int nfc_tech_filter = 2131623937;
        public static final int qwerty = 2131623938;
        public static final int symbols = 2131623939;

        private xml() {
        }
    }

    private R() {
    }
}
