/*
 * Holds a named value with an optional image and a listener; the instance initializer starts index
 * at -1.
 */
package table;

import app.ui.Bitmap2;

public class Attribute {
  Bitmap2 image;
  int index;
  String name;
  ValueListener listener;

  {
    index = -1;
  }

  public Attribute(String name, ValueListener listener) {
    this.name = name;
    this.listener = listener;
  }

  public Bitmap2 getImage() {
    return image;
  }

  public String getName() {
    return name;
  }

  public void setImage(Bitmap2 value) {
    image = value;
  }

}
