/*
 * Tracks one player's run on an item: correct and total counts, a score shown as an m:ss duration,
 * streak, mistakes, coins earned and timestamps. Each counter change is mirrored into the
 * GameSettings store passed at construction. The constructor reads these values back from that
 * store when the item is idle or closed and the store holds a game id. writeState and readFull
 * serialize the core fields in a shared order, and subclasses add their part through writeExtra
 * and readExtra. buildDescription and fillReport turn the same fields into marked-up text or
 * label/value callbacks, with coin lines only when the selected game has freeEnabled set.
 */
package app.packs;

import app.ads.App;
import app.ads.LanguageIds;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.language.LanguageManager;
import app.language.TextConverter;
import crossword.io.DataBuffer;
import crossword.io.GameSettings;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;
import java.util.Date;
import java.util.Random;
import messages.ProductDetails;

public abstract class StudyItem {

  /**
   * Indexed by slot, clamped to the last entry, to scale penalties in addPenalty: slot 0 gives a
   * third, and slot 8 or above doubles.
   */
  private static float[] speedFactors = {
    1f / 3f,
    1f / 2f,
    1f,
    1f,
    4f / 3f,
    4f / 3f,
    3f / 2f,
    3f / 2f,
    2f,
    2f
  };

  /**
   * Set by markTouched, setFinished and activate. The constructor's restore check uses a local
   * variable of the same name, so this field starts false.
   */
  private boolean finished;
  protected ItemState state;
  // 1 = new, 2 = hard, 3 = mastered
  private int mode = 1;
  /**
   * Text of the form correct/total, rebuilt by updateProgressText whenever correct or total change
   * through their setters.
   */
  private String progressText = "0/0";
  protected Random random = new Random();
  /**
   * Minus one means no slot; getRetention and submitAnswer check the range before using it.
   */
  protected int slot = -1;
  protected String key;

  private int lastGain;

  /**
   * The selected game's settings, read once at construction; freeEnabled and joinEnabled switch
   * coin handling and scaling.
   */
  protected AppInfo flags;
  private boolean touched;
  private ProductDetails item;
  protected KeyValueStore wordList;
  private GameSettings store;
  private ItemInfo info;
  /**
   * Assigned only when freeEnabled is set, and used only behind that same check.
   */
  protected CurrencyWallet hintView;
  /**
   * Last played time in milliseconds; zero is shown as never played.
   */
  private long dueTime;
  protected double weight;
  protected int total;
  protected int correct;
  protected int pages;
  private int score;
  private int mistakes;
  private int streak;
  /**
   * Cleared in free mode, which turns addPenalty into a no-op.
   */
  private boolean adjustable = true;
  /**
   * Coins earned so far, persisted through setCoinsEarned.
   */
  protected int doneCount;
  /**
   * Creation time, shown as the created date and written last by writeState.
   */
  private long lastAnswered;
  /**
   * Zero means no product is linked, and a stored -1 is normalized to zero.
   */
  private int bookId;
  private int level;

  public StudyItem(GameSettings store, ItemInfo info) {
    this.store = store;
    this.info = info;
    this.key = info.getTitle();

    wordList = PrefsManager.getInstance().getPrefs();

    flags = GameCatalog.getSelectedGame();
    if (flags.freeEnabled) {
      hintView = CurrencyWallet.getInstance();
      adjustable = false;
    }

    // Restoring happens only when the item is idle or closed and the store holds a nonzero game
    // id. An active item instead gets the current time as its last played time.
    boolean finished = (info.isIdle() || info.isClosed()) && store.getGameId() != 0;

    if (finished) {
      lastAnswered = store.getCreationTime();
      touched = store.isGameStarted();
      bookId = store.getPackId();
      level = store.getGameId();
      if (bookId == -1) {
        bookId = 0;
      }
      // Loads the linked product before the counters are read, so later calls see the cached item.
      resolveItem();

      pages = this.store.getGameNumInPack();
      score = this.store.getGameTime();
      weight = this.store.getParTime();
      slot = this.store.getGameDifficulty();
      mistakes = this.store.getAidsUsed();
      streak = this.store.getPenaltyTimeAdded();
      dueTime = this.store.getLastPlayedTime();
      doneCount = this.store.getCoinsEarned();
      total = this.store.getItemsToFind();
      correct = this.store.getItemsFound();
      touched = this.store.isGameStarted();
      // Only new or hard can be restored here; mastered comes only from readFull.
      mode = this.store.isGameCompleted() ? 2 : 1;
    } else if (info.isActive()) {
      dueTime = System.currentTimeMillis();
    }
  }

  /**
   * Lazy cache that looks the product up once per book id; setBookId clears it to force a new
   * lookup. Returns null when there is no book.
   */
  public ProductDetails resolveItem() {
    if (bookId != 0 && item == null) {
      item = Pack.forId(bookId).getById(bookId);
    }
    return item;
  }

  public int getBookId() {
    return bookId;
  }

  public int getInitialCount() {
    return 0;
  }

  public int getTotal() {
    return total;
  }

  public String describe(int mode) {
    return buildDescription(mode).toString();
  }

  public void setLastGain(int lastGain) {
    this.lastGain = lastGain;
  }

  public int getLastGain() {
    return lastGain;
  }

  public final String getKey() {
    return key;
  }

  public long getDueTime() {
    return dueTime;
  }

  public final int getScore() {
    return score;
  }

  public ItemInfo getInfo() {
    return info;
  }

  public int getStreak() {
    return streak;
  }

  public final GameSettings getStore() {
    return store;
  }

  public final boolean isTouched() {
    return touched;
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * Persists the new coin total and marks the item finished, which also activates it.
   */
  public void addDoneCount(int delta) {
    doneCount += delta;
    store.setCoinsEarned(doneCount);
    setFinished(true);
  }

  public final void addMistake() {
    mistakes++;
    store.setAidsUsed(mistakes);
  }

  public boolean isPlayable() {
    return true;
  }

  public boolean isValid() {
    return true;
  }

  public final boolean isNew() {
    return mode == 1;
  }

  public final boolean isHard() {
    return mode == 2;
  }

  public final boolean isMastered() {
    return mode == 3;
  }

  public boolean hasBook() {
    return bookId != 0; // unique ID 0 not tracked
  }

  /**
   * Adds time to the score and the streak and persists both. When scaled, the delta is multiplied
   * by the slot's speed factor and then halved if interstitials are off, with a floor of 1 applied
   * only after halving. Slot 8 with delta 3 gives 6 and then 3, and slot 0 with delta 2 gives 0
   * and then 1. slot must be non-negative when scaled is true, because it indexes the factor
   * table.
   */
  public void addPenalty(int delta, boolean scaled) {
    if (!adjustable) {
      return;
    }
    int getScore = slot;
    if (getScore >= speedFactors.length) {
      getScore = speedFactors.length - 1;
    }
    if (scaled) {
      // The compound assignment truncates the float product back to int.
      delta *= speedFactors[getScore];
    }

    if (scaled && !GameCatalog.interstitialsEnabled) {
      delta /= 2;
      if (delta < 1) {
        delta = 1;
      }
    }
    lastGain = delta;

    score += delta;
    streak += delta;
    store.setGameTime(score);
    store.setPenaltyTimeAdded(streak);
  }

  public boolean hasState() {
    return state != null;
  }

  abstract public int getCorrectLabel();

  abstract public int getTotalLabel();

  /**
   * Prefers the attached state's level over the stored one.
   */
  public int getEffectiveLevel() {
    return state == null ? level : state.getLevel();
  }

  public double scaleIfEnabled(int n, double factor) {
    if (flags.joinEnabled) {
      return n * factor;
    }
    return n;
  }

  /**
   * Rounds the tier-limited value up. With joinEnabled, n of 10 and a factor of 1.25 give 12.5,
   * returned as 13; without joinEnabled, n is returned unchanged.
   */
  public int ceilScaled(int n) {
    double factor = TierManager.limitByTier(slot);
    return (int) Math.ceil(scaleIfEnabled(n, factor));
  }

  /**
   * Field order must match readFull: int 0, last played time, score, touched, correct, mistakes,
   * streak, a mode string, coins, product slot and creation time. Only hard items keep their
   * stored last played time; all others write the current time. The mode string is F for hard and
   * the total as text otherwise.
   */
  public void writeState(DataBuffer out) {
    out.writeInt(0);
    out.writeLong(isHard() ? dueTime : System.currentTimeMillis());
    out.writeInt(score);
    out.writeBoolean(touched);
    out.writeInt(correct);
    out.writeInt(mistakes);
    out.writeInt(streak);
    if (isHard()) {
      out.writeString("F");
    } else {
      out.writeString(Integer.toString(total));
    }
    out.writeInt(doneCount);
    if (item != null) {
      out.writeInt(item.getSlot());
    } else {
      out.writeInt(0);
    }
    out.writeLong(lastAnswered);
  }

  /**
   * Reads a separate three-field layout of creation time, slot and total, not the writeState one.
   */
  public void readCore(DataBuffer inp) {

    lastAnswered = inp.readLong();
    slot = inp.readInt();

    total = inp.readInt();
  }

  public void readFull(DataBuffer in) {
    in.readInt();
    dueTime = in.readLong();
    long now = System.currentTimeMillis();
    // Resets the last played time to zero (never played) when it is negative, in the future, or
    // more than 60 years of 365 days old. The 1000L literal keeps the product in long range.
    if (dueTime < 0 || dueTime > now || now - dueTime > (1000L * 60 * 60 * 24 * 365 * 60)) {
      dueTime = 0; // wrong value
    }
    score = in.readInt();
    touched = in.readBoolean();

    correct = in.readInt();
    // Counts outside 0 to 200 are treated as corrupt and reset to zero.
    if (correct < 0 || correct > 200) {
      correct = 0;
    }

    mistakes = in.readInt();
    streak = in.readInt();

    // F restores hard, any other text restores new, and null restores mastered; the total text
    // itself is not parsed.
    String str = in.readString();
    if (str != null) {
      setHard(str.equals("F"));
    } else {
      mode = 3;
    }
    doneCount = in.readInt();
    // Skips the product slot that writeState stores.
    in.readInt();
    // The trailing creation time is read only when isFull reports false; otherwise the current
    // value is kept.
    if (!in.isFull()) {
      lastAnswered = in.readLong();
    }
  }

  /**
   * Coins obtainable: a total of 20, an initial count of 0, a step weight of 5 and a bonus of 10
   * give 110. getPendingCount then subtracts the coins already earned.
   */
  public int computeRemaining() {
    return (total - getInitialCount()) * getStepWeight() + getBonus();
  }

  abstract public int getBonus();

  abstract public int getStepWeight();

  public int getPendingCount() {
    return computeRemaining() - doneCount;
  }

  /**
   * Unlike activate, this does not tell the store that the game started.
   */
  public void markTouched() {
    touched = true;
    finished = true;
  }

  /**
   * The parameter shadows the pages field and only decides whether a number line appears; a linked
   * book shows the field plus one instead. Every entry after the difficulty line starts on a new
   * line, with values wrapped in B tags.
   */
  protected StringBuilder buildDescription(int pages) {

    StringBuilder txt = new StringBuilder();


    boolean haveIndented = false;
    StringBuilder tw = txt;
    boolean addSpace = true;  // every entry after the first starts on a new line

    appendBoldKeyedInt(tw, LanguageIds.DIFFICULTY, slot, haveIndented);
    int appId = GameCatalog.getCurrentGame().appId;
    if (AppTypes.isCategoryType(appId)) {
      int rId = this.info.isLocked() ? LanguageIds.LOCKED : LanguageIds.UNLOCKED;
      appendBoldText(tw, LanguageIds.STATUS, App.platform.getString(rId), true);
    }

    if (pages > 0) {
      int v = this.hasBook() ? this.pages + 1 : pages;
      appendBoldInt(tw, LanguageIds.NUMBER, v, addSpace);
    }
    // For app id 33, a band line uses string id 2 * index + 2, where index is the position of the
    // game named by info.
    if (GameCatalog.getSelectedGame().appId == 33) {
      int id = GameCatalog.getGameByCode(this.info.getName()).appId;
      int bandId = GameCatalog.indexOfGameId(id);
      appendBoldText(tw, LanguageIds.BAND, App.platform.getString(bandId * 2 + 2), addSpace);
    }
    if (hasBook()) {
      appendBoldInt(tw, LanguageIds.PACK_NUMBER, this.resolveItem().getProductNumber(), addSpace);
    }
    String enteredDate = DateFormat.formatDateTime(this.lastAnswered);
    appendBoldText(tw, LanguageIds.CREATED, enteredDate, addSpace);
    String lastPlayed;
    // A positive last played time shows both formats; zero or a negative value shows the
    // never-played string.
    if (this.dueTime > 0) {
      lastPlayed = DateFormat.formatDateTime(this.dueTime);
      lastPlayed += " (" + app.crossword.market.LanguageManager.getInstance().getLanguageStore().formatDate(new Date(dueTime)) + ")";
    } else {
      lastPlayed = App.platform.getString(LanguageIds.NEVER_PLAYED);
    }
    appendBoldText(tw, LanguageIds.LAST_PLAYED, lastPlayed, addSpace);
    if (GameCatalog.getSelectedGame().rated) {
      TextConverter tc = LanguageManager.getInstance().findLanguage(this.info.getTitle());
      TextConverter utc = LanguageManager.getInstance().findLanguage(GameCatalog.appTitle);
      String challenge = App.platform.getString(tc.getLanguageId());
      // Capitalizes the first letter with the converter for the app's language rather than
      // Character.toUpperCase.
      if (Character.isLowerCase(challenge.charAt(0))) {
        challenge = utc.toUpperChar(challenge.charAt(0)) + challenge.substring(1);
      }
      appendBoldText(tw, LanguageIds.LANGUAGE, challenge, addSpace);
    }
    if (AppTypes.isSeriesType(GameCatalog.getSelectedGame().appId)) {
      appendBoldText(tw, LanguageIds.SERIES, this.info.getLabel(), addSpace);
    } else {
      if (this.info.getTitle().equals("en")) {
        appendBoldNamedText(tw, "Spelling", this.info.getLabel(), addSpace);
      }
    }
    int nc = getCorrectLabel();

    appendBoldInt(tw, nc, correct, addSpace);
    appendBoldInt(tw, getTotalLabel(), total, addSpace);

    if (flags.freeEnabled) {
      appendBoldInt(tw, LanguageIds.COINS_EARNED, doneCount, addSpace);
      int inpk = getPendingCount();
      String lk = Integer.toString(inpk);
      // Nothing is left to earn for hard items, or for mastered ones with every answer correct.
      if (isHard() || (isMastered() && total == correct)) {
        appendBoldInt(tw, LanguageIds.TO_EARN, 0, addSpace);
      } else {
        int bonus = this.getBonus();
        if (bonus > 0) {
          lk += ", " + App.platform.getString(LanguageIds.BONUS) + " " + bonus;
        }
        appendBoldText(tw, LanguageIds.TO_EARN, lk, addSpace);
      }
    }

    // Integer percent, so 7 of 10 gives 70. Equal counts on a non-hard item show 99, including 0
    // of 0.
    int np = total == 0 ? 0 : correct * 100 / total;
    if (total == correct && !isHard()) {
      np = 99;
    }
    appendBoldText(tw, LanguageIds.PROGRESS, np + "%", addSpace);

    if (!flags.freeEnabled) {
      appendBoldInt(tw, LanguageIds.STREAK, streak, addSpace);

      appendBoldInt(tw, LanguageIds.MISTAKES, mistakes, addSpace);
    }
    appendBoldText(tw, LanguageIds.TIME, DateFormat.formatDuration(score, false), addSpace);

    return txt;
  }

  /**
   * Each appender writes a plain label, then the value in B tags followed by a space, and prefixes
   * a newline when addSN is set.
   */
  public static void appendBoldText(StringBuilder builder, int i, String nextMove, boolean addSN) {
    appendLabel(builder, i, addSN);
    builder.append("<B>");
    builder.append(nextMove);
    builder.append("</B> ");
  }

  public static void appendBoldNamedText(StringBuilder builder, String label, String nextMove, boolean addSN) {
    appendNamedLabel(builder, label, addSN);
    builder.append("<B>");
    builder.append(nextMove);
    builder.append("</B> ");
  }

  public static void appendBoldInt(StringBuilder builder, int i, int txt2, boolean addSN) {
    appendLabel(builder, i, addSN);
    builder.append("<B>");
    builder.append(txt2);
    builder.append("</B> ");
  }

  /**
   * Here the label is uppercased and bolded together with the value.
   */
  public static void appendBoldKeyedInt(StringBuilder builder, int i, int nextMove, boolean addSN) {
    if (addSN) {
      builder.append("\n");
    }

    builder.append("<B>");
    String txt1 = App.platform.getString(i);
    TextConverter utc = LanguageManager.getInstance().findLanguage(GameCatalog.appTitle);
    builder.append(utc.toUpperString(txt1));
    builder.append(": ");
    builder.append(nextMove);
    builder.append("</B> ");
  }

  private static void appendLabel(StringBuilder builder, int i, boolean addSN) {
    if (addSN) {
      builder.append("\n");
    }
    builder.append(App.platform.getString(i));
    builder.append(": ");
  }

  private static void appendNamedLabel(StringBuilder builder, String label, boolean addSN) {
    if (addSN) {
      builder.append("\n");
    }
    builder.append(label);
    builder.append(": ");
  }

  public void spendHints(int taskType, String word) {
    if (flags.freeEnabled) {
      hintView.spend(taskType, true, "HINT", word, true);
    }
  }

  public abstract boolean isComplete();

  /**
   * Bonus-type games show one more than correct, capped at total: 4 of 10 reads 5/10, and 10 of 10
   * stays 10/10.
   */
  protected void updateProgressText() {
    AppInfo info = GameCatalog.getGameByCode(getInfoName());
    int value = correct;
    if (AppTypes.isBonusType(info.appId)) {
      value = Math.min(value + 1, total);
    }
    progressText = Integer.toString(value) + "/" + Integer.toString(total);
  }

  /**
   * Reports a label id, a display text and a numeric value for each line. The percent and progress
   * lines appear only with a nonzero total. Progress packs total * 1000 + correct, so a total of
   * 10 with 4 correct gives 10004. Here 100 percent drops to 99 only for new items, unlike in
   * buildDescription.
   */
  public void fillReport(ValueCallback callback) {
    callback.onValueWithData(LanguageIds.LEVEL, Integer.toString(slot), slot);
    callback.onValueWithData(LanguageIds.CREATED, DateFormat.formatDate(lastAnswered), lastAnswered);
    String lastPlayed;
    if (this.dueTime > 0) {
      lastPlayed = app.crossword.market.LanguageManager.getInstance().getLanguageStore().formatDate(new Date(dueTime));
    } else {
      lastPlayed = App.platform.getString(LanguageIds.NEVER_PLAYED);
    }
    callback.onValueWithData(LanguageIds.LAST_PLAYED, lastPlayed, this.dueTime);

    if (total != 0) {
      int perc = correct * 100 / total;
      if (perc == 100 && isNew()) {
        perc = 99;
      }
      callback.onValueWithData(LanguageIds.PERCENT_DONE, perc + "%", perc);
      updateProgressText();
      callback.onValueWithData(LanguageIds.PROGRESS, getProgressText(), total * 1000 + correct);
      if (flags.freeEnabled) {
        int inpk = isHard() ? 0 : getPendingCount();
        // A negative pending count is left out of the report.
        if (inpk >= 0) {
          callback.onValueWithData(LanguageIds.REMAINING, Integer.toString(inpk), inpk);
        }
      }
    }
  }

  @Override
  public String toString() {
    return "";
  }

  /**
   * Clamps to total and reuses the clamped value, so 12 against a total of 10 stores 10. With a
   * product linked, its metric gets the ratio, or 0.99 when complete and not hard. In that case
   * the store is updated only for book ids below 2000000.
   */
  public void setCorrect(int correct) {
    this.correct = Math.min(correct, total);
    correct = this.correct;
    if (item != null) {
      if (bookId < 2000000) {
        Metric m = new Metric();
        m.value = (double) correct * 1 / total;
        m.enabled = true;
        if (correct == total && !isHard()) {
          m.value = 0.99;
        }
        item.applyTo(pages, m);

        store.setItemsFound(correct);
      }
    } else {
      store.setItemsFound(correct);
    }
    updateProgressText();
  }

  public void setDueTime(long dueTime) {
    this.dueTime = dueTime;
  }

  /**
   * Does not re-clamp correct to the new total.
   */
  public void setTotal(int total) {
    this.total = total;
    updateProgressText();
  }

  abstract public boolean readExtra(DataBuffer saved);

  abstract public void writeExtra(DataBuffer state);

  public long getLastAnswered() {
    return lastAnswered;
  }

  public void reset() {
  }

  public final void setKey(String key) {
    this.key = key;
  }

  /**
   * Rounds larger costs. Values up to 20 are unchanged. From 21 to 100 they go to the nearest 5,
   * with a remainder of 3 or more rounding up (22 to 20, 23 to 25). Above 100 they go to the
   * nearest 10 (104 to 100, 105 to 110).
   */
  public int adjustCost(int m) {
    if (m > 20) {
      if (m > 100) {
        int r = m % 10;
        m /= 10;
        m *= 10;
        if (r >= 5) {
          m += 10;
        }
      } else {
        int r = m % 5;
        m /= 5;
        m *= 5;
        if (r >= 3) {
          m += 5;
        }
      }
    }
    return m;
  }

  public void flushDueTime() {
    store.setLastPlayedTime(dueTime);
  }

  /**
   * Setting true also activates the item, which may record the game as started.
   */
  public void setFinished(boolean finished) {
    this.finished = finished;
    if (finished) {
      activate();
    }
  }

  public final void setScore(int score) {
    this.score = score;
  }

  public void setBookId(int bookId) {
    this.bookId = bookId;
    item = null;
    resolveItem();
  }

  /**
   * Kind 1 products give P plus the product number. Others give the number, #, pages and a literal
   * 1, so product 42 with pages 3 gives 42#31. Without a product the code is # plus the effective
   * level.
   */
  public String getGameCode() {
    resolveItem();
    if (item != null) {
      if (item.getKind() == 1) {
        return "P" + item.getProductNumber();
      }
      return item.getProductNumber() + "#" + pages + "1";
    }
    return "#" + getEffectiveLevel();
  }

  /**
   * Rank 2 shows the LEVEL string and rank 1 shows RANK_ONE; any other rank, or no product, shows
   * RANK_NONE.
   */
  public String getStatusText() {
    resolveItem();
    if (item == null) {
      return App.platform.getString(LanguageIds.RANK_NONE);
    }
    switch (item.getRank()) {
      case 2:
        return App.platform.getString(LanguageIds.LEVEL);

      case 1:
        return App.platform.getString(LanguageIds.RANK_ONE);
    }

    return App.platform.getString(LanguageIds.RANK_NONE);
  }

  public String getInfoName() {
    return info.getName();
  }

  public final int getMistakes() {
    return mistakes;
  }

  public int getPages() {
    return pages;
  }

  /**
   * False resets the mode to new, so a mastered mode is lost.
   */
  public void setHard(boolean hard) {
    mode = hard ? 2 : 1;
  }

  public void setPages(int pages) {
    this.pages = pages;
  }

  /**
   * Only slots 0 to 9 have records; any other slot reports zero.
   */
  public int getRetention() {
    if (slot < 0 || slot > 9) {
      return 0;
    }
    return store.getGameRecords().getSlot(slot).averageScore();
  }

  public int getSlot() {
    return slot;
  }

  public String getProgressText() {
    return progressText;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * When the info is not in progress, a non-negative discount becomes the new total and the state
   * supplies the slot and creation time. Total is set before correct is reset to zero, so the
   * progress text and metric use the new total. The store saves the current game before the
   * difficulty is written.
   */
  public void applyState(ItemState h, int discount) {
    if (!info.isInProgress()) {
      if (discount >= 0) {
        setTotal(discount);
      }
      slot = h.getCount();
      lastAnswered = h.getTimestamp();
    }
    if (discount >= 0) {
      setCorrect(0);
    }
    state = h;
    weight = h.getRatio();
    store.setParTime((int) Math.round(weight));
    info.setTitle(key);
    store.saveCurrentGame(info, this);
    store.setGameDifficulty(slot);
  }

  public void recordAttempt(int eventId) {
    // Logs only once the slot's records hold at least ten insertions.
    if (store.getGameRecords().getSlot(slot).getInsertions() >= 10) {
      PlatformHolder.logEvent(eventId, slot);
    }
  }

  public void setLastAnswered(long lastAnswered) {
    this.lastAnswered = lastAnswered;
  }

  /**
   * Returns -1 without logging when there is no slot; otherwise returns the store's high-score
   * result.
   */
  public int submitAnswer() {
    if (slot >= 0) {
      PlatformHolder.logProgress(score, slot);
      int result = store.saveHighScore(slot, score);
      return result;
    }
    return -1;
  }

  public void incrementScore() {
    ++score;
    store.setGameTime(score);
  }

  /**
   * Serializes the core state and the subclass extra into two separate blocks at index 0 and 1,
   * reusing one buffer after reset. Any exception is printed and null is returned.
   */
  public ByteBlock[] initParse() {
    try {
      ByteBlock[] result = new ByteBlock[2];
      DataBuffer out = new DataBuffer(200000);
      writeState(out);
      ByteBlock b1 = new ByteBlock(out.toByteArray());
      result[0] = b1;
      out.reset();
      writeExtra(out);
      ByteBlock b2 = new ByteBlock(out.toByteArray());
      result[1] = b2;
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public final void activate() { // play if touched earlier
    // Captures whether this is the first touch, so the store is told the game started at most once
    // per item. That happens only when the store supports it and holds this item's level.
    boolean t = !touched;
    touched = true;
    if (t && store.isSupported() && store.getGameId() == getEffectiveLevel()) {
      store.setGameStarted();
    }
    finished = true;
  }


  public int getDoneCount() {
    return doneCount;
  }

  public int getCorrect() {
    return correct;
  }

}
