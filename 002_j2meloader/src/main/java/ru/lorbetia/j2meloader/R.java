package ru.lorbetia.j2meloader;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int PREF_LAYOUT_ENTRIES = 0x7f030000;

    public static final int PREF_ORIENTATION_ENTRIES = 0x7f030001;

    public static final int PREF_VK_TYPE_ENTRIES = 0x7f030002;

    public static final int donation_google_catalog_values = 0x7f030003;

    public static final int pref_app_sort_entries = 0x7f030004;

    public static final int pref_app_sort_values = 0x7f030005;

    public static final int pref_button_shape_entries = 0x7f030006;

    public static final int pref_graphics_mode_entries = 0x7f030007;

    public static final int pref_scale_type_entries = 0x7f030008;

    public static final int pref_screen_gravity_entries = 0x7f030009;

    public static final int pref_theme_entries = 0x7f03000a;

    public static final int pref_theme_values = 0x7f03000b;
  }

  public static final class attr {
    private attr() {}

    public static final int bg_button = 0x7f040075;

    public static final int bg_config_card = 0x7f040076;

    public static final int textColorPrimary = 0x7f040494;

    public static final int textColorSecondary = 0x7f040496;
  }

  public static final class color {
    private color() {}

    public static final int accent = 0x7f060019;

    public static final int background = 0x7f06001e;

    public static final int btn_bg_normal = 0x7f060029;

    public static final int btn_bg_pressed = 0x7f06002a;

    public static final int config_card = 0x7f060031;

    public static final int fab_material_red_500 = 0x7f06005e;

    public static final int file_picker_accent = 0x7f06005f;

    public static final int ic_launcher_background = 0x7f060064;

    public static final int nnf_separator_color = 0x7f0602d6;

    public static final int primary = 0x7f0602db;

    public static final int primary_dark = 0x7f0602dc;

    public static final int text_primary = 0x7f0602f1;

    public static final int text_secondary = 0x7f0602f2;
  }

  public static final class dimen {
    private dimen() {}

    public static final int height_config_row = 0x7f070097;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_button = 0x7f080080;

    public static final int bg_config_card = 0x7f080081;

    public static final int ic_action_keyboard = 0x7f08008f;

    public static final int ic_action_screenshot = 0x7f080090;

    public static final int ic_add_preset = 0x7f080091;

    public static final int ic_add_white = 0x7f080092;

    public static final int ic_arrow_down = 0x7f080094;

    public static final int ic_arrow_up = 0x7f080096;

    public static final int ic_baseline_tune_24 = 0x7f080097;

    public static final int ic_list = 0x7f08009b;

    public static final int ic_setting_button_shape = 0x7f0800a4;

    public static final int ic_setting_default = 0x7f0800a5;

    public static final int ic_setting_enable_action_bar = 0x7f0800a6;

    public static final int ic_setting_enable_statusbar = 0x7f0800a7;

    public static final int ic_setting_enable_vibration = 0x7f0800a8;

    public static final int ic_setting_folder = 0x7f0800a9;

    public static final int ic_setting_keep_screen_on = 0x7f0800aa;

    public static final int ic_setting_message = 0x7f0800ab;

    public static final int ic_setting_screenshot = 0x7f0800ac;

    public static final int ic_setting_sort = 0x7f0800ad;

    public static final int ic_setting_theme = 0x7f0800ae;

    public static final int ic_swap = 0x7f0800af;

    public static final int icon = 0x7f0800b0;
  }

  public static final class id {
    private id() {}

    public static final int action_about = 0x7f090034;

    public static final int action_clear_data = 0x7f09003c;

    public static final int action_context_default = 0x7f09003f;

    public static final int action_context_delete = 0x7f090040;

    public static final int action_context_edit = 0x7f090041;

    public static final int action_context_reinstall = 0x7f090042;

    public static final int action_context_rename = 0x7f090043;

    public static final int action_context_settings = 0x7f090044;

    public static final int action_context_shortcut = 0x7f090045;

    public static final int action_donate = 0x7f090047;

    public static final int action_exit_app = 0x7f090048;

    public static final int action_exit_midlet = 0x7f090049;

    public static final int action_group_canvas = 0x7f09004a;

    public static final int action_help = 0x7f09004b;

    public static final int action_hide_buttons = 0x7f09004c;

    public static final int action_ime_keyboard = 0x7f09004e;

    public static final int action_layout_edit_finish = 0x7f09004f;

    public static final int action_layout_edit_mode = 0x7f090050;

    public static final int action_layout_scale_mode = 0x7f090051;

    public static final int action_layout_switch = 0x7f090052;

    public static final int action_limit_fps = 0x7f090053;

    public static final int action_load_profile = 0x7f090054;

    public static final int action_lock_orientation = 0x7f090055;

    public static final int action_profiles = 0x7f09005b;

    public static final int action_reset_layout = 0x7f09005c;

    public static final int action_reset_mapping = 0x7f09005d;

    public static final int action_reset_settings = 0x7f09005e;

    public static final int action_save_log = 0x7f09005f;

    public static final int action_save_profile = 0x7f090060;

    public static final int action_search = 0x7f090061;

    public static final int action_settings = 0x7f090062;

    public static final int action_sort = 0x7f090063;

    public static final int action_start = 0x7f090064;

    public static final int action_submenu_vk = 0x7f090065;

    public static final int action_take_screenshot = 0x7f090066;

    public static final int add = 0x7f09006a;

    public static final int add_screen_size_to_presets = 0x7f09006b;

    public static final int app_version = 0x7f090083;

    public static final int author = 0x7f090087;

    public static final int barrier_screen_config = 0x7f09008d;

    public static final int button_shape_hint = 0x7f090099;

    public static final int button_shape_selector = 0x7f09009a;

    public static final int buttons_layout_hint = 0x7f09009b;

    public static final int buttons_layout_selector = 0x7f09009c;

    public static final int cbConfig = 0x7f0900a2;

    public static final int cbDefault = 0x7f0900a3;

    public static final int cbKeyboard = 0x7f0900a4;

    public static final int change_opacity_seekbar = 0x7f0900ad;

    public static final int checkbox = 0x7f0900ae;

    public static final int config_input_title = 0x7f0900ba;

    public static final int container = 0x7f0900bd;

    public static final int displayable_container = 0x7f0900de;

    public static final int donations__bitcoin_button = 0x7f0900e1;

    public static final int donations__bitcoin_title = 0x7f0900e3;

    public static final int donations__paypal_donate_button = 0x7f0900ee;

    public static final int donations__paypal_title = 0x7f0900f0;

    public static final int donations_activity_container = 0x7f0900f1;

    public static final int donations_btc_me = 0x7f0900f2;

    public static final int donations_btc_stub_me = 0x7f0900f3;

    public static final int donations_eth_me = 0x7f0900f4;

    public static final int donations_eth_stub_me = 0x7f0900f5;

    public static final int donations_ltc_me = 0x7f0900f6;

    public static final int donations_ltc_stub_me = 0x7f0900f7;

    public static final int donations_paypal_jl = 0x7f0900f8;

    public static final int donations_paypal_stub_jl = 0x7f0900f9;

    public static final int donations_qiwi_jl = 0x7f0900fa;

    public static final int donations_qiwi_stub_jl = 0x7f0900fb;

    public static final int donations_ym_me = 0x7f0900fc;

    public static final int donations_ym_stub_me = 0x7f0900fd;

    public static final int drawer_layout = 0x7f090106;

    public static final int editText = 0x7f09010d;

    public static final int empty_view = 0x7f090112;

    public static final int enable_anti_aliasing_toggle = 0x7f090113;

    public static final int enable_haptic_feedback_toggle = 0x7f090114;

    public static final int enable_touch_input_toggle = 0x7f090115;

    public static final int filtering_toggle = 0x7f090126;

    public static final int floating_action_button = 0x7f09012f;

    public static final int font_config_options_title = 0x7f090130;

    public static final int font_config_root = 0x7f090131;

    public static final int font_size_large = 0x7f090132;

    public static final int font_size_medium = 0x7f090133;

    public static final int font_size_small = 0x7f090134;

    public static final int force_fullscreen_toggle = 0x7f090135;

    public static final int force_opacity_for_offscreen_keys_toggle = 0x7f090136;

    public static final int fps_limit = 0x7f090138;

    public static final int fps_limit_hint = 0x7f090139;

    public static final int graphical_mode_hint = 0x7f090143;

    public static final int graphical_mode_selector = 0x7f090144;

    public static final int icon = 0x7f09014e;

    public static final int immediate_processing_toggle = 0x7f090156;

    public static final int input_config_barrier = 0x7f09015a;

    public static final int input_config_root = 0x7f09015b;

    public static final int installation_progress = 0x7f09015c;

    public static final int installation_status = 0x7f09015d;

    public static final int item_icon = 0x7f090161;

    public static final int keep_aspect_ratio_toggle = 0x7f090165;

    public static final int keyMapperLayer = 0x7f090166;

    public static final int keyMapperPopup = 0x7f090167;

    public static final int keyMapperPopupMsg = 0x7f090168;

    public static final int keyboard_not_pressed_button_background_color_hex = 0x7f090169;

    public static final int keyboard_not_pressed_button_label_color_hex = 0x7f09016a;

    public static final int keyboard_outline_color_hex = 0x7f09016b;

    public static final int keyboard_pressed_button_background_color_hex = 0x7f09016c;

    public static final int keyboard_pressed_button_label_color_hex = 0x7f09016d;

    public static final int left_button = 0x7f090172;

    public static final int list_view = 0x7f090179;

    public static final int middle_button = 0x7f090199;

    public static final int midletFrame = 0x7f09019a;

    public static final int ms_hint = 0x7f0901a3;

    public static final int name = 0x7f0901bc;

    public static final int negative_button = 0x7f0901c4;

    public static final int neutral_button = 0x7f0901c5;

    public static final int nnf_button_ok = 0x7f0901cc;

    public static final int nnf_item_container = 0x7f0901d0;

    public static final int opacity_hint = 0x7f0901df;

    public static final int overlay_view = 0x7f0901e2;

    public static final int parallel_screen_redrawing_toggle = 0x7f0901e6;

    public static final int positive_button = 0x7f0901f3;

    public static final int right_button = 0x7f090202;

    public static final int root_layout = 0x7f090205;

    public static final int scale_ratio = 0x7f09020d;

    public static final int scale_ratio_hint = 0x7f09020e;

    public static final int scale_type_hint = 0x7f09020f;

    public static final int scale_type_selector = 0x7f090210;

    public static final int screen_background_hex_color = 0x7f090212;

    public static final int screen_config_options_title = 0x7f090213;

    public static final int screen_config_root = 0x7f090214;

    public static final int screen_gravity_hint = 0x7f090215;

    public static final int screen_gravity_selector = 0x7f090216;

    public static final int screen_height = 0x7f090217;

    public static final int screen_orientation_hint = 0x7f090218;

    public static final int screen_orientation_selector = 0x7f090219;

    public static final int screen_width = 0x7f09021a;

    public static final int select_screen_background_color = 0x7f09023b;

    public static final int separator_first = 0x7f09023e;

    public static final int separator_second = 0x7f09023f;

    public static final int shader_root = 0x7f090240;

    public static final int shader_selector = 0x7f090241;

    public static final int shader_setting_name = 0x7f090242;

    public static final int shader_setting_value = 0x7f090243;

    public static final int show_font_size_presets = 0x7f09024a;

    public static final int show_font_sizes_in_scaled_pixels_toggle = 0x7f09024b;

    public static final int show_fps_toggle = 0x7f09024c;

    public static final int show_key_mappings = 0x7f09024d;

    public static final int show_screen_size_presets = 0x7f09024e;

    public static final int show_virtual_keyboard_toggle = 0x7f09024f;

    public static final int swap_screen_sides = 0x7f090272;

    public static final int system_properties = 0x7f090274;

    public static final int system_properties_config_root = 0x7f090275;

    public static final int system_properties_title = 0x7f090276;

    public static final int title = 0x7f090296;

    public static final int toolbar = 0x7f09029a;

    public static final int tune_selected_shader = 0x7f0902a6;

    public static final int update_encoding = 0x7f0902ab;

    public static final int update_keyboard_not_pressed_button_background_color = 0x7f0902ac;

    public static final int update_keyboard_not_pressed_button_label_color = 0x7f0902ad;

    public static final int update_keyboard_outline_color = 0x7f0902ae;

    public static final int update_keyboard_pressed_button_background_color = 0x7f0902af;

    public static final int update_keyboard_pressed_button_label_color = 0x7f0902b0;

    public static final int virtual_display = 0x7f0902b9;

    public static final int virtual_key_0 = 0x7f0902ba;

    public static final int virtual_key_1 = 0x7f0902bb;

    public static final int virtual_key_2 = 0x7f0902bc;

    public static final int virtual_key_3 = 0x7f0902bd;

    public static final int virtual_key_4 = 0x7f0902be;

    public static final int virtual_key_5 = 0x7f0902bf;

    public static final int virtual_key_6 = 0x7f0902c0;

    public static final int virtual_key_7 = 0x7f0902c1;

    public static final int virtual_key_8 = 0x7f0902c2;

    public static final int virtual_key_9 = 0x7f0902c3;

    public static final int virtual_key_a = 0x7f0902c4;

    public static final int virtual_key_b = 0x7f0902c5;

    public static final int virtual_key_c = 0x7f0902c6;

    public static final int virtual_key_d = 0x7f0902c7;

    public static final int virtual_key_down = 0x7f0902c8;

    public static final int virtual_key_f = 0x7f0902c9;

    public static final int virtual_key_left = 0x7f0902ca;

    public static final int virtual_key_left_soft = 0x7f0902cb;

    public static final int virtual_key_menu = 0x7f0902cc;

    public static final int virtual_key_pound = 0x7f0902cd;

    public static final int virtual_key_right = 0x7f0902ce;

    public static final int virtual_key_right_soft = 0x7f0902cf;

    public static final int virtual_key_star = 0x7f0902d0;

    public static final int virtual_key_up = 0x7f0902d1;

    public static final int virtual_keyboard_config_group = 0x7f0902d2;

    public static final int virtual_keyboard_hide_delay = 0x7f0902d3;

    public static final int virtual_keyboard_hide_delay_hint = 0x7f0902d4;

    public static final int whole_config_root = 0x7f0902d8;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_config = 0x7f0c001c;

    public static final int activity_donations = 0x7f0c001d;

    public static final int activity_keymapper = 0x7f0c001e;

    public static final int activity_main = 0x7f0c001f;

    public static final int activity_micro = 0x7f0c0020;

    public static final int activity_profiles = 0x7f0c0021;

    public static final int activity_settings = 0x7f0c0022;

    public static final int activity_splash = 0x7f0c0023;

    public static final int dialog_change_name = 0x7f0c0036;

    public static final int dialog_installer = 0x7f0c0037;

    public static final int dialog_load_profile = 0x7f0c0038;

    public static final int dialog_save_profile = 0x7f0c0039;

    public static final int dialog_shader_tune = 0x7f0c003a;

    public static final int dialog_shader_tune_item = 0x7f0c003b;

    public static final int donation_item_bitcoin = 0x7f0c003c;

    public static final int donation_item_paypal = 0x7f0c003d;

    public static final int fragment_apps_list = 0x7f0c0044;

    public static final int fragment_donations = 0x7f0c0045;

    public static final int list_row_jar = 0x7f0c0047;

    public static final int list_row_profile = 0x7f0c0048;

    public static final int listitem_checkable = 0x7f0c0049;

    public static final int listitem_dir = 0x7f0c004a;

    public static final int soft_button_bar = 0x7f0c00a5;
  }

  public static final class menu {
    private menu() {}

    public static final int activity_profiles = 0x7f0e0000;

    public static final int config = 0x7f0e0001;

    public static final int context_main = 0x7f0e0002;

    public static final int keymapper = 0x7f0e0003;

    public static final int main = 0x7f0e0004;

    public static final int midlet_displayable = 0x7f0e0005;

    public static final int profile = 0x7f0e0007;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0f0000;

    public static final int ic_launcher_foreground = 0x7f0f0001;
  }

  public static final class string {
    private string() {}

    public static final int CANCEL_CMD = 0x7f110000;

    public static final int CLEAR_DATA_CMD = 0x7f110001;

    public static final int CONFIRMATION_REQUIRED = 0x7f110002;

    public static final int FORCE_CLOSE_CONFIRMATION = 0x7f110003;

    public static final int PREF_BACKGROUND = 0x7f110004;

    public static final int PREF_COLOR_HINT = 0x7f110005;

    public static final int PREF_FILTER = 0x7f110006;

    public static final int PREF_FONT_ANTI_ALIASING = 0x7f110007;

    public static final int PREF_FONT_LARGE = 0x7f110008;

    public static final int PREF_FONT_MEDIUM = 0x7f110009;

    public static final int PREF_FONT_OPTIONS = 0x7f11000a;

    public static final int PREF_FONT_SIZE_IN_SP = 0x7f11000b;

    public static final int PREF_FONT_SMALL = 0x7f11000c;

    public static final int PREF_FORCE_FULLSCREEN = 0x7f11000d;

    public static final int PREF_HEIGHT = 0x7f11000e;

    public static final int PREF_HW_ACCELERATION = 0x7f11000f;

    public static final int PREF_IMMEDIATE = 0x7f110010;

    public static final int PREF_KEEP_ASPECT_RATIO = 0x7f110011;

    public static final int PREF_LAYOUT = 0x7f110012;

    public static final int PREF_LIMIT_FPS = 0x7f110013;

    public static final int PREF_ORIENTATION = 0x7f110014;

    public static final int PREF_SCALE_RATIO = 0x7f110015;

    public static final int PREF_SCALE_TO_FIT = 0x7f110016;

    public static final int PREF_SCREEN_OPTIONS = 0x7f110017;

    public static final int PREF_SHADER_FILTER = 0x7f110018;

    public static final int PREF_SHOW_FPS = 0x7f110019;

    public static final int PREF_SYS_PROPS = 0x7f11001a;

    public static final int PREF_SYS_PROPS_HINT = 0x7f11001b;

    public static final int PREF_TOUCH_INPUT = 0x7f11001c;

    public static final int PREF_UNIT_MS = 0x7f11001d;

    public static final int PREF_VIRTUAL_KEYBOARD_OPTIONS = 0x7f11001e;

    public static final int PREF_VK_ALPHA = 0x7f11001f;

    public static final int PREF_VK_BACK = 0x7f110020;

    public static final int PREF_VK_FEEDBACK = 0x7f110021;

    public static final int PREF_VK_FIRE_KEY = 0x7f110022;

    public static final int PREF_VK_FORCE_OPACITY = 0x7f110023;

    public static final int PREF_VK_FORE = 0x7f110024;

    public static final int PREF_VK_HIDE_DELAY = 0x7f110025;

    public static final int PREF_VK_KEY_SIZES = 0x7f110026;

    public static final int PREF_VK_NAV_KEYS = 0x7f110027;

    public static final int PREF_VK_NUM_KEYS = 0x7f110028;

    public static final int PREF_VK_OUTLINE = 0x7f110029;

    public static final int PREF_VK_SEL_BACK = 0x7f11002a;

    public static final int PREF_VK_SEL_FORE = 0x7f11002b;

    public static final int PREF_VK_SHOW = 0x7f11002c;

    public static final int PREF_VK_SIZE_HINT = 0x7f11002d;

    public static final int PREF_VK_SOFT_KEYS = 0x7f11002e;

    public static final int PREF_VK_TYPE = 0x7f11002f;

    public static final int PREF_WIDTH = 0x7f110030;

    public static final int RESET_LAYOUT_CMD = 0x7f110031;

    public static final int RESET_SETTINGS_CMD = 0x7f110032;

    public static final int SIZE_PRESETS = 0x7f110033;

    public static final int START_CMD = 0x7f110034;

    public static final int SWAP_SIZES = 0x7f110035;

    public static final int _FONT_SEPARATOR = 0x7f110036;

    public static final int _MINUS_ONE = 0x7f110037;

    public static final int _RESOLUTION_SEPARATOR = 0x7f110038;

    public static final int about = 0x7f110054;

    public static final int about_4pda = 0x7f110055;

    public static final int about_copyright = 0x7f110056;

    public static final int about_crowdin = 0x7f110057;

    public static final int about_email = 0x7f110058;

    public static final int about_emugen_wiki = 0x7f110059;

    public static final int about_github = 0x7f11005a;

    public static final int about_message = 0x7f11005b;

    public static final int about_xda = 0x7f11005c;

    public static final int action_context_delete = 0x7f11005d;

    public static final int action_context_rename = 0x7f11005e;

    public static final int action_context_shortcut = 0x7f11005f;

    public static final int action_keyboard_ime = 0x7f110060;

    public static final int action_lock_orientation = 0x7f110061;

    public static final int action_reinstall = 0x7f110062;

    public static final int action_settings = 0x7f110063;

    public static final int add = 0x7f110064;

    public static final int add_profile_description = 0x7f110065;

    public static final int alert_map_menu = 0x7f110066;

    public static final int alert_msg_workdir_not_exists = 0x7f110067;

    public static final int alert_rewrite_profile = 0x7f110068;

    public static final int app_name = 0x7f11006a;

    public static final int author = 0x7f11006c;

    public static final int change = 0x7f110073;

    public static final int choose = 0x7f110077;

    public static final int close = 0x7f110079;

    public static final int cmd_menu = 0x7f11007a;

    public static final int converting_wait = 0x7f11007b;

    public static final int crash_dialog_message = 0x7f11007d;

    public static final int crash_dialog_title = 0x7f11007e;

    public static final int create = 0x7f11007f;

    public static final int create_apps_dir_failed = 0x7f110080;

    public static final int default_label = 0x7f110081;

    public static final int dismiss = 0x7f110082;

    public static final int donate = 0x7f110083;

    public static final int donation_paypal_item = 0x7f110084;

    public static final int edit = 0x7f110099;

    public static final int enter_name = 0x7f11009a;

    public static final int enter_new_name = 0x7f11009b;

    public static final int err_missing_app = 0x7f11009c;

    public static final int error = 0x7f11009d;

    public static final int error_disk_io = 0x7f11009f;

    public static final int error_name = 0x7f1100a1;

    public static final int error_name_exists = 0x7f1100a2;

    public static final int error_no_picker = 0x7f1100a3;

    public static final int exit = 0x7f1100a4;

    public static final int external_storage_not_mounted = 0x7f1100a7;

    public static final int help = 0x7f1100aa;

    public static final int help_message = 0x7f1100ab;

    public static final int hide_buttons = 0x7f1100ad;

    public static final int identity_filter = 0x7f1100af;

    public static final int install = 0x7f1100b0;

    public static final int install_done = 0x7f1100b1;

    public static final int install_jar_needed = 0x7f1100b2;

    public static final int install_jar_non_matched_jad = 0x7f1100b3;

    public static final int invalid_resolution_not_saved = 0x7f1100b4;

    public static final int layout_edit_finish = 0x7f1100b6;

    public static final int layout_edit_finished = 0x7f1100b7;

    public static final int layout_edit_mode = 0x7f1100b8;

    public static final int layout_scale_mode = 0x7f1100b9;

    public static final int layout_switch = 0x7f1100ba;

    public static final int licenses = 0x7f1100bb;

    public static final int load_profile = 0x7f1100bc;

    public static final int loading_info = 0x7f1100bd;

    public static final int log_saved = 0x7f1100be;

    public static final int mapping_dialog_key_not_specified = 0x7f1100ce;

    public static final int mapping_dialog_message = 0x7f1100cf;

    public static final int mapping_dialog_title = 0x7f1100d0;

    public static final int message_clear_data = 0x7f1100e7;

    public static final int message_delete = 0x7f1100e8;

    public static final int midlet_name = 0x7f1100e9;

    public static final int midlet_size = 0x7f1100ea;

    public static final int midlet_source = 0x7f1100eb;

    public static final int midlet_vendor = 0x7f1100ec;

    public static final int midlet_version = 0x7f1100ed;

    public static final int more = 0x7f1100ee;

    public static final int navigation_drawer_close = 0x7f11012d;

    public static final int navigation_drawer_open = 0x7f11012e;

    public static final int no_data_for_display = 0x7f11013a;

    public static final int not_saved_exists = 0x7f11013b;

    public static final int opt_save_screen_params = 0x7f11013d;

    public static final int parallel_screen_redrawing = 0x7f11013e;

    public static final int permission_request_failed = 0x7f110144;

    public static final int pref_app_sort_date = 0x7f110145;

    public static final int pref_app_sort_name = 0x7f110146;

    public static final int pref_app_sort_title = 0x7f110147;

    public static final int pref_app_sort_vendor = 0x7f110148;

    public static final int pref_button_shape_oval = 0x7f110149;

    public static final int pref_button_shape_rect = 0x7f11014a;

    public static final int pref_button_shape_round = 0x7f11014b;

    public static final int pref_button_shape_title = 0x7f11014c;

    public static final int pref_category_experimental = 0x7f11014d;

    public static final int pref_default_settings = 0x7f11014e;

    public static final int pref_emulator_dir = 0x7f11014f;

    public static final int pref_enable_actionbar_summary = 0x7f110150;

    public static final int pref_enable_actionbar_title = 0x7f110151;

    public static final int pref_enable_statusbar_title = 0x7f110152;

    public static final int pref_encoding_title = 0x7f110153;

    public static final int pref_graphics_hw_gles = 0x7f110154;

    public static final int pref_graphics_hw_surface = 0x7f110155;

    public static final int pref_graphics_hw_view = 0x7f110156;

    public static final int pref_graphics_mode_title = 0x7f110157;

    public static final int pref_graphics_software = 0x7f110158;

    public static final int pref_input_devices_title = 0x7f110159;

    public static final int pref_map_keys = 0x7f11015a;

    public static final int pref_mascot_summary = 0x7f11015b;

    public static final int pref_mascot_title = 0x7f11015c;

    public static final int pref_orientation_auto = 0x7f11015d;

    public static final int pref_orientation_default = 0x7f11015e;

    public static final int pref_orientation_land = 0x7f11015f;

    public static final int pref_orientation_port = 0x7f110160;

    public static final int pref_requires_restart_summary = 0x7f110161;

    public static final int pref_screen_gravity = 0x7f110162;

    public static final int pref_screen_gravity_bottom = 0x7f110163;

    public static final int pref_screen_gravity_center = 0x7f110164;

    public static final int pref_screen_gravity_left = 0x7f110165;

    public static final int pref_screen_gravity_right = 0x7f110166;

    public static final int pref_screen_gravity_top = 0x7f110167;

    public static final int pref_screen_scale_type = 0x7f110168;

    public static final int pref_screen_scale_type_fill = 0x7f110169;

    public static final int pref_screen_scale_type_fit = 0x7f11016a;

    public static final int pref_screen_scale_type_none = 0x7f11016b;

    public static final int pref_screenshot_summary = 0x7f11016c;

    public static final int pref_screenshot_title = 0x7f11016d;

    public static final int pref_theme_auto_battery = 0x7f11016e;

    public static final int pref_theme_auto_time = 0x7f11016f;

    public static final int pref_theme_default = 0x7f110170;

    public static final int pref_theme_light = 0x7f110171;

    public static final int pref_theme_night = 0x7f110172;

    public static final int pref_theme_system = 0x7f110173;

    public static final int pref_theme_title = 0x7f110174;

    public static final int pref_vibration_title = 0x7f110175;

    public static final int pref_vk_hide_hint = 0x7f110176;

    public static final int pref_vk_save_alert = 0x7f110177;

    public static final int pref_vk_type_arrows = 0x7f110178;

    public static final int pref_vk_type_arrows_numbers = 0x7f110179;

    public static final int pref_vk_type_custom = 0x7f11017a;

    public static final int pref_vk_type_numbers = 0x7f11017b;

    public static final int pref_vk_type_numbers_arrows = 0x7f11017c;

    public static final int pref_vk_type_phone = 0x7f11017d;

    public static final int pref_vk_type_phone_arrows = 0x7f11017e;

    public static final int pref_wakelock_title = 0x7f11017f;

    public static final int profiles = 0x7f110181;

    public static final int reinstall = 0x7f110182;

    public static final int reinstall_newest = 0x7f110183;

    public static final int reinstall_older = 0x7f110184;

    public static final int report_crash = 0x7f110185;

    public static final int reset = 0x7f110186;

    public static final int reset_mapping = 0x7f110187;

    public static final int retry = 0x7f110188;

    public static final int save = 0x7f110189;

    public static final int save_log = 0x7f11018a;

    public static final int save_profile = 0x7f11018b;

    public static final int saved = 0x7f11018c;

    public static final int scoped_storage_warning = 0x7f11018d;

    public static final int screenshot_saved = 0x7f11018e;

    public static final int search = 0x7f11018f;

    public static final int select_dialog_title = 0x7f110194;

    public static final int set_as_default = 0x7f110195;

    public static final int set_default_profile_description = 0x7f110196;

    public static final int shader_setting = 0x7f110197;

    public static final int shader_tuning = 0x7f110198;

    public static final int show = 0x7f110199;

    public static final int take_screenshot = 0x7f11019e;

    public static final int unlimited = 0x7f11019f;

    public static final int version = 0x7f1101a2;

    public static final int virtual_key_0 = 0x7f1101a3;

    public static final int virtual_key_1 = 0x7f1101a4;

    public static final int virtual_key_2 = 0x7f1101a5;

    public static final int virtual_key_3 = 0x7f1101a6;

    public static final int virtual_key_4 = 0x7f1101a7;

    public static final int virtual_key_5 = 0x7f1101a8;

    public static final int virtual_key_6 = 0x7f1101a9;

    public static final int virtual_key_7 = 0x7f1101aa;

    public static final int virtual_key_8 = 0x7f1101ab;

    public static final int virtual_key_9 = 0x7f1101ac;

    public static final int virtual_key_a = 0x7f1101ad;

    public static final int virtual_key_b = 0x7f1101ae;

    public static final int virtual_key_c = 0x7f1101af;

    public static final int virtual_key_d = 0x7f1101b0;

    public static final int virtual_key_down = 0x7f1101b1;

    public static final int virtual_key_f = 0x7f1101b2;

    public static final int virtual_key_left = 0x7f1101b3;

    public static final int virtual_key_left_soft = 0x7f1101b4;

    public static final int virtual_key_menu = 0x7f1101b5;

    public static final int virtual_key_pound = 0x7f1101b6;

    public static final int virtual_key_right = 0x7f1101b7;

    public static final int virtual_key_right_soft = 0x7f1101b8;

    public static final int virtual_key_star = 0x7f1101b9;

    public static final int virtual_key_up = 0x7f1101ba;

    public static final int warn_install_from_net = 0x7f1101bb;

    public static final int warning = 0x7f1101bc;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f120009;

    public static final int AppTheme_NoActionBar = 0x7f12000a;

    public static final int ButtonStyle = 0x7f12011c;

    public static final int ConfigTitleTextStyle = 0x7f120120;

    public static final int EditTextStyle = 0x7f120121;

    public static final int FilePickerAlertDialogTheme = 0x7f120122;

    public static final int FilePickerTheme = 0x7f120123;

    public static final int ImageButtonStyle = 0x7f120124;

    public static final int PopupMenuTextAppearanceHeader = 0x7f120149;

    public static final int PopupMenuTextAppearanceLarge = 0x7f12014a;

    public static final int PopupMenuTextAppearanceSmall = 0x7f12014b;

    public static final int SwitchStyle = 0x7f1201b7;

    public static final int TextViewVendor = 0x7f120235;

    public static final int Widget_AppTheme_OverflowMenu = 0x7f120354;
  }

  public static final class xml {
    private xml() {}

    public static final int preferences = 0x7f140001;
  }
}
