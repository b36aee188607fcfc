/*
 * Holds a day/month/year stamp both as a packed int code and as a zero-padded display string.
 * Either today's date or a code is unpacked into three fields. buildStamp orders them month-first
 * when the platform country is US and day-first otherwise, always joined with '/'.
 */
package app.packs;

import app.ads.App;
import java.util.Date;

public class DateStamp {

  String stamp;
  int code;

  public int getCode() {
    return code;
  }

  public DateStamp() {
    Date d = new Date();
    buildStamp(d.getDate(),d.getMonth() + 1, d.getYear() - 100);
    // Packs the year offset from 2000, the month and the day into bits 16, 8 and 0, so fields 7, 3
    // and 5 give 0x070305.
    code = ((d.getYear() - 100) <<16) | ((d.getMonth() + 1) << 8) | d.getDate();
  }

  /**
   * Unpacks the layout built by the no-argument constructor; any bits above 23 are dropped.
   */
  public DateStamp(int v) {
    code = v;
    int day = v &255;
    int m = (v&0xff00) >>8;
    int y = (v&0xff0000) >> 16;
    buildStamp(day, m, y);
  }


  private void appendPart(StringBuffer sb, int n, boolean addDelim) {
    if (n < 10) {
      sb.append('0');
    }
    sb.append(n);
    if (addDelim) sb.append('/');
  }

  private void buildStamp(int day, int mo, int y) {
    String cc = App.platform.getCountryCode();
    StringBuffer sb = new StringBuffer();
    if (cc.equals("US")) {
      appendPart(sb,mo,true);
      appendPart(sb,day,true);
    } else {
      appendPart(sb,day,true);
      appendPart(sb,mo,true);
    }
    appendPart(sb,y,false);

    stamp = sb.toString();
  }

  @Override
  public String toString() {
    return stamp;
  }
}
