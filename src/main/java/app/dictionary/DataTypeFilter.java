/*
 * A ReadFilter that decides at the header level whether to read a data source, by checking the
 * header's type list for one DataType.
 */
package app.dictionary;

public class DataTypeFilter implements ReadFilter {
   private DataType filterType;

   public DataTypeFilter(DataType dataType) {
      this.filterType = dataType;
   }

   @Override
   public boolean shouldReadFile(String s, DataType dataType, int i) {
      return true;
   }

   @Override
   public boolean acceptHeader(DataSource info) {
      DataType[] types = info.getTypes();
      if(types != null && types.length != 0) {
         for(int i = 0; i < types.length; ++i) {
            if(types[i] == this.filterType) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
