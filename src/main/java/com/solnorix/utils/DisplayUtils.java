/*
 * Screen-size helpers that cache the first DisplayMetrics they see and derive grid item widths and
 * pixel sizes from it.
 */
package com.solnorix.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

  private static DisplayMetrics metrics = null;

  public static int getItemWidthWithPadding(Context context) {
    return getItemWidth(context) + dpToPx(context, 4);
  }

  public static int getItemWidth(Context context) {
    // A quarter of the screen width minus 2dp; for example, width 1080 at density 3 gives 270 - 6
    // = 264, and the padded variant adds 12 for 276.
    return getScreenWidth(context) / 4 - dpToPx(context, 2);
  }

  public static float getDensity(Context context) {
    // After the first call the cached metrics are reused and the context argument is ignored,
    // unless setMetrics replaces them.
    if (metrics == null) {
      setMetrics(context.getResources().getDisplayMetrics());
    }
    return metrics.density;
  }

  public static int getScreenHeight(Context context) {
    if (metrics == null) {
      setMetrics(context.getResources().getDisplayMetrics());
    }
    return metrics.heightPixels;
  }

  public static int getScreenWidth(Context context) {
    if (metrics == null) {
      setMetrics(context.getResources().getDisplayMetrics());
    }
    return metrics.widthPixels;
  }

  public static void setMetrics(DisplayMetrics metrics) {
    DisplayUtils.metrics = metrics;
  }

  public static int dpToPx(Context context, float dp) {
    return (int) (getDensity(context) * dp + 0.5f);
  }

  public static String getCacheDirPath(Context context) {
    return context.getCacheDir().getAbsolutePath();
  }

}
