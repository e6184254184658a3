/*
 * Integer resource ids grouped by kind: a view id, strings, dialog styles and a layout. The
 * uploader and countdown code pass them to findViewById, getString, setText, the Dialog
 * constructor and inflate.
 */
package com.solnorix.admin.commons;

@SuppressWarnings("unused")
public final class CommonsResources {
  public static final class CommonsIdResources {

    public static final int message;

    static {
      // message is assigned in a static block, so it is not a compile-time constant, and callers
      // read it at run time instead of inlining it.
      message = 2131427413;
    }
  }

  public static final class CommonsStringResources {
    public static final int app_name = 2131558416;

    public static final int ac_file_uploading;

    public static final int ac_format_count_down;

    public static final int ac_reget_auth_code;

    static {
      ac_file_uploading = 2131558404;
      ac_format_count_down = 2131558405;
      ac_reget_auth_code = 2131558406;
    }
  }

  public static final class CommonsStyleResources {
    public static final int AppBaseTheme = 2131165184;
    public static final int CustomProgressBarStyleLarge = 2131165201;
    public static final int progress_dialog;

    static {
      progress_dialog = 2131165228;
    }
  }

  public static final class CommonsLayoutResources {
    public static final int custom_progress_dialog;

    static {
      custom_progress_dialog = 2130968592;
    }
  }
}
