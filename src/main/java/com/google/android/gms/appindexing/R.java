package com.google.android.gms.appindexing;

public final class R
{
  public static final class styleable
  {
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] AdsAttrs = { 2130771999, 2130772000, 2130772001 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] LoadingImageView = { 2130772035, 2130772036, 2130772037 };
  }

  public static final class style
  {
    public static final int Theme_IAPTheme = 2131493139;
  }

  public static final class string
  {
    public static final int accept = 2131427347;
    public static final int auth_google_play_services_client_facebook_display_name = 2131427350;
    public static final int auth_google_play_services_client_google_display_name = 2131427351;
    public static final int common_android_wear_notification_needs_update_text = 2131427373;
    public static final int common_android_wear_update_text = 2131427374;
    public static final int common_android_wear_update_title = 2131427375;
    public static final int common_google_play_services_api_unavailable_text = 2131427376;
    public static final int common_google_play_services_enable_button = 2131427377;
    public static final int common_google_play_services_enable_text = 2131427378;
    public static final int common_google_play_services_enable_title = 2131427379;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131427380;
    public static final int common_google_play_services_install_button = 2131427381;
    public static final int common_google_play_services_install_text_phone = 2131427382;
    public static final int common_google_play_services_install_text_tablet = 2131427383;
    public static final int common_google_play_services_install_title = 2131427384;
    public static final int common_google_play_services_invalid_account_text = 2131427385;
    public static final int common_google_play_services_invalid_account_title = 2131427386;
    public static final int common_google_play_services_needs_enabling_title = 2131427387;
    public static final int common_google_play_services_network_error_text = 2131427388;
    public static final int common_google_play_services_network_error_title = 2131427389;
    public static final int common_google_play_services_notification_needs_update_title = 2131427390;
    public static final int common_google_play_services_notification_ticker = 2131427391;
    public static final int common_google_play_services_sign_in_failed_text = 2131427392;
    public static final int common_google_play_services_sign_in_failed_title = 2131427393;
    public static final int common_google_play_services_unknown_issue = 2131427394;
    public static final int common_google_play_services_unsupported_text = 2131427395;
    public static final int common_google_play_services_unsupported_title = 2131427396;
    public static final int common_google_play_services_update_button = 2131427397;
    public static final int common_google_play_services_update_text = 2131427398;
    public static final int common_google_play_services_update_title = 2131427399;
    public static final int common_google_play_services_updating_text = 2131427400;
    public static final int common_google_play_services_updating_title = 2131427401;
    public static final int common_open_on_phone = 2131427402;
    public static final int create_calendar_message = 2131427404;
    public static final int create_calendar_title = 2131427405;
    public static final int decline = 2131427406;
    public static final int store_picture_message = 2131427464;
    public static final int store_picture_title = 2131427465;
  }

  public static final class raw {
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131361796;
  }

  public static final class id
  {
    public static final int adjust_height = 2131296284;
    public static final int adjust_width = 2131296285;
    public static final int none = 2131296271;
    public static final int normal = 2131296267;
    public static final int standard = 2131296297;
    public static final int wrap_content = 2131296291;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837591;
    public static final int common_ic_googleplayservices = 2130837592;
  }

  public static final class color {
  }

  public static final class attr
  {
    public static final int adSize = 2130771999;
    public static final int adSizes = 2130772000;
    public static final int adUnitId = 2130772001;
    public static final int circleCrop = 2130772037;
    public static final int imageAspectRatio = 2130772036;
    public static final int imageAspectRatioAdjust = 2130772035;
  }
}
