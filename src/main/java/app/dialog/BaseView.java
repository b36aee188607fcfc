/*
 * Widget base that adds an enabled flag, which starts false and changes only through setEnabled.
 */
package app.dialog;

import app.ui2.Widget;

public abstract class BaseView extends Widget {
   private boolean enabled = false;

   public BaseView(Widget parent) {
      super(parent);
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
