/*
 * A keyboard screen titled Help that holds a large-font rich text panel; when embedded, the panel
 * is not set as content, so the caller must place it.
 */
package app.game.view;

import app.ui2.RichTextView;

public class HelpScreen extends KeyboardScreen
{

  private RichTextView helpPanel;

  public HelpScreen(BaseScreen parent, boolean embedded)
  {
    super("Help", parent);
    helpPanel = new RichTextView(this);
    helpPanel.setLargeFont(true);
    if (!embedded) {
      setContent(helpPanel);
    }
  }

  public void onHide()
  {
    super.onHide();
    // The panel's preferred width is reset each time the screen hides.
    helpPanel.resetPreferredWidth();
  }

  public RichTextView getHelpPanel()
  {
    return helpPanel;
  }

}
