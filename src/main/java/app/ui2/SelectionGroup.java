/*
 * Makes a set of toggleable items behave like radio buttons: at most one item is checked, and by
 * default exactly one. The group registers itself as each item's listener, so user toggles arrive
 * in onToggled. There the group rechecks the current item or unchecks the previous one, and
 * reports real selection changes to its own listener. setSelected changes the selection from code
 * without notifying anyone.
 */
package app.ui2;

import java.util.ArrayList;

public class SelectionGroup implements ToggleStateListener {
	
	private boolean allowDeselect;
	private Toggleable selected;
	private ToggleStateListener listener;
	
	private ArrayList items = new ArrayList();

	public SelectionGroup(ToggleStateListener listener, Toggleable[] items) {
		this.listener = listener;
		for (int i = 0; i < items.length; i++) {
			addItem(items[i]);
		}
	}

	public void addItem(Toggleable i) {
		items.add(i);
		i.setChecked(false);
		i.setListener(this);
		// The first item added becomes the selection, so a non-empty group starts with one checked
		// item.
		if (selected == null) {
			selected = i;
			i.setChecked(true);
		}
	}

	public Toggleable getSelected() {
		return selected;
	}

	public void notifyListener() {
		if (listener != null) {
			// The boolean sent is false only after a deselect, when selected is null.
			listener.onToggled(selected, selected != null);
		}
	}

	public void setListener(ToggleStateListener s) {
		this.listener = s;
	}

	public void setAllowDeselect(boolean value) {
		this.allowDeselect = value;
	}

	/**
	 * Passing null clears the selection even when deselection is not allowed. No notification is
	 * sent either way.
	 */
	public void setSelected(Toggleable i) {
		if (i == null) {
			if (selected != null) {
				selected.setChecked(false);
			}
		}
		else
			if (selected != i) {
				if (selected != null) {
					selected.setChecked(false);
				}
				i.setChecked(true);
			}
		selected = i;
	}

	@Override
	public void onToggled(Toggleable source, boolean checked) {

		// A toggle on the current item either clears the selection when allowDeselect is set, or
		// forces the item back to checked so the group always keeps one.
		if (selected == source) {
			if (allowDeselect) {
				selected.setChecked(false);
				selected = null;
				notifyListener();
			}
			else {
				selected.setChecked(true);
			}
		}
		else
			if (checked) {
				if (selected != null) {
					selected.setChecked(false);
				}
				selected = source;
				source.setChecked(true);
				notifyListener();
			}

	}

}
