package app.catalog;

import app.dictionary.Dictionary;
import dict.binary.Lexicon2;
import java.util.Random;

/**
 * Picks one of an entry's linked entries (works, members, authors) to build a clue from,
 * preferring easy ones that do not give the answer away.
 */
public class PhraseGenerator {

  /**
   * Chooses one of the linked entries and returns its display name, or null if none was chosen.
   * The chosen entry's template score is left in ctx.count and the clue difficulty in ctx.output.
   */
  public String chooseLine(Dictionary dict, ClueContext ctx, int[] compositeIds, Thing target) {
    final int count = compositeIds.length;

    String answer = ctx.output.getWord(false);

    int kind = target.getFlags();
    int fame = target.getFameRanking();
    // these kinds use a linked entry far more often
    boolean detail = (kind == 2 || kind == 6 || kind == 8 || kind == 1);
    // Kinds 1, 2, 6 and 8 always pass the template check (nextInt(100) < 100); other kinds pass
    // one time in ten.
    int detailLimit = detail ? 100 : 10;
    if (ctx.output.partialNameInClue) {
      int level = ctx.level;
      // Halves the limit to 50 or 5 when a partial name is shown, the level is above 0, and fame
      // is 0 or below level minus 2.
      if (level > 0 && (fame == 0 || fame < level - 2)) {
        detailLimit /= 2; // less likely to use detail level
      }
    }
    boolean templateOk = (ctx.random.nextInt(100) < detailLimit || Thing.debug);

    String result;
    byte diff2;
    boolean bestMatch;
    short wordScore;
    int score;

    if (count > 0 && templateOk) {

      Random rng = ctx.random;
      Lexicon2 lex = dict.getStringPool();
      byte[] diffs = lex.getTagsFor(ctx.position);

      int firstOptId = rng.nextInt(10);

      // With fame 0, the start index is 0 with chance 4/10, 1 with 3/10 if there are two links,
      // and 2 with 1/10 if there are three. Otherwise it is uniform.
      if (fame == 0) {
          // prominent entries favour their first few links
          if (firstOptId <= 3) firstOptId = 0;
          else if (firstOptId <= 6 && count >= 2) firstOptId = 1;
          else if (firstOptId == 7 && count >= 3) firstOptId = 2;
          else firstOptId = rng.nextInt(count);
      } else {
          firstOptId = rng.nextInt(count);
      }

      boolean wrapped = false;
      boolean bestHit = false;
      boolean bestIndexed = false;
      boolean perfect = false;
      result = null;
      diff2 = 99; //<- set this out of range
      bestMatch = false;
      wordScore = 0;
      score = 0;

      // walk the whole list once, starting at firstOptId
      for (int j=firstOptId; !(wrapped && j==firstOptId); j++) {
        // Reaching count sets j to -1 so the loop's j++ gives 0. The loop ends on returning to
        // firstOptId after wrapping.
        if (j == count) {
          j = -1; //so j=0 next time around
          wrapped = true;
          continue;
        }
        int comp = compositeIds[j];

        // diffs is indexed by link id, so each id must fall inside the tag table for ctx.position.
        byte tag = diffs[comp];
        short compScore = lex.getWordScore(comp);
        Thing thing = lex.getEntry(dict, comp);

        if (thing.getName() != null) {
            String text = thing.getDisplayName();

            boolean hit = Thing.isListed(ctx, compScore) || text.toLowerCase().contains(answer);
            boolean indexed = hit || Thing.hasIndexedMatch(ctx, compScore) || Thing.hasOffsetInIndex(ctx, compScore);
            // the first candidate is always taken unless a better one follows
            boolean take = (j == firstOptId);
            boolean dup = Thing.containsAnyWord(answer, text);
            int level = ctx.level;

            // A link at or below the level that is not listed, not indexed and shares no word with
            // the answer counts as perfect and ends the search.
            if (tag <= level && !indexed && !hit && !dup) {
              perfect = true;
            } else if (!take && !hit && (bestHit || bestMatch && !dup
                || (bestMatch || !dup) && (bestIndexed && !indexed || diff2 > level && tag < diff2))) {
              take = true;
            }
            if (perfect || take) {
              score = thing.computeScore(target, target.getThingIndex(), ctx);
              result = text;
              bestHit = hit;
              bestMatch = dup;
              diff2 = tag;
              bestIndexed = indexed;
              wordScore = compScore;
            }
            if (perfect) {
              break;
            }
        }
      }
    } else {
      wordScore = 0;
      bestMatch = false;
      result = null;
      diff2 = 99;
      score = 0;
    }

    // Outside debug, a chosen link that shares a word with the answer has its score zeroed, so no
    // template is used. In debug it is kept and flagM is raised.
    if (score > 0 && bestMatch) {
      if (Thing.debug) {
        ctx.flagM = true;
      } else {
        if (detail) {
          ctx.hasDetail = true;
        }
        score = 0;
      }
    } else if (result != null && score == 0) {
      System.out.println("ERROR on thing: " + target.getName() + "; No template for Work: " + result);
    }

    // difficulty of the target itself
    byte ownDiff = dict.getStringPool().getTagsFor(ctx.position)[target.getThingIndex()];
    // Difficulty is the harder of target and link unless a partial name is shown. With no score or
    // no query service, only the target's own difficulty counts.
    if (score != 0 && ctx.queryService != null) {
      ctx.shortR = wordScore;
      if (ctx.output.partialNameInClue) {
        ctx.output.clueLevel = ownDiff;
      } else {
        ctx.output.clueLevel = Math.max(ownDiff, diff2);
      }
    } else {
      ctx.output.clueLevel = ownDiff;
    }
    target.checkIndexMatch(ctx);
    if (ctx.output.clueLevel <= (ctx.level+3)) {
      ctx.turns++;
    }
    // Holds the template score, which is 0 when no link was used.
    ctx.count = score;
    return result;
  }
  
}
