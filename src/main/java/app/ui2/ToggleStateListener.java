package app.ui2;

/**
 * Listener to be notified when a toggleable component changes its state.
 */
public interface ToggleStateListener {

   /**
    * Called after the state changed, with the new value.
    */
   void onToggled(Toggleable widget, boolean checked);

}
