/*
 * Prepares a solid black fill brush from the platform and a padding of 6 dp converted to pixels.
 * It also holds fixed five-entry step tables whose first entry is -1.
 */
package app.render;

import app.ads.App;
import app.ads.Colors;
import app.ui.Paint2;
import app.ui.PaintStyle;

public class BrushSetup {
    private static final int[] heightSteps = new int[]{-1, 4, 9, 25, 225};
    private static final double[] offsetSteps = new double[]{-1.0d, 0.4d, 0.7d, 0.95d, 1.2d};
    private static final double[] ratioSteps = new double[]{-1.0d, 0.75d, 0.5d, 0.3d, 0.1d};
    private static final double[] scaleSteps = new double[]{-1.0d, 0.6d, 0.82d, 0.94d, 0.995d};
    private static final int[] sizeSteps = new int[]{-1, 80, 40, 16, 4};
    private static final int[] widthSteps = new int[]{-1, 77, 250, 567, 1835};
    /**
     * Built at field initialization, so App.platform must be set before any BrushSetup is
     * constructed.
     */
    private Paint2 brush = App.platform.createStyle();
    int padding;

    public BrushSetup() {
        this.brush.setColor(Colors.black);
        this.brush.setStyle(PaintStyle.FILL);
        this.padding = App.platform.getScreenMetrics().dpToPx(6);
    }
}
