/*
 * Holds the settings and state of one crossword puzzle: grid size, mode, word-length bounds, hint
 * count, name, language, source type and solved flag. writeInfo and readInfo store these fields in
 * one fixed order after the superclass data, so both methods must change together. equals decides
 * when two settings describe the same puzzle, comparing errors only for solved puzzles. Errors,
 * locked, penalty, generator and timer are set here but are not part of the stored data.
 */
package app.crossword2;

import app.crossword.market.GameCatalog;
import app.packs.ItemInfo;
import crossword.io.DataBuffer;

public abstract class CrosswordSettings extends ItemInfo {
   protected int errors;
   private boolean solved;
   private boolean locked;
   private int height;
   private int width;
   private ShortTriple timer;
   /**
    * Word lengths default to 3 through 20 until a setter or readInfo changes them.
    */
   private int minWordLength = 3;
   private int maxWordLength = 20;
   private int hintCount;
   private String puzzleName;
   private GridStyle language = GridStyle.ENGLISH;
   private PuzzleType sourceType;
   private boolean finished;
   private int mode;
   private String generator;
   /**
    * Set once from the selected game at construction; isAutoCheck returns this value.
    */
   private boolean hintsAllowed = !GameCatalog.getSelectedGame().isFeatured();
   private int penalty;

   public CrosswordSettings( PuzzleType type ) {
      this.sourceType = type;
   }

   public int getErrors() {
      return errors;
   }

   public int getGroupSize() {
      return this.mode;
   }

   public boolean isAutoCheck() {
      return this.hintsAllowed;
   }

   /**
    * The inherited isLocked below returns the solved flag, while this method returns the separate
    * locked field.
    */
   public boolean isLocked2() {
      return this.locked;
   }

   public void setSolvedFlag( boolean value ) {
      this.solved = value;
   }

   public final void setPuzzleName( String puzzleName ) {
      this.puzzleName = puzzleName;
   }

   public final void setHintCount( int hintCount ) {
      this.hintCount = hintCount;
   }

   public final void setLanguage( GridStyle language ) {
      this.language = language;
   }

   public final void setTimer( ShortTriple timer ) {
      this.timer = timer;
   }

   public void setLocked( boolean value ) {
      this.locked = value;
   }

   public final void setMaxWordLength( int maxWordLength ) {
      this.maxWordLength = maxWordLength;
   }

   public final void setMinWordLength( int minWordLength ) {
      this.minWordLength = minWordLength;
   }

   public final void setWidth( int width ) {
      this.width = width;
   }

   public void setPenalty( int penalty ) {
      this.penalty = penalty;
   }

   public final void setHeight( int height ) {
      this.height = height;
   }

   public void setGenerator( String generator ) {
      this.generator = generator;
   }

   public void setErrors( int errors ) {
      this.errors = errors;
   }

   public void setMode( int sizeMode ) {
      this.mode = sizeMode;
   }

   @Override
   public boolean equals( Object object ) {
      if( this == object ) {
         return true;
      }

      if( object == null ) {
         return false;
      }

      if( this.getClass() != object.getClass() ) {
         return false;
      }

      CrosswordSettings p = (CrosswordSettings) object;
      if( this.solved != p.solved ) {
         return false;
      }

      // Titles match when both are null or both are equal strings.
      if(( this.title != p.title )
            && (( this.title == null ) || ( p.title == null ) || !this.title.equals( p.title ))) {
         return false;
      }

      // The error count only affects equality for solved puzzles.
      if( this.solved ) {
         if( this.errors != p.errors ) {
            return false;
         }
      }

      if( this.width != p.width ) {
         return false;
      }

      if( this.height != p.height ) {
         return false;
      }

      if( this.mode != p.mode ) {
         return false;
      }

      if( ( this.hintCount != p.hintCount )) {
         return false;
      }

      // Names must be both null or both set; either case returns false when only one side has a
      // name.
      if(( this.puzzleName == null ) && ( p.puzzleName != null ) || ( this.puzzleName != null )
            && ( p.puzzleName == null )) {
         return false;
      }

      // Different puzzle names still match when either side was randomly generated.
      if( this.puzzleName != null ) {
         if( p.puzzleName != null ) {
            if( !this.puzzleName.equals( p.puzzleName )) {
               if(( this.generator == null ) || !this.generator.equals( "Random" )) {
                  if(( p.generator == null ) || !p.generator.equals( "Random" )) {
                     return false;
                  }
               }
            }
         }
      }

      // Word-length bounds, finished, source type, locked, penalty and timer are not compared.
      return this.language == p.language;
   }

   @Override
   public boolean isLocked() {
      return this.solved;
   }

   @Override
   public void writeInfo( DataBuffer out ) {
      // Each number is cast to a byte, so only values that fit in a byte come back unchanged from
      // readInfo.
      super.writeInfo( out );
      out.writeByte( (byte) this.width );
      out.writeByte( (byte) this.height );
      out.writeByte( (byte) this.mode );
      out.writeByte( (byte) this.minWordLength );
      out.writeByte( (byte) this.maxWordLength );
      out.writeByte( (byte) this.hintCount );
      out.writeString( this.puzzleName );
      out.writeBoolean( this.finished );
      out.writeByte( (byte) this.language.ordinal());
      // A null string is written in this position; readInfo reads it and discards it so later
      // fields stay aligned.
      out.writeString( null );
      out.writeInt( sourceType.ordinal());
      out.writeInt( solved ? 1 : 0 );
   }

   @Override
   public void readInfo( DataBuffer in ) {
      super.readInfo( in );
      // Fields are read in the exact order writeInfo wrote them; a language ordinal outside
      // GridStyle throws.
      this.width = in.readByte();
      this.height = in.readByte();
      this.mode = in.readByte();
      this.minWordLength = in.readByte();
      this.maxWordLength = in.readByte();
      this.hintCount = in.readByte();
      this.puzzleName = in.readString();
      this.finished = in.readBoolean();
      this.language = GridStyle.values()[in.readByte()];
      in.readString();
      int sourceIndex = in.readInt();
      // An ordinal of 0 keeps the source type given to the constructor instead of replacing it.
      if( sourceIndex != 0 ) {
         this.sourceType = PuzzleType.values()[sourceIndex];
      }
      this.solved = in.readInt() == 1;
   }

   public abstract int getCellTotal();

   public final String getPuzzleName() {
      return this.puzzleName;
   }

   public final int getHintCount() {
      return this.hintCount;
   }

   public PuzzleType getSourceType() {
      return this.sourceType;
   }

   public final GridStyle getLanguage() {
      return this.language;
   }

   public final ShortTriple getTimer() {
      return this.timer;
   }

   public final int getMaxWordLength() {
      return this.maxWordLength;
   }

   public final int getMinWordLength() {
      return this.minWordLength;
   }

   public final int getWidth() {
      return this.width;
   }

   public int getPenalty() {
      return penalty;
   }

   public final int getHeight() {
      return this.height;
   }
}
