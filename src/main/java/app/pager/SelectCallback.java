/*
 * Reports, by integer index, which choice a popup item made.
 */
package app.pager;

public interface SelectCallback {


	public void onSelect(int index);
}
