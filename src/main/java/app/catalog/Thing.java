/*
 * Abstract base for catalog entries decoded from a dictionary's string pool, and for turning them
 * into clue text. load takes fixed fields by index from pool arrays, then walks the shared aux
 * byte buffer from a per-entry offset with readShort, readByte and readInt24 in a fixed order, and
 * may build a PhraseSuggester. render picks the best related candidate from candidate lists by
 * comparing tag, list membership, language variant and word overlap, then formats the clue and
 * writes its level, ids and flags into the shared ClueContext. Static helpers classify kind codes
 * through charTable, which the static initializer fills. The natural ordering is by rank, then by
 * name.
 */
package app.catalog;

import app.language.LanguageManager;
import app.language.TextConverter;
import app.language.WordTypes;
import app.dictionary.Dictionary;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import dict.binary.Lexicon2;
import v8.TextUtil;

public abstract class Thing implements Comparable
{
    /**
     * When set, render takes the candidate path whatever the random seed test gives, and keeps an
     * overlapping best candidate instead of dropping it.
     */
    public static boolean debug;

    /**
     * Reads the class from charTable as filled by initCharTable: 2 for kind 1, 3 for kinds 2–35, 4
     * for 36–93, 1 for 94–103, and 0 for kind 0; a kind outside 0–103 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getCharClass(int kind)
    {
        if (kind == 0)
            System.out.println("");
        return charTable[kind];
    }

    /**
     * For these kinds, load reads a leading key short before the optional extra value.
     */
    public static boolean isDelimiter(int kind)
    {
        return (kind == 1) || (kind == 43) || (kind == 45) || (kind == 47) || (kind == 57) || (kind == 88);
    }

    /**
     * In load, an entry with items reads one extra byte only when its kind passes this test.
     */
    public static boolean isPrintableKind(int kind)
    {
        return (isSpecial(kind)) || (getCharClass(kind) == 3) || (kind == 36) || (kind == 37) || (kind == 44) || (kind == 68) || (kind == 74) || (kind == 49) || (kind == 50) || (kind == 61) || (kind == 62) || (kind == 80) || (kind == 81);
    }

    /**
     * Lowercases both texts, turns hyphens and apostrophes into spaces, splits on single spaces
     * and returns true at the first word pair with a nonzero similarityCode. Runs of separators
     * give empty words, and these are compared too. The cost grows with the product of the two
     * word counts.
     */
    public static boolean wordsOverlap(String text1, String text2)
    {
        text1 = text1.toLowerCase().replace("-", " ").replace("'", " ");
        text2 = text2.toLowerCase().replace("-", " ").replace("'", " ");
        String[] words1 = text1.split(" ");
        String[] words2 = text2.split(" ");
        for (int i = 0; i < words1.length; i++)
        {
            text1 = words1[i];
            for (int j = 0; j < words2.length; j++)
                if (StringSimilarity.similarityCode(text1, words2[j]) != 0)
                    return true;
        }
        return false;
    }

    /**
     * Works like wordsOverlap, but the second text also loses italic tags and the marks . , : ;
     * and words match through isStringsMath. For example, "castle" and "castles" match, while
     * "cat" and "cats" do not.
     */
    public static boolean containsAnyWord(String text1, String text2)
    {
        text1 = text1.toLowerCase().replace("-", " ").replace("'", " ");
        text2 = text2.toLowerCase().replace("-", " ").replace("'", " ").replace("<i>", "").replace("</i>", "").replace(".", "").replace(",", "").replace(":", "").replace(";", "").replace("'", " ");
        String[] words1 = text1.split(" ");
        String[] words2 = text2.split(" ");
        for (int i = 0; i < words1.length; i++)
        {
            text1 = words1[i];
            for (int j = 0; j < words2.length; j++)
                if (isStringsMath(text1, words2[j]))
                    return true;
        }
        return false;
    }

    public static boolean isSpecial(int kind)
    {
        return (isSpecialKind(kind)) || (kind == 1);
    }

    public static boolean isSpecialKind(int kind)
    {
        return (kind == 39) || (kind == 43) || (kind == 45) || (kind == 47) || (kind == 57) || (kind == 88) || (kind == 93);
    }

    /**
     * A null listP or listO counts as not containing the score.
     */
    public static final boolean isListed(ClueContext context, short score)
    {
        if ((context.listP != null) && (context.listP.contains(Short.valueOf(score))))
            return true;
        return (context.listO != null) && (context.listO.contains(Short.valueOf(score)));
    }

    /**
     * True on equal words, or when both have at least five characters and one is a prefix of the
     * other: "river" and "riverbank" give true, "sea" and "seal" give false.
     */
    private static boolean isStringsMath(String word1, String word2)
    {
        if (word1.equals(word2))
            return true;
        return (word1.length() >= 5) && (word2.length() >= 5) && ((word1.startsWith(word2)) || (word2.startsWith(word1)));
    }

    /**
     * Shifts the score by context.shortQ, wrapping within the short range, and then
     * binary-searches options.c. The array must be sorted ascending for the search to be
     * meaningful. A null options gives false.
     */
    public static final boolean hasOffsetInIndex(ClueContext context, short score)
    {
        if (context.options == null)
            return false;
        score = (short)(context.shortQ + score);
        return Arrays.binarySearch(context.options.c, score) >= 0;
    }

    /**
     * Searches options.a and then options.b; both must be sorted ascending for binarySearch to
     * work.
     */
    public static final boolean hasIndexedMatch(ClueContext context, short score)
    {
        if (context.options == null)
            return false;
        if (Arrays.binarySearch(context.options.a, score) >= 0)
            return true;
        return Arrays.binarySearch(context.options.b, score) >= 0;
    }

    /**
     * In render, ids below this bound are loaded as Thing entries and the rest are resolved as
     * plain strings; negative ids pass too.
     */
    public static boolean isValidId(int id)
    {
        return id < 2000000;
    }

    /**
     * Allocates 104 slots and leaves index 0 at 0. The static initializer calls this, so the
     * lookups work once the class is loaded; a second call replaces the array with identical
     * content.
     */
    public static void initCharTable()
    {
        charTable = new int[104];
        charTable[1] = 2;
        for (int i = 2; i <= 35; i++)
            charTable[i] = 3;
        for (int i = 36; i <= 93; i++)
            charTable[i] = 4;
        for (int i = 94; i <= 103; i++)
            charTable[i] = 1;
    }

    /**
     * In load, when there is no extra data, an allowed kind/type pair gets zero items instead of
     * the count from the high nibble of infoFlags.
     */
    public static boolean isTypeAllowed(int type, int kind)
    {
        return (isSpecial(kind)) || (type == 1) || (type == 3) || (kind == 36) || (kind == 37) || (kind == 62) || (kind == 68) || (kind == 74);
    }

    public static int[] getCharTable()
    {
        return charTable;
    }

    private static int[] charTable;
    /**
     * Both limits default to 8192 and go to the formatter in render; dump prints lineLimit under
     * the label "year".
     */
    protected int lineLimit = 8192;
    protected int pageLimit = 8192;
    protected String altName;
    protected String countryName;
    protected int countryId;
    protected String displayText;
    protected String disambiguator;
    /**
     * The pool's aux byte buffer, assigned in load; readPos is the cursor that every read helper
     * advances.
     */
    private byte[] data;
    protected boolean hasExtra;
    protected short extraKey;
    protected short extraValue;
    protected boolean hasSpecial;
    protected int fameRanking;
    protected int rankType;
    private int rank;
    protected int flags;
    protected int genreId;
    protected String genreName;
    protected String kindName;
    protected int kindCode;
    protected String name;
    protected byte infoFlags;
    protected int readPos;
    /**
     * Stays -1 unless load reads an extra byte.
     */
    protected byte extraByte = -1;
    /**
     * Set only when load finds a positive item count.
     */
    protected PhraseSuggester extension;
    private int weight;
    protected int thingIndex;
    protected int thingType;
    protected String secondaryName;

    /**
     * Big-endian read of eight bytes from readPos, advancing by 8; bytes 00 00 00 00 00 00 01 02
     * give 258.
     */
    protected long readLong()
    {
        long l = 0L;
        for (int i = 0; i < 8; i++)
        {
            byte[] bytes = this.data;
            int value = this.readPos;
            value = bytes[(value + i)] & 0xFF;
            l = l << 8 | value;
        }
        this.readPos += 8;
        return l;
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Type 4 names are wrapped in <I> tags; other types are returned as they are.
     */
    public String getDisplayName()
    {
        if (this.thingType == 4)
            return "<I>" + this.name + "</I>";
        return this.name;
    }

    /**
     * The disambiguator is assigned in buildTitle, so until then this returns just the name;
     * underscores in it become spaces.
     */
    public String getFullName()
    {
        if (this.disambiguator != null)
            return this.name + " " + this.disambiguator.replace("_", " ").trim();
        return this.name;
    }

    /**
     * An index of -1 means no partial. The resolved string is returned only if it has at least one
     * letter or digit, in italics unless the kind is 44 or 50. Text made only of punctuation is
     * logged and gives null.
     */
    public String readPartial(Dictionary dictionary, int partIndex)
    {
        if (partIndex == -1)
            return null;
        String partial = dictionary.resolveString(this.thingIndex, partIndex, true);
        for (int i = 0; i < partial.length(); i++)
            if (Character.isLetterOrDigit(partial.charAt(i)))
            {
                if ((this.kindCode == 44) || (this.kindCode == 50))
                    return partial;
                return "<I>" + partial + "</I>";
            }
        System.out.println("Removed odd partial: " + partial);
        return null;
    }

    /**
     * Null when load read no items.
     */
    public final int[] getExtraInts()
    {
        if (this.extension != null)
            return this.extension.getItemIds();
        return null;
    }

    /**
     * The base scoring is always 0; subclasses can override it.
     */
    public int computeScore(Thing other, int value, ClueContext context)
    {
        return 0;
    }

    /**
     * Big-endian and signed: the high byte keeps its sign and the low byte is masked. Bytes 0x80
     * 0x01 give -128*256+1 = -32767, that is 0x8001, which is why load tests bit 0x8000.
     */
    protected short readShort()
    {
        short s = (short)(this.data[this.readPos] * 256 + (this.data[(this.readPos + 1)] & 0xFF));
        this.readPos += 2;
        return s;
    }

    public String getSecondaryName()
    {
        return this.secondaryName;
    }

    public int getFlags()
    {
        return this.flags;
    }

    public String getAltName()
    {
        return this.altName;
    }

    public final int getThingIndex()
    {
        return this.thingIndex;
    }

    public final int getThingType()
    {
        return this.thingType;
    }

    /**
     * Type 1 builds its title from the name alone. Otherwise it reads the raw flag byte at
     * thingIndex. Bit 0x1 marks a titled entry, and bit 0x2 adds a paired disambiguator, which is
     * stored in the field (null clears an earlier one) and is used later by getFullName. Without
     * titleOnly, the wiki URL for the language's site code is put in front. Bit 0x20 alone gives a
     * plain title, and neither bit gives null.
     */
    public String buildTitle(Dictionary dictionary, boolean titleOnly)
    {
        if (this.thingType == 1)
            return TextUtil.formatTitle(this.name, null);
        byte[] rawBytes = dictionary.getStringPool().getRawBytes();
        int i = this.thingIndex;
        if ((rawBytes[i] & 0x1) != 0)
        {
            String text = null;
            if ((rawBytes[i] & 0x2) != 0)
                text = dictionary.lookupPairValue(this.thingIndex);
            this.disambiguator = text;
            text = TextUtil.formatTitle(this.name, text);
            if (titleOnly)
                return text;
            TextConverter language = dictionary.getLanguage();
            return language.buildWikiUrl(language.getSiteCode()) + text;
        }
        if ((rawBytes[i] & 0x20) != 0)
            return TextUtil.formatTitle(this.name, null);
        return null;
    }

    /**
     * Gives "N" only for type 1 entries whose isVisible is true; subclasses may override
     * isVisible.
     */
    public String getPrefix(Dictionary dictionary)
    {
        String prefix = "";
        if ((this.thingType == 1) && (isVisible()))
            prefix = prefix + "N";
        return prefix;
    }

    public int getWeight()
    {
        return this.weight;
    }

    public int getLineLimit()
    {
        return this.lineLimit;
    }

    public boolean isVisible()
    {
        return true;
    }

    /**
     * Ascending by rank, with ties broken by name, so name must be non-null for ties. compareTo
     * delegates here and casts, so a non-Thing argument throws ClassCastException.
     */
    public int compareByRank(Thing other)
    {
        if (this.rank < other.rank)
            return -1;
        if (this.rank > other.rank)
            return 1;
        return this.name.compareTo(other.name);
    }

    /**
     * The first character is uppercased by the language's rules; an empty formatted text would
     * throw StringIndexOutOfBoundsException.
     */
    public void formatDisplay(Dictionary dictionary, FormatTables tables)
    {
        this.displayText = tables.formatThing(dictionary, this);
        this.displayText = (dictionary.getLanguage().toUpperChar(this.displayText.charAt(0)) + this.displayText.substring(1));
    }

    public abstract String describe(Dictionary dictionary, ClueContext context);

    public int compareTo(Object other)
    {
        return compareByRank((Thing)other);
    }

    /**
     * The aux reads must keep this order to match the buffer layout: an optional key short and
     * value short, an optional rank short, an optional extra byte, the items, an optional 24-bit
     * genre id, and then an optional 24-bit secondary id. Reordering any read shifts every later
     * field.
     */
    public void load(Dictionary dictionary, int type, int index)
    {
        if (index == 95373)
            System.out.print("");
        this.thingIndex = index;
        this.thingType = type;
        Lexicon2 pool = dictionary.getStringPool();
        this.readPos = pool.getCode(index);
        this.name = dictionary.resolveString(index, -1, true);
        // Masked to 0–255 because the pool stores signed bytes.
        this.kindCode = (pool.getCategories()[index] & 0xFF);
        this.kindName = dictionary.labelAt(this.kindCode);
        this.flags = (pool.getMorphs()[index] & 0xFF);
        this.infoFlags = pool.getSubFlags()[index];
        this.data = pool.getAuxBytes();
        // Bit 0x8 of infoFlags marks extra data.
        this.hasExtra = ((this.infoFlags & 0x8) != 0);
        // The tag table for position 0 holds fame rankings; without it the ranking is 0.
        byte[] fameTags = pool.getTagsFor(0);
        if (fameTags != null)
            this.fameRanking = fameTags[index];
        else
            this.fameRanking = 0;
        if (this.hasExtra)
        {
            // For delimiter kinds, a value short follows only when the key's top bit is set;
            // otherwise hasExtra is cleared, so the item count falls back to infoFlags.
            if (isDelimiter(this.kindCode))
            {
                this.extraKey = readShort();
                this.hasSpecial = true;
                if ((this.extraKey & 0x8000) != 0)
                    this.extraValue = readShort();
                else
                    this.hasExtra = false;
            }
            else
            {
                this.extraValue = readShort();
            }
        }
        int itemMode;
        int itemCount;
        if (this.hasExtra)
        {
            // The high byte is the item mode and the low byte is the count: 0x0203 gives mode 2
            // and 3 items. The masks undo the sign extension of the short.
            itemMode = this.extraValue >> 8 & 0xFF;
            itemCount = this.extraValue & 0xFF;
        }
        else
        {
            // The high nibble of infoFlags is the count, kept in 0–15 by the mask: 0x30 gives 3
            // items.
            if (!isTypeAllowed(type, this.kindCode))
                itemCount = this.infoFlags >> 4 & 0xF;
            else
                itemCount = 0;
            itemMode = 0;
        }
        // Bit 0x1 marks a rank short, which is read only for type 4.
        boolean ranked = (this.infoFlags & 0x1) != 0;
        if ((type == 4) && (ranked))
            this.rankType = readShort();
        if ((itemCount > 0) && (isPrintableKind(this.kindCode)))
            this.extraByte = readByte();
        if (itemCount > 0)
        {
            this.extension = new PhraseSuggester(this);
            this.extension.readItems(dictionary, itemCount, itemMode);
        }
        // A genre id of 0 means no genre, and genreName stays null.
        if ((type == 2) || ((type == 4) && (ClueBase.isOrdinaryKind(this.kindCode))))
        {
            this.genreId = readInt24();
            this.genreName = (this.genreId != 0 ? dictionary.resolveString(this.genreId, -1, true) : null);
        }
        if ((type == 4) && (ClueBase.isFlagOpcode(this.kindCode)))
        {
            int secondaryId = readInt24();
            this.secondaryName = (secondaryId != 0 ? dictionary.resolveString(secondaryId, -1, true) : null);
        }
    }

    /**
     * Prints a summary; the country and year lines are left out for type 1.
     */
    public void dump(Dictionary dictionary)
    {
        PrintStream out = System.out;
        out.println("Index: " + this.thingIndex);
        out.println("Name: " + this.name);
        if (this.thingType != 1)
        {
            out.println("country: " + (this.countryName != null ? this.countryName + " (" + this.countryId + ")" : Integer.valueOf(this.countryId)));
            out.println("year: " + this.lineLimit);
        }
        out.println("kind: " + (this.kindName != null ? this.kindName + " (" + this.kindCode + ")" : Integer.valueOf(this.kindCode)));
        out.println("genre: " + (this.genreName != null ? this.genreName + " (" + this.genreId + ")" : Integer.valueOf(this.genreId)));
        out.println("fameRanking: " + this.fameRanking);
    }

    public String render(Thing other, Dictionary dictionary, int template, int[] templates, ArrayList candidateLists, ClueContext context)
    {
        // When the extension returns a fallback, or flagI, flagK or flagM is already set, that
        // result (possibly null) is returned without any further formatting.
        if (this.extension != null)
        {
            String fallback = this.extension.selectFallback(dictionary, other.getThingType(), context);
            if ((fallback != null) || (context.flagI) || (context.flagK) || (context.flagM))
                return fallback;
        }
        // context.fallback is the part index, so -1 gives a null partial.
        String partial = readPartial(dictionary, context.fallback);
        Random random = context.random;
        // count takes the first template only when the candidate path is possible.
        context.count = ((templates != null) && (candidateLists.size() > 0) ? templates[0] : template);
        // turns grows only while the output's clue level is at most context.level + 3.
        if (context.output.clueLevel <= context.level + 3)
            context.turns += 1;
        // May set flagJ from the shared flagsB value.
        checkIndexMatch(context);
        String kind = this.kindName;
        int code = this.kindCode;
        String genre = this.genreName;
        // For kinds 43, 45 and 57, a non-null altName replaces the kind label.
        if ((code == 43) || (code == 45) || (code == 57))
        {
            String alt = this.altName;
            if (alt != null)
                kind = alt;
        }
        // Only ids below 2000000 are looked up as entries. A genre entry of kind 54 (for kind 57),
        // or of rank type 2 or 3 (for kind 88), becomes the kind label, and the genre is dropped.
        if ((genre != null) && (code == 57))
        {
            if ((this.genreId < 2000000) && (dictionary.getStringPool().getEntry(dictionary, this.genreId).kindCode == 54))
            {
                kind = this.genreName;
                genre = null;
            }
        }
        else if ((genre != null) && (code == 88) && (this.genreId < 2000000))
        {
            Thing genreThing = dictionary.getStringPool().getEntry(dictionary, this.genreId);
            if ((genreThing.getRankType() == 3) || (genreThing.getRankType() == 2))
            {
                kind = this.genreName;
                genre = null;
            }
        }
        // Kinds 47 and 74 use the list template; the others, except 43, switch to template 8 on
        // half of the calls.
        if ((this.kindCode == 47) || (this.kindCode == 74))
            template = FormatTables.listTemplate;
        else if ((this.kindCode != 43) && (random.nextBoolean()))
            template = 8;
        String word = context.output.getWord(false);
        // The candidate path is taken for kind 47, when there is no genre or no partial, in debug
        // mode, or when a roll of 0–9 reaches the seed: a seed of 3 takes it 70% of the time.
        if ((templates != null) && (candidateLists.size() != 0) && ((this.kindCode == 47) || (this.genreName == null) || (partial == null) || (random.nextInt(10) >= context.seed) || (debug)))
        {
            Lexicon2 pool = dictionary.getStringPool();
            boolean variant = !LanguageManager.getInstance().getLanguage().isDefaultVariant();
            Lexicon2 tagPool = dictionary.getStringPool();
            byte[] tags = tagPool.getTagsFor(context.position);
            byte[] rawBytes = tagPool.getRawBytes();
            // bestTag starts at 99 so that any real tag improves on it, and takeNext starts true
            // so that the first readable candidate becomes the baseline.
            byte bestTag = 99;
            boolean takeNext = true;
            int bestId = 0;
            int bestTemplate = 0;
            boolean bestOverlaps = false;
            short bestScore = 0;
            String bestText = null;
            int bestKind = 0;
            boolean bestVariant = false;
            boolean bestListed = false;
            boolean bestInPList = false;
            boolean found = false;
            // The outer loop stops as soon as one list yields a perfect candidate.
            for (int listIndex = 0; (listIndex < candidateLists.size()) && (!found); listIndex++)
            {
                int[] ids = (int[])candidateLists.get(listIndex);
                int length = ids.length;
                // Rolls 0–3 start at 0, rolls 4–6 start at 1 if the list has two entries, roll 7
                // starts at 2 if it has three, and the rest pick a random start.
                int roll = random.nextInt(10);
                int start;
                if (roll <= 3)
                    start = 0;
                else if ((roll <= 6) && (length >= 2))
                    start = 1;
                else if ((roll == 7) && (length >= 3))
                    start = 2;
                else
                    start = random.nextInt(length);
                // Walk the list from the random start, wrapping around once
                int index = start;
                boolean wrapped = false;
                while (true)
                {
                    // The wrap, together with the stop on returning to start, visits each slot
                    // once: length 4 from start 2 visits 2, 3, 0, 1.
                    if (index == length)
                    {
                        index = 0;
                        wrapped = true;
                        continue;
                    }
                    if ((wrapped) && (index == start))
                        break;
                    int id = ids[index];
                    boolean isThing = id < 2000000;
                    Thing candidate = isThing ? pool.getEntry(dictionary, id) : null;
                    // Entries without a name, and ids that resolve to no text, are skipped.
                    if ((isThing) && (candidate.getName() == null))
                    {
                        index++;
                        continue;
                    }
                    String text;
                    if (isThing)
                        text = candidate.getDisplayName();
                    else
                        text = dictionary.resolveString(id, -1, true);
                    if (text == null)
                    {
                        index++;
                        continue;
                    }
                    int candidateKind = isThing ? candidate.kindCode : 0;
                    // String ids, which are not entries, get tag 2.
                    byte tag = isThing ? tags[id] : 2;
                    short score = pool.getWordScore(id);
                    boolean inPList = isListed(context, score);
                    boolean listed = (inPList) || (hasIndexedMatch(context, score)) || (hasOffsetInIndex(context, score));
                    // Counts as a variant only when the language is not the default variant: every
                    // string id does then, and entries only when raw bit 0x10 is set.
                    boolean isVariant = (variant) && ((!isThing) || ((rawBytes[id] & 0x10) != 0));
                    boolean overlaps = wordsOverlap(word, text);
                    int level = context.level;
                    boolean perfect = false;
                    // A perfect candidate has a tag within the level and is not listed, not a
                    // variant and not overlapping; it ends the search. Otherwise a candidate that
                    // is not in the P list replaces the best when it wins on the first criterion
                    // where the two differ: no overlap, then not a variant, then a lower tag (only
                    // while the best tag is above the level), then the best is in the P list, or
                    // is listed while this one is not. For example, an overlapping best loses to
                    // any non-overlapping candidate whatever their tags.
                    if ((tag <= level) && (!listed) && (!inPList) && (!isVariant) && (!overlaps))
                        perfect = true;
                    else if ((!takeNext) && (!inPList) && (((bestOverlaps) && (!overlaps)) || (((bestOverlaps) || (!overlaps)) && (((bestVariant) && (!isVariant)) || (((bestVariant) || (!isVariant)) && (((bestTag > level) && (tag < bestTag)) || (((bestTag <= level) || (tag <= bestTag)) && ((bestInPList) || ((bestListed) && (!listed))))))))))
                        takeNext = true;
                    if ((perfect) || (takeNext))
                    {
                        bestTemplate = templates[listIndex];
                        bestTag = tag;
                        bestScore = score;
                        bestKind = candidateKind;
                        bestText = text;
                        bestVariant = isVariant;
                        bestInPList = inPList;
                        bestListed = listed;
                        bestOverlaps = overlaps;
                        bestId = id;
                        // Cleared so that later candidates must beat the stored best.
                        takeNext = false;
                    }
                    if (perfect)
                    {
                        found = true;
                        break;
                    }
                    index++;
                }
            }
            // Unless debug is set, an overlapping best is discarded: hasDetail is set and flagM is
            // cleared, kind 47 returns null, and other kinds fall back to plain formatting.
            if ((bestId > 0) && (bestOverlaps) && (!debug))
            {
                context.hasDetail = true;
                bestId = 0;
                context.flagM = false;
                if (this.kindCode == 47)
                    return null;
            }
            String result;
            if (bestId > 0)
            {
                context.flagZ = true;
                if (context.output.partialNameInClue)
                    context.output.clueLevel = this.fameRanking;
                else
                {
                    // The average of fame and tag, rounded up, but never below fame: fame 2 with
                    // tag 5 gives 4, and fame 6 with tag 1 gives 6.
                    int limit = (int)Math.ceil((this.fameRanking + bestTag) / 2.0);
                    context.output.clueLevel = Math.max(this.fameRanking, limit);
                }
                context.shortR = bestScore;
                context.total = bestId;
                if (this.kindCode == 47)
                {
                    result = context.formatter.formatWithLabel(bestTemplate, partial, context.label, bestText);
                }
                else
                {
                    // Template 14 with a kind-43 candidate becomes 31 for the listed site codes;
                    // for other sites it becomes 31 one time in three and 35 otherwise.
                    if ((bestTemplate == 14) && (bestKind == 43))
                    {
                        String site = dictionary.getLanguage().getSiteCode();
                        bestTemplate = (site.equals("cs")) || (site.equals("fi")) || (site.equals("hu")) || (site.equals("ru")) ? 31 : random.nextInt(3) == 0 ? 31 : 35;
                    }
                    result = context.formatter.formatWithRelated(this, this.kindCode, bestTemplate, bestText, partial, 8, this.lineLimit, this.pageLimit, this.countryId, genre, kind, context);
                }
            }
            else
            {
                // With no candidate, the clue is the plain format of this entry, at its own fame
                // level.
                context.output.clueLevel = this.fameRanking;
                result = context.formatter.formatPlain(this, this.kindCode, partial, template, this.lineLimit, this.pageLimit, this.countryId, this.genreName, kind, false, context);
            }
            // flagM marks that the clue shares words with the output word.
            if ((bestOverlaps) || (wordsOverlap(word, result)))
                context.flagM = true;
            return result;
        }
        // The non-candidate path formats the other entry with this entry's fields, and tests
        // overlap with containsAnyWord.
        String result = context.formatter.formatPlain(other, this.kindCode, partial, template, this.lineLimit, this.pageLimit, this.countryId, genre, kind, false, context);
        if (containsAnyWord(word, result))
            context.flagM = true;
        context.output.clueLevel = this.fameRanking;
        return result;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    /**
     * The first call for an output fixes flagsB as flagsA plus this kind code, wrapping within
     * short, and locks it, so later entries reuse that value. flagJ is only ever set here, never
     * cleared.
     */
    public void checkIndexMatch(ClueContext context)
    {
        if (!context.output.locked)
        {
            context.output.flagsB = ((short)(context.output.flagsA + this.kindCode));
            context.output.locked = true;
        }
        if (!hasIndexedMatch(context, context.output.flagsB))
            return;
        context.flagJ = true;
    }

    /**
     * Returns a signed byte and advances the cursor by one.
     */
    protected byte readByte()
    {
        return this.data[(this.readPos++)];
    }

    public int getCountryId()
    {
        return this.countryId;
    }

    public int getFameRanking()
    {
        return this.fameRanking;
    }

    /**
     * The argument is ignored.
     */
    public int getDefaultValue(int value)
    {
        return WordTypes.TYPE_ONE;
    }

    public int getGenreId()
    {
        return this.genreId;
    }

    public final String getGenreName()
    {
        return this.genreName;
    }

    public int getRankType()
    {
        return this.rankType;
    }

    /**
     * Unsigned big-endian read of three bytes, giving 0 to 16777215: bytes 01 00 02 give 65538.
     */
    protected int readInt24()
    {
        int value = (this.data[this.readPos] & 0xFF) << 16 | (this.data[(this.readPos + 1)] & 0xFF) << 8 | this.data[(this.readPos + 2)] & 0xFF;
        this.readPos += 3;
        return value;
    }

    public String getDisplayText()
    {
        return this.displayText;
    }

    public final int getKindCode()
    {
        return this.kindCode;
    }

    public final String getKindName()
    {
        return this.kindName;
    }

    public String toString()
    {
        return getClass().getSimpleName() + " [thingIndex=" + this.thingIndex + ", name=" + this.name + ", kindAsString=" + this.kindName + ", genreAsString=" + this.genreName + "]";
    }

    /**
     * Fills charTable when the class loads, so the static kind helpers work without an explicit
     * initCharTable call.
     */
    static 
    {
        initCharTable();
    }
}
