package graphics;

import android.graphics.Path;

import app.ui.Path2;

/** An app.ui.Path2: the closed polygon through the points (x[i], y[i]) as an Android Path. */
public class PathShape implements Path2 {
    private final Path path = new Path();

    public PathShape(int[] x, int[] y) {
        path.moveTo(x[0], y[0]);
        for (int i = 1; i < x.length; i++) {
            path.lineTo(x[i], y[i]);
        }
        path.close();
    }

    public Path getPath() {
        return path;
    }
}
