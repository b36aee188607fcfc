/*
 * Taps in PromoView: YES on download, THIRD on the side label, NO on the badge.
 */
package app.dialog;

public enum PromoChoice {
   YES,
   NO,
   THIRD
}
