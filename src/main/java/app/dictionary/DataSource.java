/*
 * Holds the header metadata read for one data file: the data types it carries, plus its name,
 * size, code, label and path. DataTypeFilter reads the types, and Dictionary reads the name to
 * pick its language and compares the size in hasOtherSourceCode.
 */
package app.dictionary;

public class DataSource {
  private DataType[] types;
  private String label;
  private int size;
  private String name;
  private String path;
  private int code;

  /**
   * Can be null or empty, and DataTypeFilter then accepts the header whatever type it filters for.
   */
  public final DataType[] getTypes() {
    return this.types;
  }

  public int getCode() {
    return this.code;
  }

  public final int getSize() {
    return this.size;
  }

  public final String getName() {
    return this.name;
  }

  public final void setTypes(DataType[] type) {
    this.types = type;
  }

  public final void setLabel(String type) {
    this.label = type;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public final void setSize(int type) {
    this.size = type;
  }

  public final void setName(String type) {
    this.name = type;
  }

  public final void setPath(String path) {
    this.path = path;
  }
}
