package com.ralvavik.aowd;

public final class R 
{
  private R() {}

  public static final class drawable 
  {
    private drawable() {}

    public static int close            = 2131165271;
    public static int default_landscape = 2131165314;
    public static int icon             = 2131165320;
    public static int jyyd_item_selector   = 2131165321;
    public static int jyyd_language_bg     = 2131165322;
    public static int jyyd_paimingtiao     = 2131165323;
    public static int jyyd_qmlz_btn_red    = 2131165324;
    public static int jyyd_qmlz_btn_red_press = 2131165325;
    public static int notification         = 2131165335;
    public static int notification_large   = 2131165344;
    public static int notify_panel_notification_icon_bg = 2131165348;
  }

  public static final class id 
  {
    private id() {}

    public static int appIcon              = 2131230785;
    public static int description          = 2131230829;
    public static int language_gridview    = 2131230854;
    public static int language_header      = 2131230855;
    public static int notificationLayout   = 2131230872;
    public static int progress_bar         = 2131230882;
    public static int progress_bar_frame   = 2131230883;
    public static int progress_text        = 2131230886;
    public static int time_remaining       = 2131231070;
    public static int title                = 2131231071;
  }

  public static final class integer 
  {
    private integer() {}

    public static int com_vk_sdk_AppId     = 2131296259;
  }

  public static final class layout 
  {
    private layout() {}

    public static int language_layout      = 2131427364;
    public static int status_bar_ongoing_event_progress_bar = 2131427431;
  }

  public static final class string 
  {
    private string() {}

    public static int SNAIL_GAME_NAME      = 2131558400;
    public static int android_net_connect_error = 2131558429;
    public static int android_net_connect_time_out_error = 2131558430;
    public static int android_net_error    = 2131558431;
    public static int android_net_ok       = 2131558432;
    public static int android_net_out_of_memory = 2131558433;
    public static int android_net_response_error = 2131558434;
    public static int app_name             = 2131558437;
    public static int confirm_message      = 2131558479;
    public static int default_web_client_id = 2131558480;
    public static int facebook_app_id      = 2131558481;
    public static int facebook_client_token = 2131558482;
    public static int fb_login_protocol_scheme = 2131558483;
    public static int firebase_database_url = 2131558484;
    public static int gcm_defaultSenderId  = 2131558485;
    public static int google_api_key       = 2131558486;
    public static int google_app_id        = 2131558487;
    public static int google_crash_reporting_api_key = 2131558488;
    public static int google_game_id       = 2131558489;
    public static int google_public_key    = 2131558490;
    public static int google_storage_bucket = 2131558491;
    public static int kilobytes_per_second = 2131558492;
    public static int notification_download_complete = 2131558494;
    public static int notification_download_failed = 2131558495;
    public static int notification_download_title = 2131558496;
    public static int project_id           = 2131558497;
    public static int prompt_message       = 2131558498;
    public static int server_client_id     = 2131558500;
    public static int cyrorel_config_register_protocol = 2131558898;
    public static int cyrorel_config_register_protocol2 = 2131558899;
    public static int cyrorel_config_service = 2131558900;
    public static int cyrorel_float_url1 = 2131558928;
    public static int cyrorel_float_url2 = 2131558929;
    public static int cyrorel_official_host_business = 2131558972;
    public static int cyrorel_sandbox_host_abroad = 2131559036;
    public static int cyrorel_sandbox_host_abroad_web = 2131559037;
    public static int state_completed      = 2131559048;
    public static int state_connecting     = 2131559049;
    public static int state_downloading    = 2131559050;
    public static int state_failed         = 2131559051;
    public static int state_failed_cancelled = 2131559052;
    public static int state_failed_fetching_url = 2131559053;
    public static int state_failed_sdcard_full = 2131559054;
    public static int state_failed_unlicensed = 2131559055;
    public static int state_fetching_url   = 2131559056;
    public static int state_idle           = 2131559057;
    public static int state_paused_by_request = 2131559058;
    public static int state_paused_network_setup_failure = 2131559059;
    public static int state_paused_network_unavailable = 2131559060;
    public static int state_paused_roaming = 2131559061;
    public static int state_paused_sdcard_unavailable = 2131559062;
    public static int state_paused_wifi_disabled = 2131559063;
    public static int state_paused_wifi_unavailable = 2131559064;
    public static int state_unknown        = 2131559065;
    public static int time_remaining       = 2131559067;
    public static int time_remaining_notification = 2131559068;
    public static int vk_app_id            = 2131559069;
  }

  public static final class style 
  {
    private style() {}

    public static int AppBaseTheme         = 2131623941;
    public static int AppTheme             = 2131623942;
    public static int ButtonBackground     = 2131624100;
    public static int MyAppTheme           = 2131624118;
    public static int MyAppThemeNoFull     = 2131624119;
    public static int NotificationText     = 2131624120;
    public static int NotificationTextShadow = 2131624121;
    public static int NotificationTitle    = 2131624122;
    public static int SnailPermissionAlertDialogStyle = 2131624150;
    public static int Theme_AppCompat_Translucent_SnailObbTheme = 2131624234;
    public static int yyd_CustomDialog     = 2131624332;
  }

  public static final class xml 
  {
    private xml() {}

    public static int http_config          = 2131755010;
    public static int snail_upgrade_paths  = 2131755012;
  }
}
