package com.pelnenor.rxmagneto;

public final class R {
  private R() {}
  
  public static final class string {
    public static final int app_name = 2131755036;
    
    public static final int message_app_changelog_failed = 2131755091;
    
    public static final int message_app_not_installed = 2131755092;
    
    public static final int message_app_rating_count_failed = 2131755093;
    
    public static final int message_app_rating_failed = 2131755094;
    
    public static final int message_app_version_varies = 2131755095;
    
    public static final int message_content_rating_failed = 2131755096;
    
    public static final int message_downloads_failed = 2131755097;
    
    public static final int message_internet_not_available = 2131755098;
    
    public static final int message_os_requirement_failed = 2131755099;
    
    public static final int message_package_update_failed = 2131755100;
    
    public static final int message_package_url_malformed = 2131755101;
    
    public static final int message_package_version_failed = 2131755102;
    
    public static final int message_published_date_failed = 2131755103;
    
    public static final int message_url_failed = 2131755104;
    
    public static final int message_verified_url_failed = 2131755105;
    
    private string() {}
  }
}
