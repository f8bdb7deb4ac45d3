package com.fenlarix.connect;

public final class R {

  private R() { }

  public static final class bool {
    private bool() { }
    public static int com_braze_firebase_cloud_messaging_registration_enabled = 2131034115;
    public static int com_braze_handle_push_deep_links_automatically = 2131034116;
  }

  public static final class color {
    private color() { }
    public static int text_main = 2131100780;
  }

  public static final class drawable {
    private drawable() { }
    public static int basic_ui_dialog_download_progress_bg = 2131230897;
    public static int bg_solid_round_color_surface_radius_def = 2131231017;
    public static int launch_background = 2131231246;
  }

  public static final class integer {
    private integer() { }
    public static int com_braze_default_notification_accent_color = 2131427334;
  }

  public static final class layout {
    private layout() { }
    public static int activity_ali_pay = 2131558429;
  }

  public static final class mipmap {
    private mipmap() { }
    public static int ic_close = 2131755028;
    public static int ic_launcher = 2131755070;
    public static int ic_launcher_round = 2131755071;
  }

  public static final class string {
    private string() { }
    public static int app_name = 2131951719;
    public static int com_braze_api_key = 2131951847;
    public static int com_braze_custom_endpoint = 2131951848;
    public static int com_braze_firebase_cloud_messaging_sender_id = 2131951852;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951846;
    public static int default_notification_channel_id = 2131951896;
    public static int default_web_client_id = 2131951898;
    public static int firebase_database_url = 2131952021;
    public static int game_view_content_description = 2131952031;
    public static int gcm_defaultSenderId = 2131952032;
    public static int google_api_key = 2131952036;
    public static int google_app_id = 2131952037;
    public static int google_crash_reporting_api_key = 2131952038;
    public static int google_storage_bucket = 2131952039;
    public static int project_id = 2131952347;
  }

  public static final class style {
    private style() { }
    public static int LaunchTheme = 2132017660;
    public static int NormalTheme = 2132017682;
  }

  public static final class xml {
    private xml() { }
    public static int file_paths = 2132148225;
    public static int file_paths_public = 2132148226;
    public static int la_network_security_config = 2132148232;
  }
}
