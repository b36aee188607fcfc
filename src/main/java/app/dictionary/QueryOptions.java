/*
 * Holds a query's name, DataType and count; getDefaultValue returns 0 whatever the count.
 */
package app.dictionary;

public class QueryOptions {
   private String name;
   private DataType type;
   private int count;

   public final DataType getType() {
      return this.type;
   }

   public final String getName() {
      return this.name;
   }

   public final int getDefaultValue() {
      return 0;
   }

   public final void setType(DataType type) {
      this.type = type;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setCount(int count) {
      this.count = count;
   }
}
