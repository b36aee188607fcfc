/*
 * Describes one crossword entry in a product catalog: its grid rows and columns, a GridStyle and a
 * count read from the "CCT" tag. Fields come either from tagged values in parse or from four
 * consecutive string entries in loadFrom. Per-slot Metric results go in through applyTo, which
 * keeps the weight equal to the mean metric value across all slots; matches and isAvailable then
 * test for values of about 1.0. getKind and getNameFor map grid sizes to three size buckets, whose
 * sizes depend on whether the selected game's appId is 21.
 */
package app.crossword2;

import app.ads.App;
import app.ads.LanguageIds;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.packs.Metric;
import protocol.PurchaseResult;
import messages.ProductDetails;
import util.DoubleUtil;

public class CrosswordPuzzle extends ProductDetails {

   /**
    * One Metric per slot, created lazily by applyTo with getNumber() entries; empty slots stay
    * null.
    */
   private Metric[] cells;
   private int col;
   private int row;
   private GridStyle language2;
   private int cctCount;

   protected CrosswordPuzzle() {
      // Slot starts at 1 for every new entry.
      this.setSlot( 1 );
   }

   public void setCells( Metric[] cells ) {
      this.cells = cells;
   }

   @Override
   public String getExtendedDescription() {
      return super.getExtendedDescription() == null ? null : super.getExtendedDescription();
   }

   @Override
   public String getSummary() {
      int gridType = this.getProductNumber();
      String text = App.platform.getString( LanguageIds.PUZZLE_NUMBER_LABEL );
      // Numbers below 10 get two spaces instead of one after the label, so one-digit and two-digit
      // numbers line up.
      return gridType < 10 ? text + "  " + gridType : text + " " + gridType;
   }

   @Override
   public boolean matches( String title, int width, int height, int mode ) {
      // All arguments are ignored; a match depends only on the average weight from applyTo being
      // about 1.0.
      return DoubleUtil.approximatelyEquals( this.getWeight(), 1.0 );
   }

   @Override
   public boolean isAvailable( int slot ) {
      // A slot is available only when its metric exists and its value is about 1.0; the slot index
      // must lie inside the cells array.
      if(( this.cells != null )
            && ( this.cells[slot] != null )
            && DoubleUtil.approximatelyEquals( this.cells[slot].value, 1.0 )) {
         return true;
      }

      return false;
   }

   @Override
   public void parse( PurchaseResult reader, String tag, String value ) {
      super.parse( reader, tag, value );
      // The superclass parses the tag first; of the tags, only GGT, CCT, COL and ROW set fields
      // here, and GGT is used as an index into GridStyle values.
      if( tag.equals( "GGT" )) {
         this.language2 = GridStyle.values()[Integer.parseInt( value )];
      } else if( tag.equals( "CCT" )) {
         this.cctCount = Integer.parseInt( value );
      } else if( tag.equals( "COL" )) {
         this.col = Integer.parseInt( value );
      } else if( tag.equals( "ROW" )) {
         this.row = Integer.parseInt( value );
      }

   }

   @Override
   public void loadFrom( AppInfo lookup, String[] characters, String[] chapters, int index ) {
      // Reads four entries starting at index in the order row, column, style ordinal and count;
      // parse errors or a short array throw.
      this.row = Integer.parseInt( chapters[index] );
      this.col = Integer.parseInt( chapters[index + 1] );
      this.language2 = GridStyle.values()[Integer.parseInt( chapters[index + 2] )];
      this.cctCount = Integer.parseInt( chapters[index + 3] );
   }

   @Override
   public void applyTo( int slot, Metric level ) {
      if( this.cells == null ) {
         // Nulls count as zero in the mean, so with four slots and two values of 1.0 the weight
         // becomes 0.5.
         this.cells = new Metric[this.getNumber()];
      }

      this.cells[slot] = level;
      double sum = 0.0D;

      for( int i = 0; i < this.cells.length; ++i ) {
         if( this.cells[i] != null ) {
            sum += this.cells[i].value;
         }
      }

      this.setWeight( sum / (double) this.cells.length );
   }

   @Override
   public int getKind() {
      // appId 21 uses 9 and 12 for the first two buckets, other games use 11 and 13; only square
      // grids match, and 15 by 15 is bucket 2 in both cases, so a 9 by 11 grid falls into bucket
      // 3.
      boolean is2ndPack = GameCatalog.getSelectedGame().appId == 21;
      if(( this.row == ( is2ndPack ? 9 : 11 )) && ( this.col == ( is2ndPack ? 9 : 11 ))) {
         return 0;
      } else if(( this.row == ( is2ndPack ? 12 : 13 )) && ( this.col == ( is2ndPack ? 12 : 13 ))) {
         return 1;
      } else {
         return ( this.row == 15 ) && ( this.col == 15 ) ? 2 : 3;
      }
   }

   @Override
   public String getDisplayName() {
      return this.padTwoDigits( this.row ) + "x" + this.padTwoDigits( this.col );
   }

   @Override
   public String getNameFor( int index ) {
      boolean is2ndPack = GameCatalog.getSelectedGame().appId == 21;
      // The names follow the same index order and sizes as getKind; index 3 and above have no
      // name.
      switch( index ) {
         case 0:
            return is2ndPack ? "9x9" : "11x11";
         case 1:
            return is2ndPack ? "12x12" : "13x13";
         case 2:
            return "15x15";
         default:
            return null;
      }
   }
}
