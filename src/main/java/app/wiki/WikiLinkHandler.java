/*
 * Link callbacks for the wiki page's web view. A page-finished event goes to finishLoading. A link
 * click turns the URL into a page title.
 */
package app.wiki;

import app.ads.App;
import app.ads.PlatformType;
import ui.listeners.ClueView;
import ui.listeners.WordAction;

class WikiLinkHandler extends WordAction {
  WikiPage page;

  WikiLinkHandler(WikiPage page) {
    this.page = page;
  }

  @Override
  public void onSelect(ClueView clue, String event) {
    page.finishLoading(event);
  }

  @Override
  public boolean consumeSelect(ClueView clueView, String url) {
    // On mobile, links outside the known sites are left to the web view
    if((App.platform.getPlatformType() == PlatformType.IOS || App.platform.getPlatformType() == PlatformType.ANDROID) &&
                    !(url.contains("wikipedia") || url.contains("wiktionary") || url.contains("havos") || url.contains("play.google") || url.contains("apple.com"))){
      return true;
    }

    int index = url.lastIndexOf('/');
    if(index >= 0) {
      url = url.substring(index + 1);
    }

    index = url.lastIndexOf('#');
    if(index >= 0) {
      url = url.substring(0, index);
    }

    url = App.platform.translate(url);

    page.setTitle(url);
    page.finishLoading(null);

    return false;
  }

}
