package app.storage;

public abstract class ServerUrls {
  private static final String[] urls = new String[]{
      // endpoint selection
      "http://apps.wordworks.example",
      "http://puzzlehouse.example",
      "http://wordworks.example",

      "http://apps.wordworks.example",
      "http://puzzlehouse.example",
      "http://wordworks.example",

      "http://apps.wordworks.example",
      "http://puzzlehouse.example",
      "http://wordworks.example"
  };

  /**
   * An index of getServerCount or more yields null, while a negative index throws. The nine
   * entries cycle through three hosts.
   */
  public static String getServerUrl(int index) {
    // the setting download.site points every address elsewhere, e.g. at a stand-in on this machine
    return index < urls.length ? System.getProperty("download.site", urls[index]) : null;
  }

  public static int getServerCount() {
    return urls.length;
  }
}
