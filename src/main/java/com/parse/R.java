package com.parse;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130903190, 2130903191, 2130903192, 2130903193, 2130903194, 2130903195};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903188, 2130903196, 2130903197, 2130903198, 2130903414};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689713;
        public static final int TextAppearance_Compat_Notification_Info = 2131689714;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689716;
        public static final int TextAppearance_Compat_Notification_Time = 2131689719;
        public static final int TextAppearance_Compat_Notification_Title = 2131689721;
        public static final int Widget_Compat_NotificationActionContainer = 2131689828;
        public static final int Widget_Compat_NotificationActionText = 2131689829;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624035;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427498;
        public static final int notification_action_tombstone = 2131427499;
        public static final int notification_template_custom_big = 2131427506;
        public static final int notification_template_icon_group = 2131427507;
        public static final int notification_template_part_chronometer = 2131427511;
        public static final int notification_template_part_time = 2131427512;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361797;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296282;
        public static final int actions = 2131296283;
        public static final int async = 2131296291;
        public static final int blocking = 2131296296;
        public static final int chronometer = 2131296358;
        public static final int forever = 2131296451;
        public static final int icon = 2131296470;
        public static final int icon_group = 2131296471;
        public static final int info = 2131296522;
        public static final int italic = 2131296527;
        public static final int line1 = 2131296542;
        public static final int line3 = 2131296543;
        public static final int normal = 2131296689;
        public static final int notification_background = 2131296690;
        public static final int notification_main_column = 2131296691;
        public static final int notification_main_column_container = 2131296692;
        public static final int right_icon = 2131296767;
        public static final int right_side = 2131296768;
        public static final int tag_transition_group = 2131296839;
        public static final int text = 2131296843;
        public static final int text2 = 2131296844;
        public static final int time = 2131297465;
        public static final int title = 2131297466;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165426;
        public static final int notification_bg = 2131165427;
        public static final int notification_bg_low = 2131165428;
        public static final int notification_bg_low_normal = 2131165429;
        public static final int notification_bg_low_pressed = 2131165430;
        public static final int notification_bg_normal = 2131165431;
        public static final int notification_bg_normal_pressed = 2131165432;
        public static final int notification_icon_background = 2131165433;
        public static final int notification_template_icon_bg = 2131165434;
        public static final int notification_template_icon_low_bg = 2131165435;
        public static final int notification_tile_bg = 2131165436;
        public static final int notify_panel_notification_icon_bg = 2131165437;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099725;
        public static final int compat_button_inset_vertical_material = 2131099726;
        public static final int compat_button_padding_horizontal_material = 2131099727;
        public static final int compat_button_padding_vertical_material = 2131099728;
        public static final int compat_control_corner_material = 2131099729;
        public static final int notification_action_icon_size = 2131099761;
        public static final int notification_action_text_size = 2131099762;
        public static final int notification_big_circle_margin = 2131099763;
        public static final int notification_content_margin_start = 2131099764;
        public static final int notification_large_icon_height = 2131099765;
        public static final int notification_large_icon_width = 2131099766;
        public static final int notification_main_column_padding_top = 2131099767;
        public static final int notification_media_narrow_margin = 2131099768;
        public static final int notification_right_icon_size = 2131099769;
        public static final int notification_right_side_padding_top = 2131099770;
        public static final int notification_small_icon_background_padding = 2131099771;
        public static final int notification_small_icon_size_as_large = 2131099772;
        public static final int notification_subtext_size = 2131099773;
        public static final int notification_top_pad = 2131099774;
        public static final int notification_top_pad_large_text = 2131099775;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034226;
        public static final int notification_icon_bg_color = 2131034227;
        public static final int ripple_material_light = 2131034238;
        public static final int secondary_text_default_material_light = 2131034240;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903188;
        public static final int fontProviderAuthority = 2130903190;
        public static final int fontProviderCerts = 2130903191;
        public static final int fontProviderFetchStrategy = 2130903192;
        public static final int fontProviderFetchTimeout = 2130903193;
        public static final int fontProviderPackage = 2130903194;
        public static final int fontProviderQuery = 2130903195;
        public static final int fontStyle = 2130903196;
        public static final int fontWeight = 2130903198;

        private attr() {
        }
    }
}
