/*
 * Base screen with a side menu of settings, language, country, account, online menu and supporter
 * entries, opened from a menu button placed by buildMenu. Opening the menu refreshes the flags and
 * account entry first, which needs a session given through setSession beforehand. parent2 holds
 * the screen to return to; the back key goes there, and the menu key jumps to the default view.
 */
package app.game.view;

import app.ui.KeyAction;
import app.ui.Align;

import app.ui2.ImageWidget;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.TextLabel;

import app.ads.App;
import app.ads.LanguageIds;

import app.about.OptionListView;
import app.about.AboutScreen;
import app.about.SupporterDialog;

import app.crossword.market.LanguageManager;

import app.dialog.PanelLayout;

import app.pager.LayoutPanel;

import app.render.FlagHelper;

import app.packs.PlaySession;

import util.StringUtil;

import crossword.io.GameSettings;

public abstract class SettingsMenuScreen extends BaseScreen
{
  public class ShopAction implements ClickListener
  {
    public void onClick(ClickableWidget w) {
      ScreenHolder.screens.popdownCurrentPopup();
      // Opens the settings screen owned by the main screen's content view, with this screen as its
      // parent.
      ScreenHolder.screens.switchView(ScreenHolder.screens.getContentView().getOrCreateSettings(SettingsMenuScreen.this));
    }
  }

  public class LoginAction implements ClickListener
  {
    public void onClick(ClickableWidget w) {
      ((BaseGameView) ScreenHolder.screens.getContentView()).getOrCreateSettings(SettingsMenuScreen.this);
      // Settings are created just before the language list opens, so the list has a settings
      // screen to mark as changed.
      OptionListView.showSettingsList(LanguageManager.localeSetting, SettingsMenuScreen.this);
    }
  }

  public class FlagAction implements ClickListener
  {
    public void onClick(ClickableWidget w) {
      OptionListView.showSettingsList(LanguageManager.countryCodeSetting, SettingsMenuScreen.this);
    }
  }

  public class AccountAction implements ClickListener
  {
    public void onClick(ClickableWidget w) {
      ScreenHolder.screens.popdownCurrentPopup();
      PlaySession.getInstance().bind(SettingsMenuScreen.this);
    }
  }

  public class HelpAction2 implements ClickListener
  {
    public void onClick(ClickableWidget w)
    {
      ScreenHolder.screens.popdownCurrentPopup();
      SupporterDialog.show(SettingsMenuScreen.this);
    }
  }

  public class OnlineMenuAction implements ClickListener
  {
    public void onClick(ClickableWidget w)
    {
      ScreenHolder.screens.popdownCurrentPopup();
      // The online menu is created and given its layers once, then reused.
      if (onlineMenu == null) {
        onlineMenu = new AboutScreen("BrightleafMenu", SettingsMenuScreen.this);
        onlineMenu.createLayers();
      }
      ScreenHolder.screens.switchView(onlineMenu);
    } 
  }


  private ImageWidget settingsButton;
  protected PanelLayout menuList;
  /**
   * Must be set through setSession before the menu opens, because refreshAccountStatus reads it
   * without a check.
   */
  private GameSettings userSession;
  protected TextLabel accountEntry;
  private AboutScreen onlineMenu;

  /**
   * Screen to return to; when null, handleKey handles no keys.
   */
  protected BaseScreen parent2;

  public SettingsMenuScreen(String title, BaseScreen parent)
  {
    super(title);
    parent2 = parent;
  }

  public void buildMenu(LayoutPanel layout, int buttonWidth)
  {
    int localeId = LanguageIds.LANGUAGE;
    // Parallel arrays of six entries: index 1 shows the locale flag, 2 the country flag, 3 the
    // account and 4 the online menu, matching the indexes used below.
    int labels[] = { LanguageIds.SETTINGS, localeId, localeId, LanguageIds.ACCOUNT, localeId, LanguageIds.supporter } ;
    String icons[] = {
        "base/settings.png", "flag/GB.png", "flag/GB.png",
        "shop/user.png", "base/havos.png", "supporter/handshake.png"
    };
    ClickListener actions[] = { new ShopAction(), new LoginAction(), new FlagAction(), new AccountAction(), new OnlineMenuAction(), new HelpAction2() };

    menuList = new PanelLayout(this, labels, icons, actions);
    settingsButton = new ImageWidget(this, "base/menu3D.png");
    
    settingsButton.setListener(new ClickListener()
    {
      public void onClick(ClickableWidget w) {
        // The flags and account state are refreshed on every opening, before the popup shows.
        refreshAccountStatus();
        ScreenHolder.screens.showSidePopup(menuList);
      }
    });
    // buttonWidth becomes the button's size in the caller's layout.
    layout.addChild(settingsButton, buttonWidth, 2);

    accountEntry = menuList.getItems()[3];
    // The fifth entry's label is replaced with a fixed name instead of its language id.
    menuList.getItems()[4].setText("Brightleaf");
    menuList.setAnchor(settingsButton, 0, 3);
    menuList.setAnchorSide(Align.BOTTOM);
  }

  protected void goBack2()
  {
    if (parent2 != null) {
      ScreenHolder.screens.switchView(parent2);
    }
  }

  public void refreshAccountStatus()
  {
    FlagHelper.showLocaleFlag(menuList.getItems()[1]);
    FlagHelper.showFlag(menuList.getItems()[2]);
    
    
    // A disabled remote account always shows its entry with the disconnected text and icon.
    if (userSession.isRemoteAccountDisabled()) {
      accountEntry.setVisible2(true);
      accountEntry.setResId(LanguageIds.accountDisconnected);
      accountEntry.setCaption("shop/user_disconnected.png");
    } else {
      PlaySession info = PlaySession.getInstance();
      String uid = info.getProgress().userName;
      
      // Otherwise the entry shows only when online with a known user name, labelled with the
      // decoded name.
      boolean visible = App.platform.isConnected() && (uid != null);
      accountEntry.setVisible2(visible);
      if (visible) {
        accountEntry.setText(StringUtil.decode(uid));
        String icon = null;
        // Phase 3 shows the connected icon, 2 the disconnected icon and 1 the invalid icon; any
        // other phase clears the icon.
        if (info.getPhase() == 3) {
          icon = "shop/user_connected.png";
        } else if (info.getPhase() == 2) {
          icon = "shop/user_disconnected.png";
        } else if (info.getPhase() == 1) {
          icon = "shop/user_invalid.png";
        }
        accountEntry.setCaption(icon);
      }
    }
  }

  public BaseScreen getParent2()
  {
    return parent2;
  }

  public void setSession(GameSettings session) {
    userSession = session;
  }

  public void setParent(BaseScreen parent)
  {
    parent2 = parent;
  }

  public boolean handleKey(KeyAction event)
  {
    if (parent2 == null) {
      return false;
    }
    
    if (event == KeyAction.MENU) {
      // The menu key leaves for the default view instead of the parent.
      ScreenHolder.screens.switchView(ScreenHolder.screens.getDefaultView());
      return true;
    } else if (event == KeyAction.BACK) {
      goBack2();
      return true;
    }
    return false;
  }

}
