/*
 * Formats millisecond timestamps and second counts as display strings using the deprecated
 * java.util.Date field getters, which read the default time zone. Dates are day, month and a
 * two-digit year, with the order and delimiter chosen from GameCatalog settings at call time.
 * Times are zero-padded as hh:mm:ss. formatDuration writes into one shared static builder, while
 * the date methods use a fresh builder on each call.
 */
package app.packs;

import app.crossword.market.GameCatalog;
import java.util.Date;

public abstract class DateFormat {

  private static StringBuilder builder = new StringBuilder();

  /**
   * Each field below 10 gets a leading zero, so 7 hours, 5 minutes and 9 seconds become 07:05:09.
   */
  private static void appendTime(Date d, StringBuilder sb) {
    int h = d.getHours();
    if (h < 10) {
      sb.append('0');
    }
    sb.append(h);
    sb.append(':');
    h = d.getMinutes();
    if (h < 10) {
      sb.append('0');
    }
    sb.append(h);
    sb.append(':');
    h = d.getSeconds();
    if (h < 10) {
      sb.append('0');
    }
    sb.append(h);
  }

  private static void appendDate(Date d, StringBuilder sb) {
    // A German app title selects '.' as the delimiter, and every other title uses '/'.
    boolean g = GameCatalog.appTitle.equals("de");

    int dd;
    int m;
    char delim = g ? '.' : '/';
    // Only an English title with retryCount equal to 1 puts the month first. All other cases put
    // the day first.
    if (GameCatalog.appTitle.equals("en") && GameCatalog.retryCount == 1) {
      dd = d.getMonth() + 1;
      m = d.getDate();
    } else {
      dd =  d.getDate();
      m = d.getMonth() + 1;
    }
    if (dd < 10) {
      sb.append('0');
    }
    sb.append(dd);
    sb.append(delim);
    if (m < 10) {
      sb.append('0');
    }
    sb.append(m);
    sb.append(delim);
    // getYear counts from 1900, so subtracting 100 leaves years since 2000, padded to two digits.
    int y = d.getYear() - 100;
    if (y < 10) {
      sb.append('0');
    }
    sb.append(y);
  }

  public static String formatDateTime(long dd) {
    Date d = new Date(dd);
    StringBuilder sb = new StringBuilder();
    appendDate(d, sb);
    sb.append(' ');
    appendTime(d, sb);
    return sb.toString();
  }

  public static String formatDate(long dd) {
    Date d = new Date(dd);
    StringBuilder sb = new StringBuilder();
    appendDate(d, sb);
    return sb.toString();
  }

  /**
   * Splits seconds into whole minutes and the remaining seconds: 125 gives 2 and 5, shown as "
   * 2:05" with padding or "2:05" without. Minutes are not capped, so 3600 gives 60:00, and padding
   * adds one space only below 10 minutes.
   */
  public static String formatDuration(int delta, boolean addPadding) {
    builder.setLength(0);
    int seconds = delta % 60;
    int periods = delta / 60;
    if (addPadding) {
      builder.append(periods < 10 ? " " : "");
    }
    builder.append(periods);
    builder.append(seconds < 10 ? ":0" : ":");
    builder.append(seconds);
    return builder.toString();
  }

}
