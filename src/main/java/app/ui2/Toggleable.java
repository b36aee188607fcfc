package app.ui2;

/**
 * Interface for any component that supports {on, off} states.
 */
public interface Toggleable {
   
   /**
    * Sets the listener that will be notified about state changes.
    */
   public void setListener( ToggleStateListener listener );
   
   /**
    * Sets the current state.
    */
   public void setChecked( boolean on );

}
