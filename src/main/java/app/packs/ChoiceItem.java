/*
 * Product entry that carries per-language progress entries and picks one by language code, falling
 * back to the first entry when none matches. Lookups translate the code with LocaleTable, and the
 * chosen entry then supplies a score or the pass check used by matches. A transient status, not
 * serialized, marks completion when it equals 2, and subclasses supply positional access through
 * getChoice.
 */
package app.packs;

import app.crossword.market.LocaleTable;
import messages.ProductDetails;

public abstract class ChoiceItem extends ProductDetails {

  protected PackProgress[] choices;
  protected int answerCount;

  transient protected int status;

  /**
   * Returns null when no choices are set, and the second argument is ignored. With a non-null
   * array the fallback reads index 0, so the array must not be empty.
   */
  public PackProgress findChoice(String langId, int unused) {
    if (choices == null) {
      return null;
    }
    int languageId = LocaleTable.languageIdOf(langId);

    for (PackProgress a : choices) {
      if (a.localeId == languageId) {
        return a;
      }
    }
    return choices[0];
  }

  @Override
  public boolean isAvailable(int aktLevel) {
    return false;
  }

  /**
   * Returns -1 only when choices is null. A language with no entry yields 0, the same fallback
   * that findChoice uses.
   */
  public int indexOfChoice(String langId, int unused) {

    if (choices == null) {
      return -1;
    }
    int languageId = LocaleTable.languageIdOf(langId);

    for (int i = 0; i < choices.length; i++) {
      if (choices[i].localeId == languageId) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Yields 0 when choices is null, else the score of the matched or first entry.
   */
  public int getChoiceValue(String langS, int unused) {
    int n = indexOfChoice(langS, unused);
    if (n < 0) {
      return 0;
    }
    return choices[n].score;
  }

  public boolean isDone() {
    return status == 2;
  }

  public void setStatus(int v) {
    status = v;
  }


  @Override
  public boolean matches(String lang, int checker, int range, int duration) {
    int t = indexOfChoice(lang, checker);
    if (t < 0) {
      return false;
    }
    int v = offsetFrom(range);
    return choices[t].isPassed(v, duration);
  }

  abstract public PackProgress getChoice(int nextSlot);

}
