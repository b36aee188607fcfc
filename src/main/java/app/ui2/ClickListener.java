/*
 * Callback that receives the clickable widget that was clicked.
 */
package app.ui2;

public interface ClickListener {

   void onClick( ClickableWidget clickable );

}
