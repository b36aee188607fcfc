/*
 * Reference entries hold an optional parent link and an optional owner-name link, read in
 * `readData` according to two `infoFlags` bits. `describe` prefers an extension fallback, then
 * builds a clue from `kindCode` using the formatter codes. It combines the kind name with the
 * parent's name, the owner name or the country, and prefixes any partial name. The owner name
 * comes from the country's section entry through `resolveName`, which caches the looked-up string.
 * Afterwards the clue level comes from this entry's difficulty tag, and `flagM` marks clues that
 * repeat the answer.
 */
package app.catalog;

import app.dictionary.Dictionary;
import app.language.WordTypes;
import app.crossword.market.LocaleTable;

/**
 * One of the entries in the composite part of the dictionary: may link to a parent entry
 * and to an owner name. Clues combine the entry's kind with its parent, owner or country.
 */
public class ReferenceEntry extends Thing {

  /**
   * When set in `infoFlags`, a parent id follows in the stream.
   */
  public static int PARENT_FLAG = 0x10;
  /**
   * When set in `infoFlags`, an owner id follows the parent id.
   */
  public static int OWNER_FLAG = 0x20;

  private int parentId;
  
  private int ownerId;
  private String ownerName;

  /**
   * The owner is taken from the section entry for `countryId`, not from this entry's own
   * `ownerId`.
   */
  private String getOwnerName(Dictionary dict) {
    ReferenceEntry entry = dict.getSection(countryId);
    return entry.resolveName(dict);
  }

  @Override
  public String describe(Dictionary dict, ClueContext ctx) {

    // a fixed fallback clue takes precedence
    if (extension != null) {
      String fallback = extension.selectFallback(dict, 3, ctx);
      // As with persons, a set I, K or M flag returns the fallback even when it is null.
      if (fallback != null || ctx.flagI || ctx.flagK || ctx.flagM) {
        return fallback;
      }
    }
    String partialName = readPartial(dict, ctx.fallback);

    // A partial name becomes a "name, " prefix; otherwise the prefix is empty.
    partialName = (partialName == null) ? "" : partialName + ", ";
    FormatTables format = ctx.formatter;
    final boolean targetForDebug = (thingIndex == 85187);
    if (targetForDebug) {
        System.out.print("");
    }
    Thing parent = null;
    if (parentId != 0) {
      Thing other = dict.getStringPool().getEntry(dict, this.parentId);
      // A parent without a name is treated as absent in every branch below.
      if (other.getName() != null) parent = other;
    }

    String kindName = this.kindName;
    String output = null;

    // Only the branches that read the local `kindName`, the 19/20/29 branch and the final default,
    // use the French translation.
    if (this.kindCode == 29 && dict.getLanguage().getCode().equals("fr")) {
      kindName = dict.translationAt(this.flags); //field contains fr translation of kind
    }
    // Branch order matters: kind 10 with a parent is caught by the code-100 branch and without one
    // by the localized branch, and kind 15 uses code 93 only when `countryId` is 1.
    if (kindCode == 4) {
      output = format.formatText(98, countryName, ctx); //just gives name of country
    } else if (kindCode == 32) {
      if (parent != null) {
        // Parents of kind 17 or 3 are named alone with code 98; others are combined with the kind
        // name and the country.
        output = (parent.kindCode != 17 && parent.kindCode != 3) ?
                 format.formatTriple(89, this.kindName, parent.getName(), countryName, ctx) :
                 format.formatText(98, parent.getName(), ctx);
      } else {
        output = format.formatPair(90, getOwnerName(dict), this.kindName, ctx);
      }
    } else if (kindCode == 25 || kindCode == 7 || kindCode == 14) {
      output = this.kindName;
      // Plain kind-name outputs set the count to 1101, and localized outputs set it to 1102.
      ctx.count = 1101;
      
    } else if (kindCode == 9) {
      if (parent != null) {
        output = format.formatPair(91, this.kindName, parent.getName(), ctx);
      } else {
        output = this.kindName;
        ctx.count = 1101;
      }
      
    } else if (kindCode == 23) {
      output = format.formatText(92, getOwnerName(dict), ctx);
      
    } else if (kindCode == 24) {
      output = format.formatText(99, getOwnerName(dict), ctx);
      
    } else if (kindCode == 15 && countryId==1) {
      output = format.formatText(93, this.kindName, ctx);
      
    } else if ((kindCode == 17 || kindCode == 3 || kindCode == 30) && parent != null) {
      int typeCode = LocaleTable.languageIdOf(dict.getLanguage().getCode());
      String tag = (this.kindCode == 30) ? this.kindName :
        format.formatLocalized(getOwnerName(dict), this.kindName, getDefaultValue(typeCode), false, ctx.dictionary);
      int other = parent.kindCode;
      // Parent kind 3 gives code 102, kind 25 or 30 gives 91, and any other kind gives 101.
      int code = (other != 3) ? ((other != 25 && other != 30) ? 101 : 91) : 102;
      output = format.formatPair(code, tag, parent.getName(), ctx);
      if (output.length()<2) {
        System.out.print("");
      }
      
    } else if ((kindCode == 19 || kindCode == 20 || kindCode == 29) && parent != null) {
      int typeCode = LocaleTable.languageIdOf(dict.getLanguage().getCode());
      String owner = getOwnerName(dict);
      String making = (owner != null) ? format.formatLocalized(owner, kindName, getDefaultValue(typeCode), false, ctx.dictionary) : kindName;
      output = format.formatPair(91, making, parent.getName(), ctx);
      
    } else if ((kindCode == 5 || kindCode == 33 || kindCode == 10 || kindCode == 13 || kindCode == 35)
                  && parent != null) {
      output = format.formatTriple(100, this.kindName, parent.getName(), countryName, ctx);
      
    } else if (kindCode == 17 || kindCode == 3 || kindCode == 15 || kindCode == 10) {
      int typeCode = LocaleTable.languageIdOf(dict.getLanguage().getCode());
      output = format.formatLocalized(getOwnerName(dict), this.kindName, getDefaultValue(typeCode), false, ctx.dictionary);
      ctx.count = 1102;
      
    } else if (kindCode == 22) {
      output = format.formatPair(94, this.kindName, countryName, ctx);
      
    } else if (kindCode == 26) {
      output = format.formatPair(95, this.kindName, countryName, ctx);
      
    } else if (kindCode == 27) {
      output = format.formatPair(96, this.kindName, countryName, ctx);
      
    } else if (kindCode == 28) {
      output = this.kindName;
      ctx.count = 1101;
      
    } else if (kindCode == 11) {
      output = (parent != null) ? format.formatPair(103, this.kindName, parent.getName(), ctx) : this.kindName;
      
    } else if (kindCode == 16) {
      output = this.kindName; ctx.count = 1101;
      
    } else if (kindCode == 31) {
      output = format.formatTriple(97, this.kindName, dict.labelAt(6), countryName, ctx);
      
    } else if (kindCode == 2) {
      output = format.formatText(110, countryName, ctx);
      
    } else if (kindCode == 8) {
      output = "????";
      
    } else {
      output = format.formatPair(91, kindName, countryName, ctx);
    }
    // Kind 35 tests the answer with `wordsOverlap`; all other kinds use `containsAnyWord`.
    if (this.kindCode == 35) {
      if (Thing.wordsOverlap(ctx.output.getWord(false), output))
        ctx.flagM = true;
    } else {
      if (Thing.containsAnyWord(ctx.output.getWord(false), output)) {
          ctx.flagM = true;
      }
    }
    byte diff = dict.getStringPool().getTagsFor(ctx.position)[this.thingIndex];
    ctx.output.clueLevel = diff;
    // The turn counts when the tag is within three of the level: at level 2 a tag of 5 counts and
    // 6 does not.
    if (diff <= (ctx.level+3)) {
      ctx.turns++;
    }
    checkIndexMatch(ctx);
    return partialName + output;
  }

  @Override
  public int getDefaultValue(int typeCode) {
    // Only type codes 5 and 6 vary by kind: kind 17 gives TYPE_TWO under both, and kind 9 gives
    // TYPE_THREE under 5.
    switch (typeCode) {
    case 5:
      if (this.kindCode == 17) return WordTypes.TYPE_TWO;
      if (this.kindCode == 9) return WordTypes.TYPE_THREE;
      return WordTypes.TYPE_ONE;
    case 6:
      return (this.kindCode == 17) ? WordTypes.TYPE_TWO : WordTypes.TYPE_ONE;
    default:
      return WordTypes.TYPE_ONE;
    }
  }

  @Override
  public void dump(Dictionary dict) {
    super.dump(dict);
    if (this.parentId > 0) {
      Thing parent = dict.getStringPool().getEntry(dict, this.parentId);
      System.out.println("Parent: " + parent.getName());
    }
  }

  public String resolveName(Dictionary dict) {
    // With no owner id, the name is delegated to the section entry for `countryId`; when that
    // entry is this one, null ends the recursion.
    if (this.ownerId==0) {
      ReferenceEntry owner = dict.getSection(countryId);
      if (owner==this) return null;
      return owner.resolveName(dict);
    }
    // The lookup runs once, and later calls return the cached string.
    if (ownerName==null) this.ownerName = dict.lookupString(this.ownerId);
    return ownerName;
  }

  public final int getParentId() {
      return parentId;
  }

  public void readData(Dictionary dict, int index) {
    super.load(dict, 3, index);
    boolean p = ((infoFlags & PARENT_FLAG) != 0);
    boolean o = ((infoFlags & OWNER_FLAG) !=0);
    // The country id for this index comes from the string pool's score table.
    this.countryId = dict.getStringPool().getScores()[index]; 
    countryName = dict.sectionWordAt(countryId);

    // The parent id is read before the owner id, which must match the stored layout.
    if (p) parentId = readInt24();
    if (o) ownerId = readInt24();
  }
    
}
