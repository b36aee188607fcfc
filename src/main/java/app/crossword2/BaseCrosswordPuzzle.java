/*
 * Holds the shared game logic for a crossword puzzle with a grid board: sizing, hint scoring, hint
 * actions and saving the board state. The constructor copies width, height and group size from the
 * CrosswordSettings and loads the alphabet table for the language found by the puzzle title. Each
 * hint action (autoHint, revealWord, showWrong, validateAll) calls a hook that subclasses
 * implement, records a mistake when it applies, refreshes the progress text and logs a "hint"
 * analytics event. The board must be set through setBoard or a subclass before writeExtra,
 * readExtra, saveHintCounters or any hint action is used.
 */
package app.crossword2;

import app.ads.App;
import app.ads.LanguageIds;
import app.codes.ExtraCodesQ;
import app.crossword.market.GameCatalog;
import app.game.view.ScreenHolder;
import app.language.AlphabetKey;
import app.language.LanguageManager;
import app.listview.ExtendedGameActions;
import app.packs.StudyItem;
import app.packs.SaveScope;
import app.packs.TierManager;
import app.packs.ValueCallback;
import crossword.io.DataBuffer;
import crossword.io.GameSettings;
import util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseCrosswordPuzzle extends StudyItem {

   /**
    * Maps each word's clue text to the list of guesses already tried for it, so repeated guesses
    * can be detected by markWordUsed.
    */
   private HashMap usedWords = new HashMap();
   protected PuzzleGrid board;
   protected int width, height;
   protected int variant;
   protected app.listview.ExtendedGameActions style;
   protected AlphabetKey dictionary;

   /**
    * variant takes the settings' group size, which CrosswordSettings returns from its mode field;
    * the dictionary lookup uses the puzzle title as the language key.
    */
   public BaseCrosswordPuzzle( GamePreferences settings, CrosswordSettings p, ExtendedGameActions style ) {
      super( settings, p );
      CrosswordSettings puzzle = p;
      dictionary = LanguageManager.getInstance().findLanguage( puzzle.getTitle()).getCachedTable();
      this.width = puzzle.getWidth();
      this.height = puzzle.getHeight();
      this.variant = puzzle.getGroupSize();
      this.style = style;
   }

   /**
    * Reports the size as a "WxH" label with the cell count as its numeric value, so a 15 by 15
    * grid gives "15x15" and 225.0; the product is taken in int before widening to double.
    */
   @Override
   public void fillReport( ValueCallback valueCallback ) {
      super.fillReport( valueCallback );
      CrosswordSettings puzzle = (CrosswordSettings) getInfo();
      String description = puzzle.getWidth() + "x" + puzzle.getHeight();
      Double value = (double) (puzzle.getWidth() * puzzle.getHeight());
      valueCallback.onValueWithData( LanguageIds.SIZE, description, value );
   }

   public abstract void onWordRevealed( int count );

   public abstract void onValidated( int count );

   public abstract void onWrongShown( int count );

   public void onAutoFill( int hintPenalty ) {
   }

   public void onPuzzleChanged() {
   }

   protected String getHintHelpText() {
      return App.platform.getString( LanguageIds.SHOW_WRONG_HINT ) + ". " + App.platform.getString( LanguageIds.HINT_INSTRUCTIONS );
   }

   public abstract void resetHints();

   public abstract void clearState();

   /**
    * Passes the inherited slot value as the word length, so the join rule in computeScore scales
    * by it.
    */
   public int getHintScore( int points ) {
      return computeScore( points, slot );
   }

   /**
    * With join enabled, a zero word length halves the points and any other length multiplies them;
    * points are halved again when interstitials are off, then scaled by tier. For example 10
    * points, length 4, join on, interstitials off gives 10*4=40, then 20, before scaling; integer
    * division makes 5 points with length 0 become 2.
    */
   public int computeScore( int intensity, int wordLength ) {
      int adjustedPoints = intensity;
      if( flags.joinEnabled ) {
         if( wordLength == 0 ) {
            adjustedPoints /= 2;
         } else {
            adjustedPoints *= wordLength;
         }
      }

      if( !GameCatalog.interstitialsEnabled ) {
         adjustedPoints /= 2;
      }
      return TierManager.scaleByTierA( adjustedPoints );
   }

   public int getMaxHints() {
      return ExtraCodesQ.MAX_HINTS;
   }

   public final PuzzleGrid getBoard() {
      return this.board;
   }

   public int getMaxErrors() {
      return ExtraCodesQ.MAX_ERRORS;
   }

   public abstract int getStartCount();

   public abstract int getCellTotal();

   public abstract int getTotalHints();

   public abstract int countErrors();

   public abstract int getHintCost();

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public int getBonus2() {
      return 0;
   }

   // Returns true if the guess was already recorded for the word; records it unless check is set.
   public boolean markWordUsed( GridWord word, String guess, boolean check ) {
      // Lookups compare guesses with equals, so the same guess string is only stored once per
      // clue.
      ArrayList attempts = (ArrayList) this.usedWords.get( word.clueText );
      if( attempts == null ) {
         if( !check ) {
            attempts = new ArrayList();
            usedWords.put( word.clueText, attempts );
         }
      } else if( attempts.contains( guess )) {
         return true;
      }

      // With check set on an unseen clue the list stays null; this guard keeps that case from
      // touching it, and the call then returns false.
      if( !check ) {
         attempts.add( guess );
      }
      return false;
   }

   public void autoHint() {
      // The penalty is zero when free hints are on, otherwise the subclass hint cost.
      int penalty = flags.freeEnabled ? 0 : getHintCost();
      // Because the base canAutoHint returns false, nothing happens here unless a subclass enables
      // it; hard mode also blocks it.
      if( !isHard() && canAutoHint()) {
         addMistake();
         onAutoFill( penalty );
         App.platform.getAnalytics().trackEvent( "hint", "extra_one" );
         updateProgressText();
      }
   }

   public boolean canAutoHint() {
      return false;
   }

   public abstract void attachBoard( PuzzleGrid board );

   @Override
   public void writeExtra( DataBuffer o ) {
      // Writes the board with the STATE save scope; readExtra below does not rebuild that state
      // but passes the stream to skipState.
      this.board.writeState( o, SaveScope.STATE );
   }

   /**
    * Each period must be non-zero, or the modulo throws. The offsets cycle through 0 to period-1:
    * with last index 2 and period 3 the next offset is 0. Bounds are always saved, while rotations
    * and tiles are saved only when the board supplies them.
    */
   public void saveHintCounters( int hint1Period, int hint2Period, int hint3Period ) {
      GamePreferences prefs = (GamePreferences) this.getStore();
      int hint1Offset = (prefs.getLastIndex() + 1) % hint1Period;
      prefs.saveChecksum( StringUtil.encode( this.board.getJigsawBounds()), hint1Offset );
      short[] shorts = board.getJigsawRotations();
      if( shorts != null ) {
         int hint2Offset = (prefs.getLastShortTermIndex() + 1) % hint2Period;
         prefs.saveShortTermChecksum( StringUtil.encode( shorts ), hint2Offset );
      }

      shorts = board.getJigsawTiles();
      if( shorts != null ) {
         int hint3Offset = (prefs.getLastGKChecksumIndex() + 1) % hint3Period;
         prefs.saveGkChecksum( StringUtil.encode( shorts ), hint3Offset );
      }
   }

   /**
    * Returns the revealable count from the subclass; zero means nothing was revealed, no mistake
    * was added and no event was logged.
    */
   public int revealWord() {
      int revealRank = this.getRevealableCount();
      if( revealRank > 0 ) {
         this.onWordRevealed( revealRank );
         this.addMistake();
         this.updateProgressText();
         App.platform.getAnalytics().trackEvent( "hint", "reveal_word" );
      }

      return revealRank;
   }

   public abstract int getRevealableCount();

   public abstract void revealLetter( boolean skipFilled );

   public int showWrong() {
      // Checks every cell without marking or flagging, so only the count of wrong cells is used
      // here.
      int wrongCount = this.checkAllCells( false, false );
      if( wrongCount > 0 ) {
         // The help message appears only with free hints, existing mistakes, and the settings
         // screen not set to skip hint confirmation.
         if( flags.freeEnabled && this.hasMistakes() && !((GameSettings) ScreenHolder.screens.createScreen()).isDoNotConfirmHintUse()) {
            ScreenHolder.screens.showTextMessage( this.getHintHelpText());
         }

         this.addMistake();
      }

      // The progress text, the onWrongShown hook and the analytics event run even when no wrong
      // cells were found.
      this.updateProgressText();
      this.onWrongShown( wrongCount );
      App.platform.getAnalytics().trackEvent( "hint", "show_wrong" );
      return wrongCount;
   }

   public abstract int checkAllCells( boolean mark, boolean flag );

   /**
    * The puzzle is marked finished only when countErrors returns zero, and the analytics label
    * switches between success and failure on the same test.
    */
   public int validateAll() {
      int errors = this.countErrors();
      if( errors > 0 ) {
         this.addMistake();
      }

      this.updateProgressText();
      this.setFinished2( errors == 0 );
      this.onValidated( errors );
      App.platform.getAnalytics().trackEvent( "hint", errors == 0 ? "validate_success" : "validate_fail" );
      return errors;
   }

   public abstract CrosswordSettings getSettings();

   public abstract int getScoreValue();

   public abstract boolean hasMistakes();

   public abstract void setSolved( boolean flag );

   public abstract void setFinished2( boolean finished );

   @Override
   public void setHard( boolean hard ) {
      // This check runs before super.setHard so isHard still reports the old value; the game is
      // marked completed only on the change from not hard to hard, and only when the store's game
      // id equals the effective level.
      if( !this.isHard() && hard && this.getStore().getGameId() == this.getEffectiveLevel()) {
         this.getStore().setGameCompleted();
      }

      super.setHard( hard );
   }

   @Override
   protected StringBuilder buildDescription( int score ) {
      StringBuilder builder = super.buildDescription( score );
      CrosswordSettings p = (CrosswordSettings) this.getInfo();
      String value = p.getWidth() + " x " + p.getHeight();
      appendBoldText( builder, LanguageIds.SIZE, value, true );
      return builder;
   }

   @Override
   public boolean readExtra( DataBuffer in ) {
      return this.board.skipState( in );
   }

   public void setBoard( PuzzleGrid board ) {
      this.board = board;
   }
}
