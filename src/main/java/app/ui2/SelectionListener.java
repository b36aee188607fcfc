package app.ui2;

/**
 * Called by OptionDialog only with an index from 0 to itemCount - 1.
 */
public interface SelectionListener {

	/**
	 * Called when an item is selected from the dialog.
	 * @param index 0-based index of the selected item
	 */
	void onItemSelected(int index);

}
