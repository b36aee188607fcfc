/*
 * A plain record of an option: id, label, count, allowed values, the selected position within
 * them, and optional style and view references.
 */
package app.dialog;

import app.ui2.OptionDialog;
import app.ui2.TextLabel;

public class ViewSpec {
    private String label;
    private int id;
    private int[] values;
    private int position;
    private int count;
    private OptionDialog style;
    private boolean enabled;
    private TextLabel view;

    public ViewSpec(int id, int[] values, String label, int count, Object action) {
        this.id = id;
        this.values = values;
        this.label = label;
        this.count = count;
    }

    public TextLabel getView() {
        return view;
    }

    public void setView(TextLabel view) {
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Clamps to the bounds of values; for example, with three values, 5 becomes 2 and -1 becomes
     * 0.
     */
    public void setPosition(int position) {
        if (position <= 0) position = 0;
        else if (position >= values.length) position = values.length - 1;
        this.position = position;
    }

    public Object getAction() {
        return null;
    }

    public String getLabel() {
        return label;
    }

    public int[] getValues() {
        return values;
    }

    public OptionDialog getStyle() {
        return style;
    }

    public void setStyle(OptionDialog style) {
        this.style = style;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
