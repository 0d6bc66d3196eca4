package au.dorderix.mobile.ane;

public final class R
{
  private R() {}

  public static final class drawable
  {
    public static final int location_bubble = 2131165373;
    public static final int store_map_arrow = 2131165391;

    private drawable() {}
  }

  public static final class id
  {
    public static final int arrow = 2131230814;
    public static final int map_view_wrapper = 2131230977;
    public static final int snippet = 2131231053;
    public static final int title = 2131231098;

    private id() {}
  }

  public static final class layout
  {
    public static final int store_info_window = 2131427397;

    private layout() {}
  }

  public static final class string
  {
    public static final int default_web_client_id = 2131624047;
    public static final int firebase_database_url = 2131624056;
    public static final int gcm_defaultSenderId = 2131624058;
    public static final int google_api_key = 2131624059;
    public static final int google_app_id = 2131624060;
    public static final int google_crash_reporting_api_key = 2131624061;
    public static final int google_storage_bucket = 2131624062;
    public static final int project_id = 2131624068;

    private string() {}
  }
}
