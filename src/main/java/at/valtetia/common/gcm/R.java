package at.valtetia.common.gcm;

public final class R {
  public static final class string {
    public static final int app_name=0x7f070145;
    public static final int already_registered=0x7f070143;
    public static final int options_exit=0x7f07017e;
    public static final int error_config=0x7f070173;
    public static final int options_clear=0x7f07017d;
    public static final int gcm_recoverable_error=0x7f070178;
    public static final int options_unregister=0x7f070180;
    public static final int server_register_error=0x7f070188;
    public static final int options_register=0x7f07017f;
    public static final int gcm_unregistered=0x7f07017a;
    public static final int gcm_error=0x7f070176;
    public static final int gcm_registered=0x7f070179;
    public static final int gcm_deleted=0x7f070175;
    public static final int gcm_message=0x7f070177;
    public static final int server_registered=0x7f070189;
    public static final int server_registering=0x7f07018a;
    public static final int server_unregistered=0x7f07018c;
    public static final int server_unregister_error=0x7f07018b;
  }
  public static final class drawable {
    public static final int ic_menu_play=0x7f020146;
    public static final int ic_launcher_play_store=0x7f020126;
  }
}
