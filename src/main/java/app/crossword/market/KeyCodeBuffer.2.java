package app.crossword.market;

import java.util.ArrayList;

public class KeyCodeBuffer
{

   private ArrayList<Integer> codes = new ArrayList<Integer>();

   public void setCodes(final String lang, final int country) {
      codes.clear();
      final int prefix = LocaleTable.languageIdOf(lang) << 16;
      codes.add(0xFFFF & country | prefix);
      if (LocaleTable.isUsOrCanada(country))
        codes.add(0xDE | prefix);
   }

}
