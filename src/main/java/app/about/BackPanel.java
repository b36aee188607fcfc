/*
 * Builds a one-item popup with a ProgressDialog header on the parent screen. Selecting item 0 pops
 * it down through ScreenHolder and sets closed to false.
 */
package app.about;

import app.ads.LanguageIds;
import app.dialog.PopupBase;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.ui2.ProgressDialog;
import app.ui2.Widget;

public class BackPanel extends PopupBase
	{
		private ProgressDialog closeIcon2;
		/**
		 * Starts true and is set false only by the item-0 handler.
		 */
		private boolean closed = true;
		
		public BackPanel(Widget parent) {
			super(parent, 1, false, true, null);
			setLeadingIcon(LanguageIds.t3);
			setHintResId(LanguageIds.J0);
			closeIcon2 = new ProgressDialog((BaseScreen)parent, true);
			setHeader(closeIcon2);
			setItemListener(new ClickHandler());
			setItemIcon(0, LanguageIds.S1);
		}
		
		private class ClickHandler implements PopupBase.ItemListener
		{
			public void onItemSelected(int which) {
				if (which == 0) {
					ScreenHolder.screens.popdownPopup(BackPanel.this);
					closed = false;
				}
			}
		}
	}
