/*
 * Callback through which PromoView reports the user's PromoChoice.
 */
package app.dialog;

public interface ChoiceListener {
   void onChoice(PromoChoice choice);
}
