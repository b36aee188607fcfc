package app.ui;

/** A closed polygon, made by the platform's createPath(x[], y[]). */
public interface Path2 {
}
