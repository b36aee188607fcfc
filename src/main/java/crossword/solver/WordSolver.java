/*
 * Searches the word stores of a Dictionary for crossword answers that fit a pattern of fixed
 * letters and '?' gaps, narrowed by a letter bag taken from the answer text (anagram, cryptic
 * containment, codeword digits) and by the switches in SearchCriteria. solve resets the instance
 * state and lets parsePattern fill the shared pattern and bag buffers. It then routes the request:
 * clue searches go through addClueWords or addMultiWordClue to addWordsAt, dashed patterns through
 * searchDictionary for stored phrases and through findWords and scanCrossing for paired words, and
 * plain patterns through findWords and scanSlot. Each scan builds SavedWord results with the
 * build*Answer helpers and records, in CellPosition cursors, the row and count at which it
 * stopped. continueSearch hands those cursors back with singleMode false, so the scans resume from
 * the saved rows while the caller pages through the sorted allWords list.
 */
package crossword.solver;

import app.dictionary.Dictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import dict.binary.Lexicon;
import dict.binary.Lexicon2;
import dict.binary.WordIndex;
import dict.binary.WordLookup;
import dict.binary.WordStore;
import dict.binary.WordStore2;

import app.catalog.SpecialWord;
import app.catalog.ClueBase;
import app.catalog.Thing;

import app.listview.CellPosition;
import app.listview.LanguageCodes;
import app.listview.PuzzleType;
import app.listview.SavedWord;
import app.listview.SearchCriteria;
import app.listview.SearchResult;

import app.crossword.market.LocaleTable;

import dictionary.WordFinder;

// Word search engine used by the editor to suggest words matching a
// pattern with fixed letters. Handles these kinds of search:
// 1. Single word patterns: scans the word store of the pattern length.
// 2. Two-part patterns such as "A?-B?": looks up phrases in the text
//    dictionary and, unless only phrases are wanted, combines a word of
//    the first length with a word of the second length. Candidate second
//    words are collected in a pool first.
// 3. Clue searches: lists words linked to the words of the clue text.
// 4. Continued searches: returns the next page of results.
// The search state is kept in the instance, so it is not thread safe.

public class WordSolver {

    /**
     * Indexed by letter minus 'a' for the lowercase letters 'a' to 'z'. Only rarestLetter reads
     * it, picking the bag letter whose weight here is largest, so changing an entry changes which
     * letter scanCrossing uses to pre-filter its pool of second words.
     */
    static int[] letterWeights = {
        1, 6, 5, 5, 1, 6, 6, 5, 2, 7, 6, 5, 5,
        5, 2, 4, 8, 4, 1, 4, 3, 7, 7, 9, 6, 9
    };

    // Buffers used by the different search phases:
    //
    // workLetters:     scratch copy of word letters used for bag checks.
    // patternLetters:  fixed letters of the first part of the pattern.
    // crossLetters:    fixed letters of the second part of the pattern.
    // letterBag:       letters available from the answer text.
    // letterPositions: positions of patternLetters in the first word.
    // crossOffsets:    positions of crossLetters in the second word.
    // digitValues:     digits found in a codeword pattern, '?' elsewhere.
    // digitSlots:      letter assigned to each digit while checking a word.
    // codeLetters:     fixed letters of a phrase pattern.
    // codePositions:   positions of codeLetters in the phrase.
    private byte[] acrossLetters;
    /**
     * acrossLetters and downLetters are the letter arrays of the first and second word store of
     * the current scanCrossing call. Both are reassigned at the start of each call, so they only
     * hold meaningful data during that call.
     */
    private byte[] downLetters;
    /**
     * The altBytes of the store that scanSlot is scanning. scanSlot compares each row's value with
     * crit.rank, and a value of 99 switches a plain word from the standardEnabled check to the
     * rareEnabled check.
     */
    private byte[] cellFlags;
    private byte[] workLetters;
    private byte[] patternLetters;
    private byte[] crossLetters;
    /**
     * Holds at most 40 letters: parsePattern stops copying answer letters once the array is full,
     * and bagSize tells how much of it is filled.
     */
    private byte[] letterBag;
    private int[] letterPositions;
    private int[] crossOffsets;
    /**
     * For codeword searches parsePattern replaces this array with one of the pattern's length, so
     * its size follows the pattern rather than the 20 set in the constructor.
     */
    private int[] digitValues;
    private int[] digitSlots;
    private byte[] codeLetters;
    private int[] codePositions;
    /**
     * matchStarts and matchOffsets form the pool built by scanCrossing: the row number and the
     * byte offset of each second word that passed the checks that do not depend on the first word.
     * scanCrossing resets matchStarts to null when it returns.
     */
    private int[] matchStarts;
    private int[] matchOffsets;
    /**
     * CellPosition objects holding the row and running count at which each scan stopped. solve
     * creates two (the two row ranges of a single-word scan) and adds six more for two-part
     * patterns, because findWords then reads indices 0 to 7 as four across/down pairs.
     * continueSearch takes the list from the previous SearchResult.
     */
    ArrayList cursors;
    /**
     * Length of the whole pattern, or of the part before the dash in a two-part pattern. It also
     * indexes the word store array, since each store holds words of one length.
     */
    private int firstLength;
    /**
     * Length of the part after the dash; 0 for a single-word pattern, which makes findWords take
     * the single-column branch.
     */
    private int secondLength;
    /**
     * Number of entries used in patternLetters/letterPositions and in crossLetters/crossOffsets.
     * Anagram searches reset both to 0 after moving the letters into the bag, so the scans then
     * check no positions.
     */
    private int firstLetterCount;
    private int secondLetterCount;
    /**
     * Count of letters in letterBag. At 0 the scans skip every bag check, and codeword scans then
     * only test digits.
     */
    private int bagSize;
    /**
     * Upper bound on results that the scans aim for. solve sets it to the page size, and
     * continueSearch sets it to offset + limit so the scans run until the next page can be filled.
     */
    private int resultLimit;
    /**
     * True in solve, where every scan starts at its first row. False in continueSearch, where the
     * scans start from the rows saved in the cursors and subtract the counts already found from
     * the limit.
     */
    private boolean singleMode;
    /**
     * Set when a codeword pattern contains a digit. It is only cleared inside the codeword branch
     * of parsePattern.
     */
    private boolean hasDigits;
    /**
     * When false, scanSlot drops words that decode to a character from the language's removed
     * table. searchDictionary does not apply this filter.
     */
    private boolean allowPartial = true;
    /**
     * segmentCount, wordLetterCount and dashLengths are written by parseSegments and read by
     * searchDictionary: the number of dash-separated parts, the number of fixed letters and the
     * length of each part.
     */
    private int segmentCount;
    private int wordLetterCount;
    private int[] dashLengths = new int[20];
    /**
     * Concatenated letters of the phrase that searchDictionary is testing; 20 bytes are enough
     * because longer phrase patterns return early.
     */
    private byte[] scratch = new byte[20];
    /**
     * Besides the constructor, findWords returns early for two-part patterns when this is true,
     * and scanSlot only applies the dictionaryMode skip when it is true.
     */
    private boolean nonSwiss = false;  // true unless the locale is Switzerland
    /**
     * Set by parsePattern. continueSearch parses the pattern again only while this is still false,
     * so a solver that already ran solve keeps its earlier pattern state.
     */
    private boolean patternReady = false;
    private Dictionary puzzle;
    /**
     * Letter array of the store that scanSlot is scanning. hasExcludedChar and buildSlotAnswer
     * decode from it, so scanSlot must assign it before either is called.
     */
    private byte[] currentRow;
    /**
     * Stays 0 unless the dictionary is in a special locale, in which case it is 1 or 2. scanSlot
     * (when nonSwiss) and searchDictionary leave out type-1 words whose tag byte equals this
     * value.
     */
    private byte dictionaryMode;
    /**
     * Filled only for the locale "CH". buildSlotAnswer reads index tag - 3, so tag 3 gives
     * languageNames[0].
     */
    private String[] languageNames;  // order: en, de, fr, it, la, es

    /**
     * Allocates the fixed-size work buffers: 20 entries for pattern letters, 40 for the bag, 60
     * for workLetters (room for two joined 20-letter words) and 10 digit slots, one per decimal
     * digit. It then derives dictionaryMode, the locale flag and, for "CH" only, the language
     * labels. locale must not be null.
     */
    public WordSolver(Dictionary p, int lang, String locale) {
        puzzle = p;
        workLetters = new byte[60];
        patternLetters = new byte[20];
        crossLetters = new byte[20];
        letterBag = new byte[40];
        letterPositions = new int[20];
        crossOffsets = new int[20];
        digitValues = new int[20];
        digitSlots = new int[10];
        codeLetters = new byte[20];
        codePositions = new int[20];
        // dictionaryMode is 1 when the language's isNoConvert holds for lang and 2 otherwise;
        // outside special locales it keeps its default of 0.
        if (p.isSpecialLocale()) {
            dictionaryMode = p.getLanguage().isNoConvert(lang) ?
                    (byte) 1 : (byte) 2;
        }

        nonSwiss = !locale.equals("CH");
        p.emptyIds();
        if (!nonSwiss) {
            languageNames = new String[6];
            languageNames[0] = p.getSectionName(LocaleTable.languageIdOf("en"));
            languageNames[1] = p.getSectionName(LocaleTable.languageIdOf("de"));
            languageNames[2] = p.getSectionName(LocaleTable.languageIdOf("fr"));
            languageNames[3] = p.getSectionName(LocaleTable.languageIdOf("it"));
            // The Latin label is not a dictionary section name: latinName chooses it from the
            // dictionary's info name.
            languageNames[4] = latinName(p.getInfo().getName());
            languageNames[5] = p.getSectionName(LocaleTable.languageIdOf("es"));
        }
    }

    /**
     * Adds the words linked from the entry at pointer. Only a ClueBase whose kind is not special,
     * or a SpecialWord, is followed, and a pointer of zero or less adds nothing. Each link is
     * resolved to text, lowercased and encoded, then kept when it fits the pattern and its clue
     * text is not already in the list. Every result gets type 1 and the posAt(1) label.
     */
    private void addWordsAt(
            ArrayList<SavedWord> a, Lexicon2 d, int pointer,
            String pattern, int startIndex, boolean isRange) {

        String partLabel = puzzle.posAt(1);
        // Encoded once so that every linked word below is compared against the same pattern bytes.
        byte[] filler = puzzle.getLanguage().encode(pattern);

        // Read extra data (links) for this word.
        if (pointer > 0) {
            Thing t = d.getEntry(puzzle, pointer);
            if (t instanceof ClueBase) {
                int id = t.getKindCode();
                if (Thing.isSpecialKind(id))
                    return;
            }
            else if (!(t instanceof SpecialWord))
                return;

            // Build results for the links.
            int[] links = t.getExtraInts();
            if (links != null && links.length != 0) {
                for (int i = 0; i < links.length; i++) {
                    int pointer2 = links[i];
                    // A link below 2000000 whose pointer table entry is below 6000000 keeps its
                    // own value as the result's key; any other link gets key -1.
                    boolean isSpecial2 = pointer2 < 2000000;
                    boolean isBadMain2 = isSpecial2 &&
                            d.getPointers()[pointer2] >= 6000000 ? true : false;
                    int startIndex2 = -1;
                    String s2 = puzzle.resolveString(
                            pointer2, startIndex2, true);
                    // Link texts over 20 characters are dropped, the same limit the pattern scans
                    // use for word length.
                    if (s2 == null || s2.length() > 20)
                        continue;

                    byte[] g2 = puzzle.getLanguage().encode(
                            puzzle.getLanguage().toLowerString(s2));
                    // An empty pattern accepts every linked word; otherwise matchesPattern
                    // requires equal length and equal letters wherever the pattern is not '?'.
                    if (pattern.length() > 0 && !matchesPattern(g2, filler))
                        continue;

                    // Discard duplicates.
                    boolean dup = false;
                    // Linear scan over the results so far; the first word added with a given clue
                    // text wins and later links with the same text are dropped.
                    for (SavedWord w2: a) {
                        if (w2.getClue().equals(s2)) {
                            dup = true;
                            break;
                        }
                    }
                    if (!dup) {
                        startIndex2 = (isSpecial2 && !isBadMain2) ?
                                pointer2 : -1;
                        SavedWord result2 = new SavedWord(
                            puzzle.getLanguage(), s2, startIndex2,
                            1, partLabel, g2);
                        a.add(result2);
                    }
                }
            }
        }
    }

    // Tells whether a word contains a character that is excluded from
    // search results.
    private boolean hasExcludedChar(int offset, int positionLimit) {
        // Find excluded characters defined by the language.
        char[] excluded = puzzle.getLanguage().getCachedTable().getRemoved();
        // A missing or empty removed-character table means nothing is excluded, and the method
        // returns false without decoding.
        if (excluded != null && excluded.length > 0) {
            // Convert from raw bytes to normalized string representation.
            String s = puzzle.getLanguage().decodeRange(
                    currentRow, offset, positionLimit);

            // Check for presence of an excluded character in the string.
            for (int j = 0; j < excluded.length; j++) {
                if (s.indexOf(excluded[j]) != -1)
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds one result for a pair of words. Each half is decoded with its own segment table,
     * looked up from the store context at the row plus the store's startIndex. The clue text joins
     * the two halves with a space, while the letter array is the two halves back to back: for 2
     * and 3 letters the result holds 5 bytes. The label switches to the abbreviation form when
     * either half has altBytes 99, and the result gets key -1 and type 0.
     */
    private SavedWord buildJoinedAnswer(WordIndex wordIndex,
        WordStore2 acrossStore, int acrossOffset, int acrossLen, int acrossPos,
        int acrossStringId,
        WordStore2 downStore, int downOffset, int downLen, int downPos,
        int downStringId) {

        WordLookup ctx1 = acrossStore.context;
        // Segment index 0, also used when the store has no context, means no conversion table is
        // passed to convertText.
        int segIdx1 = (ctx1 == null) ? 0 :
            ctx1.lookupValue(acrossPos + acrossStore.startIndex);
        byte[] table1 = (segIdx1 == 0) ? null :
            puzzle.getSegmentTables()[segIdx1].bytes;
        String prefix = puzzle.getLanguage().convertText( acrossStore.wordBytes,
            acrossOffset, acrossLen, table1, false);

        WordLookup ctx2 = downStore.context;
        int segIdx2 = (ctx2 == null) ? 0 :
            ctx2.lookupValue(downPos + downStore.startIndex);
        byte[] table2 = (segIdx2 == 0) ? null :
            puzzle.getSegmentTables()[segIdx2].bytes;
        String suffix = puzzle.getLanguage().convertText( downStore.wordBytes,
            downOffset, downLen, table2, false);

        boolean cryptic1 = acrossStore.altBytes[acrossPos] == 99;
        boolean cryptic2 = downStore.altBytes[downPos] == 99;
        String groupLabel = !cryptic1 && !cryptic2 ?
            puzzle.posAt(1) : puzzle.getAbbrevForm(8);

        byte[] joined = new byte[acrossLen + downLen];
        System.arraycopy(acrossStore.wordBytes, acrossOffset, joined,0,acrossLen);
        System.arraycopy(downStore.wordBytes, downOffset, joined,acrossLen,downLen);
        String clueText = prefix + " " + suffix;
        SavedWord word = new SavedWord(puzzle.getLanguage(),
            clueText, -1, 0, groupLabel, joined);
        word.setSolved(true);
        return word;
    }

    /**
     * Builds the result for row localKey of a single-word scan, with globalKey as its key. It
     * decodes from currentRow, which scanSlot sets to store.wordBytes beforehand. For a type-1
     * word carrying a supported language tag, the label becomes that language's name, and the word
     * is marked with the tag as its score, but only when the tag is nonzero and languageNames
     * exists.
     */
    private SavedWord buildSlotAnswer(WordIndex wordIndex,
        WordStore2 store, int offset, int len, int localKey, int globalKey,
        int type) {

        WordLookup ctx = store.context;
        int segIdx = (ctx == null) ? 0 : ctx.lookupValue(globalKey);
        byte[] segTable = (segIdx == 0) ? null :
            puzzle.getSegmentTables()[segIdx].bytes;
        String clueText = puzzle.getLanguage().convertText(
            currentRow, offset, len, segTable, false);
        String groupLabel = puzzle.posAt(type);
        // A store without tags is treated as tag 0 for every row.
        byte tag = (store.tags == null) ? 0 : store.tags[localKey];
        boolean marked;
        if (type == 1 && LanguageCodes.isSupportedLanguage(tag)) {
            // Label foreign words with the name of their language.
            if (tag != 0 && languageNames != null) {
                groupLabel = languageNames[tag - 3];
                marked = true;
            }
            else
                marked = false;
        }
        else {
            // A plain word whose altBytes value is 99 gets the abbreviation label instead of
            // posAt(1); foreign-tagged words never reach this branch.
            if (type == 1 && store.altBytes != null &&
                    store.altBytes[localKey] == 99)
                groupLabel = puzzle.getAbbrevForm(8);
            marked = false;
        }

        // Copy the letters of the word for the result.
        byte[] g = new byte[len];
        System.arraycopy(store.wordBytes, offset, g, 0, len);
        SavedWord word = new SavedWord(puzzle.getLanguage(),
            clueText, globalKey, type, groupLabel, g);
        if (marked) {
            word.setMarked(marked);
            word.setScoreValue(tag);
        }
        return word;
    }

    /**
     * Builds a result for a phrase without a foreign key. Its text comes from resolveRef with the
     * given type and row, and it gets key 0, the row as rank, and the solved flag.
     */
    private SavedWord buildClueAnswer(
            byte[] bytes, int rank, int localKey) {
        String clueText = puzzle.resolveRef(localKey, rank, true);
        // When the text has a space and starts lowercase, the first letter is capitalised as soon
        // as a later word starts uppercase: "de Paris" becomes "De Paris", while "de la mer" is
        // left as is. The loop advances k past each space before searching for the next one, and
        // ends at the last character.
        if (clueText.contains(" ") && Character.isLowerCase(clueText.charAt(0))) {
            for (int k = clueText.indexOf(" "); k != -1 && k < clueText.length() - 1; k = clueText.indexOf(" ", k)) {
                if (Character.isUpperCase(clueText.charAt(k + 1))){
                    clueText = puzzle.getLanguage().toUpperChar(clueText.charAt(0)) +
                            clueText.substring(1);
                    break;
                }
                k++;
            }
        }
        String groupLabel = puzzle.posAt(localKey);
        SavedWord word = new SavedWord(puzzle.getLanguage(),
                clueText, 0, localKey, groupLabel, bytes);
        word.setRankValue(rank);
        word.setSolved(true);
        return word;
    }

    /**
     * Builds a phrase result from the entry at pointer2, using that pointer as the result's key.
     * The capitalisation rule is the same as in buildClueAnswer, and unlike there the solved flag
     * is left to the caller.
     */
    private SavedWord buildKeyAnswer(byte[] g2, int pointer2, int type) {
        String clueText = puzzle.resolveString(pointer2, -1, false);
        if (clueText.contains(" ") && Character.isLowerCase(clueText.charAt(0))) {
            for (int k = clueText.indexOf(" "); k != -1 && k < clueText.length() - 1; k = clueText.indexOf(" ", k)) {
                if (Character.isUpperCase(clueText.charAt(k + 1))){
                    clueText = puzzle.getLanguage().toUpperChar(clueText.charAt(0)) +
                            clueText.substring(1);
                    break;
                }
                k++;
            }
        }
        String groupLabel = puzzle.posAt(type);
        return new SavedWord(puzzle.getLanguage(),
                clueText, pointer2, type, groupLabel, g2);
    }

    // Scans the dictionary for matching words. A two-part pattern combines
    // words from both row ranges of the two word stores.
    private void findWords(
            ArrayList<SavedWord> a, SearchCriteria crit) {
        // Two-part patterns add word pairs only when nonSwiss is false, that is for the "CH"
        // locale; otherwise only the phrases from searchDictionary remain.
        if (secondLength > 0) {
            if (nonSwiss)
                return;

            boolean acrossOn = crit.standardEnabled || crit.rareEnabled;
            if (acrossOn) {
                // The four calls cover every combination of the two row ranges of each store (rows
                // below weight and rows from weight on). Each call uses its own pair of cursors,
                // so all eight must exist before this runs.
                scanCrossing(
                    a, crit, true, true,
                    (CellPosition) cursors.get(0),
                    (CellPosition) cursors.get(1));

                scanCrossing(
                    a, crit, true, false,
                    (CellPosition) cursors.get(2),
                    (CellPosition) cursors.get(3));

                scanCrossing(
                    a, crit, false, true,
                    (CellPosition) cursors.get(4),
                    (CellPosition) cursors.get(5));

                scanCrossing(
                    a, crit, false, false,
                    (CellPosition) cursors.get(6),
                    (CellPosition) cursors.get(7));
            }
        }
        else {
            // A single word is being searched. Scan only one
            // column of fixed width.
            WordIndex wordIndex = puzzle.getDataStore();
            WordStore2 store = wordIndex.getWordStores()[firstLength];
            int weight = store.weight;
            int limit, startRow, firstPos;
            // The scan aims for one result past the limit so that solve can see a.size() > limit
            // and know more results exist.
            if (singleMode) {
                // Do a fresh scan up to the result limit.
                limit = resultLimit + 1;
                firstPos = 0;
                startRow = 0;
            }
            else {
                // Continue scanning where the earlier search left off.
                CellPosition cursor = (CellPosition) cursors.get(0);
                // Example: with resultLimit 50 and 20 results already counted on this cursor, the
                // scan stops after 31 more.
                limit = resultLimit - cursor.count + 1;
                startRow = cursor.row;
                // Stores pack words of equal length back to back, so row r starts at byte r *
                // firstLength.
                firstPos = firstLength * startRow;
            }

            // Both ranges are skipped when their start row is not below this count.
            int maxRows = store.extraCount - store.startIndex;
            if (startRow < maxRows) {
                scanSlot(a, crit, wordIndex, store, firstPos,
                        startRow, weight, firstLength,
                        limit,  (CellPosition) cursors.get(0));
            }

            // Second range of rows, from the weight up to the number of words.
            int maxRef = store.numberOfWords;
            if (singleMode) {
                limit = resultLimit + 1;
                startRow = store.weight;
            }
            else {
                CellPosition cursor = (CellPosition) cursors.get(1);
                limit = resultLimit - cursor.count + 1;
                startRow = cursor.row;
            }
            // The byte offset is recomputed from the row of the second range, whether fresh or
            // resumed.
            firstPos = firstLength * startRow;

            if (startRow < maxRows) {
                scanSlot(a, crit, wordIndex, store, firstPos,
                        startRow, maxRef, firstLength,
                        limit,  (CellPosition) cursors.get(1));
            }
        }
    }

    // Scans a single column of the given store, looking for words that
    // match the fixed letters, and adds matches to the result list.
    private void scanSlot(
            ArrayList<SavedWord> a, SearchCriteria crit, WordIndex wordIndex,
            WordStore2 store, int offset,
            int startRow, int maxRows, int wordLength, int limit,
            CellPosition cur) {
        // Examines rows startRow up to maxRows, with offset pointing at the first letter of
        // startRow. Each row passes the fixed letters, the level limit, and the bag or digit
        // checks for the puzzle type. The row then yields at most one result per type from its
        // references, plus a plain type-1 word when no reference gave one. On return, cur.row and
        // cur.count record where and how far the scan got.
        int i, j, k, n;
        int added = 0;
        byte[] date = store.wordBytes;
        // buildSlotAnswer and hasExcludedChar decode from currentRow, so it must point at this
        // store before any result is built.
        currentRow = date;
        cellFlags = store.altBytes;
        byte[] tags = store.tags;
        Lexicon2 d = puzzle.getStringPool();
        int[] references = store.entries;
        byte[] classes = d.getCategories();
        // Indexed by type 1 to 4 and cleared for each row, so one row never yields two results of
        // the same type.
        boolean[] hasWord = new boolean[5];
        // Without an offsets table every row is a plain word: localKey 0 and globalKey 1 make the
        // reference loop below run once, with type fixed to 1.
        boolean pPresent = store.offsets == null;
        for (n = startRow; n < maxRows; n++, offset += wordLength) {
            for (i = 0; i < firstLetterCount; i++) {
                if (date[letterPositions[i] + offset] != patternLetters[i])
                    break;
            }

            // The pattern matches if the loop ran through to completion.
            if (i < firstLetterCount)
                continue;

            // A rank of 10 turns this filter off; otherwise rows whose level byte exceeds the rank
            // are skipped.
            int maxLevel = crit.rank;
            if (maxLevel != 10 && cellFlags != null && cellFlags[n] > maxLevel)
                continue;

            boolean matches = true;
            if (bagSize != 0 || hasDigits) {
                if (crit.type == PuzzleType.CRYPTIC || crit.type == PuzzleType.ANAGRAM) {
                    // Containment either way counts. With a bag "ten", the word "often" is kept
                    // because the bag occurs in it, and with a bag "often", the word "ten" is kept
                    // because it occurs in the bag.
                    if (crit.type == PuzzleType.CRYPTIC && crit.containedOnly) {
                        boolean found = false;
                        if (firstLength >= bagSize) {
                            // Look for the bag letters in the word.
                            for (i = 0; i < firstLength - bagSize + 1; i++) {
                                for (j = 0; j < bagSize &&
                                         date[offset + i + j] == letterBag[j]; j++);
                                if (j == bagSize) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        else {
                            // Look for the word in the bag letters.
                            for (i = 0; i < bagSize - firstLength + 1; i++) {
                                for (j = 0; j < firstLength &&
                                         letterBag[i+j] == date[offset + j]; j++);
                                if (j == firstLength) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found)
                            continue;
                    }
                    else {
                        // Compare word and letters available for an anagram.
                        int minRemainder = firstLength < bagSize ? bagSize - firstLength : 0;
                        System.arraycopy(store.wordBytes, offset, workLetters, 0, wordLength);
                        int seen = 0;
                        boolean tooMany = false;
                        for (i = 0; i < bagSize; i++) {
                            for (j = 0; j < firstLength; j++) {
                                if (letterBag[i] == workLetters[j]) {
                                    workLetters[j] = 0;  // make sure letter can only obtain a match once
                                    break;
                                }
                            }
                            if (j == firstLength && ++seen > minRemainder) {
                                tooMany = true;
                                break;
                            }
                        }
                        if (tooMany)
                            continue;
                    }
                }
                else if (crit.type == PuzzleType.CODEWORD) {
                    // Letters of the bag may only appear where the pattern
                    // fixes them.
                    if (bagSize > 0) {
                        // parsePattern puts the pattern's fixed letters into the bag, so a bag
                        // letter may appear only at a fixed position. k2 walks letterPositions,
                        // which are in ascending order. Example: pattern "a??" with bag {a}
                        // rejects "aba" because of the 'a' at index 2.
                        int k2 = 0;
                        for (k = 0; matches && k < firstLength; k++){
                            if (firstLetterCount <= k2 || k != letterPositions[k2]) {
                                for (j = 0; j < bagSize; j++) {
                                    if (date[offset + k] == letterBag[j]) {
                                        matches = false;
                                        break;
                                    }
                                }
                            }
                            else
                                k2++;
                        }
                    }

                    // Are any digits conflicting?
                    if (matches && hasDigits) {
                        // Each digit claims the letter at its first position, and later positions
                        // with that digit must hold the same letter. A new claim that repeats a
                        // letter held by another digit also fails. Example: "1?1" keeps "ada" and
                        // rejects "adb", and "12" rejects "aa".
                        for (j = 0; j < 10; j++)
                            digitSlots[j] = '?';

                        for (j = 0; matches && j < firstLength; j++) {
                            int d2 = digitValues[j];
                            if (d2 == '?')
                                continue;

                            int digitIndex = d2 - '0';
                            if (digitSlots[digitIndex] == '?') {
                                digitSlots[digitIndex] = date[offset + j];
                                for (k = 0; k < 10; k++) {
                                    if (k == digitIndex)
                                        continue;

                                    if (digitSlots[digitIndex] == digitSlots[k]) {
                                        matches = false;
                                        break;
                                    }
                                }
                            }
                            else if (digitSlots[digitIndex] != date[offset + j])
                                matches = false;
                        }
                    }
                }
            }

            if (!matches)
                continue;

            // offsets[n] to offsets[n + 1] delimit the references of row n in entries; the store's
            // offsets table therefore has one more slot than it has rows.
            int localKey = pPresent ? 0 : store.offsets[n];
            int globalKey = pPresent ? 1 : store.offsets[n + 1];
            for (i = 0; i < 5; i++)
                hasWord[i] = false;

            // Check for an anagram in a clue answer.
            if (crit.type == PuzzleType.ANAGRAM &&
                    puzzle.getLanguage().compareRange( date, offset,
                    wordLength, letterBag, 0, firstLength) == 0)
                continue;

            // Only rows tagged 0, 1 or 2 may get the plain-word fallback below; a store without
            // tags gets none.
            boolean canStore =
                tags == null ? false :
                tags[n] == 0 || tags[n] == 1 || tags[n] == 2;

            // An empty reference range stands for a single plain word.
            boolean singleEntry = localKey == globalKey;
            // With singleEntry the loop runs once and every exit below uses break; otherwise it
            // walks the references, and continue moves on to the next reference.
            for (; singleEntry || localKey < globalKey; localKey++) {
                int type;
                if (!pPresent) {
                    boolean isAlt2 = cellFlags != null && cellFlags[n] == 99;
                    if (!singleEntry) {
                        // The reference points into the string pool's category bytes, and
                        // getCharClass turns that byte into the type 1 to 4 used by
                        // acceptsSlotType and hasWord.
                        int layoutOffset = references[localKey];
                        type = Thing.getCharClass(classes[layoutOffset]);
                        if (hasWord[type])
                            continue;

                        if (!acceptsSlotType(crit, type, isAlt2))
                            continue;

                        // Plain words are limited by crit.rank here, even though the row-level
                        // check above lets rank 10 pass everything.
                        if (type == 1 && !isAlt2 && cellFlags != null &&
                                cellFlags[n] > crit.rank)
                            continue;

                        int cat;
                        // Types 3 and 2 are narrowed by category and tag ids, where -1 means no
                        // filter; type 2 is only checked when at least one of its two tag ids is
                        // set.
                        if (type == 3 &&
                                (cat = crit.categoryId) != -1) {
                            if (!d.hasCategory(layoutOffset, cat))
                                continue;
                        }
                        else if (type == 2) {
                            int catId = crit.tagId;
                            if ((catId != -1 || crit.tagId2 != -1) &&
                                    !d.matchesTags(layoutOffset, catId, crit.tagId2))
                                continue;
                        }

                        if (type == 1) {
                            // A languageId of 99 accepts any tag, 0 accepts only tags 0, 1 and 2,
                            // and any other value must equal the row's tag.
                            int langId = crit.languageId;
                            if (langId != 99) {
                                if (langId == 0) {
                                    if (tags[n] != 0 && tags[n] != 1 &&
                                            tags[n] != 2)
                                        continue;
                                }
                                else if (tags[n] != langId)
                                    continue;
                            }
                        }
                    }
                    else {
                        // The single-entry branch repeats the type-1 checks, but uses break
                        // because there is no other reference to try.
                        if (!acceptsSlotType(crit, 1, isAlt2))
                            break;

                        if (!isAlt2 && cellFlags != null &&
                                cellFlags[n] > crit.rank)
                            break;

                        int langId = crit.languageId;
                        if (langId != 99) {
                            if (langId == 0) {
                                if (tags[n] != 0 && tags[n] != 1 &&
                                        tags[n] != 2)
                                    break;
                            }
                            else if (tags[n] != langId)
                                break;
                        }
                        type = 1;
                    }
                }
                else
                    type = 1;

                // Skip words tagged with the excluded dictionary mode.
                if (nonSwiss && type == 1 && tags != null &&
                        tags[n] == dictionaryMode) {
                    if (singleEntry)
                        break;
                }
                else if (!allowPartial && puzzle.getLanguage().getCachedTable().getRemoved() != null &&
                        hasExcludedChar(offset, wordLength)) {
                    // Exclude answer when it contains a character that is
                    // not allowed in search results.
                    if (singleEntry)
                        break;
                }
                else {
                    // The row number is passed as the local index into tags and altBytes, and the
                    // row plus startIndex as the key of the result.
                    SavedWord result =
                        buildSlotAnswer(wordIndex, store, offset,
                            wordLength, n, n + store.startIndex, type);
                    added++;
                    a.add(result);
                    hasWord[type] = true;
                    if (singleEntry)
                        break;
                }
            }

            // Add the plain word when no reference produced one.
            if (canStore && !hasWord[1]) {
                // The fallback repeats the type, language, dictionaryMode and excluded-character
                // checks. Its continue statements move to the next row without reaching the limit
                // check below.
                globalKey = n + store.startIndex;
                if (acceptsSlotType(crit, 1,
                        cellFlags != null && cellFlags[n] == 99)) {
                    int langId = crit.languageId;
                    if (langId != 99) {
                        if (langId == 0) {
                            if (tags[n] != 0 && tags[n] != 1 &&
                                    tags[n] != 2)
                                continue;
                        }
                        else if (tags[n] != langId)
                            continue;
                    }
                    if (nonSwiss && tags[n] == dictionaryMode)
                        continue;
                    if (!allowPartial && puzzle.getLanguage().getCachedTable().getRemoved() != null &&
                            hasExcludedChar(offset, wordLength))
                        continue;

                    SavedWord result =
                        buildSlotAnswer(wordIndex, store, offset, wordLength,
                            n, globalKey, 1);
                    added++;
                    a.add(result);
                }
            }

            // Stopping sets cur.row to the next row, so a resumed scan does not return this row
            // again; count accumulates across calls on the same cursor.
            if (added >= limit) {
                cur.count += added;
                cur.row = n + 1;
                return;
            }
        }

        cur.count += added;
        // After a full pass the row equals maxRows, so a later resume finds the range used up.
        cur.row = n;
    }

    // Combines words of the first length with words of the second length.
    // acrossPhase selects the first row range (up to the weight) of the
    // first store, fullScan the first row range of the second store.
    // Second words that pass all checks which do not depend on the first
    // word are collected in a pool (matchStarts, matchOffsets). A first
    // word is then paired with the pool, or with all second words when
    // the first word already satisfies the letter check.
    private void scanCrossing(
            ArrayList<SavedWord> a, SearchCriteria crit, boolean acrossPhase, boolean fullScan,
            CellPosition acrossCursor, CellPosition downCursor) {
        // Pairs first words from one row range of stores[firstLength] with second words from one
        // row range of stores[secondLength]. A pair is added when both words pass the fixed
        // letters, the level, tag and alternative-form checks, and the joint bag test. The scan
        // stops after maxPos pairs and saves the first-store and second-store rows as global row
        // numbers in the two cursors.
        int i, j;
        WordIndex wordIndex = puzzle.getDataStore();
        WordStore2[] stores = wordIndex.getWordStores();
        int acrossLength = firstLength;
        WordStore2 acrossStore = stores[acrossLength];
        int downWordLength = secondLength;
        WordStore2 downStore = stores[downWordLength];
        boolean allowWords = crit.standardEnabled;
        boolean allowAbbrev = crit.rareEnabled;
        if (!allowWords && !allowAbbrev)
            return;

        acrossLetters = acrossStore.wordBytes;
        downLetters = downStore.wordBytes;
        byte[] acrossTags = acrossStore.tags;
        byte[] downTags = downStore.tags;
        int startAcross, maxPos, maxAcrossRows;
        // acrossPhase picks rows [0, weight) of the first store, otherwise rows from weight up to
        // extraCount - startIndex. Cursor rows are stored as global numbers, so startIndex is
        // subtracted to resume.
        if (acrossPhase) {
            if (singleMode) {
                maxPos = resultLimit + 1;
                startAcross = 0;
            }
            else {
                startAcross = acrossCursor.row - acrossStore.startIndex;
                maxPos = resultLimit - acrossCursor.count + 1;
            }
            maxAcrossRows = acrossStore.weight;
        }
        else {
            if (singleMode) {
                maxPos = resultLimit + 1;
                startAcross = acrossStore.weight;
            }
            else {
                startAcross = acrossCursor.row - acrossStore.startIndex;
                maxPos = resultLimit - acrossCursor.count + 1;
            }
            maxAcrossRows = acrossStore.extraCount - acrossStore.startIndex;
        }

        int startDown, maxDownRows;
        // fullScan picks the same split for the second store: rows below weight, or rows from
        // weight on.
        if (fullScan) {
            startDown = singleMode ? 0 : downCursor.row - downStore.startIndex;
            maxDownRows = downStore.weight;
        }
        else {
            startDown = singleMode ? downStore.weight :
                    downCursor.row - downStore.startIndex;
            maxDownRows = downStore.extraCount - downStore.startIndex;
        }

        int acrossPos = startAcross * acrossLength;
        int downPos = startDown * downWordLength;
        // The pool always starts at the first row of the second range, not at the resumed row,
        // because later first words need the whole range.
        int downFirst = fullScan ? 0 : downStore.weight;

        if (maxAcrossRows <= startAcross)
            return;

        int len = downWordLength + acrossLength;

        // Find the best letter to use for a quick rejection of words
        // in the word bag.
        int fillType;
        byte minLetter;
        // fillType 2 is used for cryptic containment with a bag of at least two letters, fillType
        // 1 for any other bag, and 0 when there is no bag.
        if (crit.type == PuzzleType.CRYPTIC && bagSize > 1 && crit.containedOnly) {
            fillType = 2;  // bag letters must appear in sequence
            minLetter = 0;
        }
        else if (bagSize > 0) {
            fillType = 1;  // rare letter search
            minLetter = rarestLetter(letterBag, bagSize);
        }
        else {
            fillType = 0;
            minLetter = 0;
        }

        // Collect the second words that match the second part of the
        // pattern into the pool.
        int poolSize = maxDownRows - downFirst + 1;
        matchStarts = new int[poolSize];
        matchOffsets = new int[poolSize];
        int k = 0;
        int rowOffset = downFirst * downWordLength;
        downRows:
        for (int n = downFirst; n < maxDownRows; n++, rowOffset += downWordLength) {
            for (i = 0; i < secondLetterCount; i++) {
                if (downLetters[crossOffsets[i] + rowOffset] != crossLetters[i])
                    continue downRows;
            }

            // Consider excluding answer based on value in altBytes.
            int maxLevel = crit.rank;
            // The second word gets the same level filter as scanSlot, with a rank of 10 disabling
            // it.
            if (maxLevel != 10 && downStore.altBytes != null &&
                    downStore.altBytes[n] > maxLevel)
                continue;

            // Second words carrying a supported language tag are never pooled.
            if (LanguageCodes.isSupportedLanguage(downTags[n]))
                continue;

            // Does the second word use enough letters of the bag?
            if (bagSize > acrossLength) {
                int remaining = bagSize - acrossLength >= downWordLength ?
                        downWordLength : bagSize - acrossLength;
                System.arraycopy(downStore.wordBytes, rowOffset,
                        workLetters, 0, downWordLength);
                int seen = 0;
                for (i = 0; i < bagSize; i++) {
                    for (j = 0; j < downWordLength; j++) {
                        if (letterBag[i] == workLetters[j]) {
                            workLetters[j] = 0;
                            seen++;
                            break;
                        }
                    }
                    if (seen >= remaining)
                        break;
                }
                if (seen < remaining)
                    continue;
            }

            if (fillType == 2) {
                // The second word must contain the start of the bag letters
                // ending at some position.
                int end = downWordLength - 1;
                // The last bag letter is aligned with position end, moving from the word's end
                // toward its start, and letters that would fall before the word's start are not
                // compared. Example: bag "tea" with second word "arm": at end 0 only bag index 2
                // is compared, 'a' equals 'a', and the word is pooled.
                while (true) {
                    if (end < 0)
                        continue downRows;

                    int first = end >= bagSize - 1 ? 0 : bagSize - end - 1;
                    int pos;
                    for (pos = bagSize - 1; pos >= first &&
                            downLetters[end - bagSize + 1 + rowOffset + pos] == letterBag[pos]; pos--);
                    if (pos < first)
                        break;

                    end--;
                }
            }
            else if (fillType == 1) {
                // Perform a check for the rarest letter.
                for (j = 0; j < downWordLength; j++) {
                    if (minLetter == downLetters[rowOffset + j])
                        break;
                }

                // Is the rarest letter absent from the second word?
                if (j == downWordLength)
                    continue;
            }
            matchStarts[k] = n;
            matchOffsets[k] = rowOffset;
            k++;
        }

        // With no bag every pair needs a pooled second word, so an empty pool means no pair can
        // match. With a bag, the full-scan path below can still find pairs.
        if (k == 0 && fillType == 0)
            return;

        int attemptCount = 0, fullSearch = 0, typeCount = 0, downIndex = 0;
        int row = startAcross;
        outer:
        for (; row < maxAcrossRows; row++, acrossPos += acrossLength) {
            for (j = 0; j < firstLetterCount; j++) {
                if (acrossLetters[letterPositions[j] + acrossPos] != patternLetters[j])
                    continue outer;
            }

            int maxLevel = crit.rank;
            if ((maxLevel != 10 && acrossStore.altBytes != null &&
                    acrossStore.altBytes[row] > maxLevel) ||
                    LanguageCodes.isSupportedLanguage(acrossTags[row]))
                continue;

            // Only first words tagged 0, 1 or 2 take part, the same tags scanSlot lets through.
            byte typeIndex = acrossTags[row];
            if (typeIndex != 0 && typeIndex != 1 && typeIndex != 2)
                continue;

            // A 99 in altBytes makes the word depend on rareEnabled, any other value on
            // standardEnabled.
            boolean isAltForm = acrossStore.altBytes[row] == 99;
            if (!(!isAltForm && allowWords || isAltForm && allowAbbrev))
                continue;

            // Does the first word use enough letters of the bag?
            if (bagSize > downWordLength) {
                int minRemaining = bagSize - downWordLength >= acrossLength ?
                        acrossLength : bagSize - downWordLength;
                System.arraycopy(acrossStore.wordBytes,
                        acrossPos, workLetters, 0, acrossLength);
                int seen = 0;
                for (i = 0; i < bagSize; i++) {
                    for (j = 0; j < acrossLength; j++) {
                        if (letterBag[i] == workLetters[j]) {
                            workLetters[j] = 0;
                            seen++;
                            break;
                        }
                    }
                    if (seen >= minRemaining)
                        break;
                }
                if (seen < minRemaining)
                    continue;
            }

            // Decide whether the pool can be used: when the first word
            // already passes the letter check, all second words qualify.
            boolean usePool;
            // If the first word already holds the whole bag in sequence, any second word completes
            // the pair, so all rows are scanned instead of the pool.
            if (fillType == 2) {
                boolean found = false;
                for (i = 0; i < acrossLength - bagSize + 1; i++) {
                    for (j = 0; j < bagSize && acrossLetters[acrossPos + i + j]
                            == letterBag[j]; j++);
                    if (j == bagSize) {
                        found = true;
                        break;
                    }
                }
                usePool = !found;
            }
            else if (fillType == 1) {
                // Perform a check for the rarest letter.
                for (j = 0; j < acrossLength; j++) {
                    if (minLetter == acrossLetters[acrossPos + j])
                        break;
                }
                // The pool is used only when the first word lacks the chosen letter; if the first
                // word has it, every second word is a candidate.
                usePool = j >= acrossLength;
            }
            else
                usePool = true;

            // These counters and typeCount only feed the console lines printed at the end.
            if (usePool)
                attemptCount++;
            else
                fullSearch++;

            int index, downOffset;
            if (singleMode) {
                index = usePool ? 0 : startDown;
                downOffset = downPos;
            }
            else {
                // After a resume, only the first processed first word starts from the saved second
                // row, and later first words start from the beginning of the range. Pool entries
                // below that row are skipped one by one.
                int resumeAt = row == startAcross ? startDown : downFirst;
                index = usePool ? 0 : resumeAt;
                while (usePool && index < k && matchStarts[index] < resumeAt)
                    index++;
                downOffset = downWordLength * index;
            }
            // The pool is walked by entry index up to k; a full scan walks row numbers up to
            // maxDownRows.
            int end = usePool ? k : maxDownRows;
            while (true) {
                if (index >= end) {
                    downIndex = index;
                    break;
                }
                downIndex = usePool ? matchStarts[index] : index;
                int poolOffset = usePool ? matchOffsets[index] : downOffset;

                boolean patternOk = true;
                if (!usePool) {
                    // A full scan bypasses the pool filter, so the second word's fixed letters
                    // must be checked here.
                    for (i = 0; i < secondLetterCount; i++) {
                        if (downLetters[downOffset + crossOffsets[i]] != crossLetters[i])
                            break;
                    }
                    patternOk = i >= secondLetterCount;
                }

                if (patternOk) {
                    // Check that both words together fit the word bag.
                    boolean rejected = false;
                    if (bagSize != 0) {
                        System.arraycopy(acrossStore.wordBytes, acrossPos, workLetters, 0, acrossLength);
                        System.arraycopy(downStore.wordBytes, poolOffset, workLetters, acrossLength, downWordLength);
                        // Both words are copied side by side into workLetters, and fitsRemaining
                        // returns true when the joined letters fail the bag.
                        rejected = fitsRemaining(len, crit);
                    }
                    // Pooled words were already checked for a foreign-language tag; full-scan
                    // words are checked here.
                    if (!rejected && (usePool ||
                            !LanguageCodes.isSupportedLanguage(downTags[downIndex]))) {
                        byte answerKey = downTags[downIndex];
                        if (answerKey == 0 || answerKey == 1 || answerKey == 2) {
                            boolean downAlt = downStore.altBytes[downIndex] == 99;
                            if (!downAlt && allowWords || downAlt && allowAbbrev) {
                                a.add(buildJoinedAnswer(
                                    wordIndex, acrossStore, acrossPos, acrossLength, row,
                                    1, downStore, poolOffset, downWordLength, downIndex, 1));
                                typeCount++;
                                // downIndex is advanced past the pair just added, so a resumed
                                // scan continues with the next second word.
                                if (typeCount >= maxPos) {
                                    downIndex++;
                                    break;
                                }
                            }
                        }
                    }
                }
                index++;
                downOffset += downWordLength;
            }

            if (typeCount >= maxPos)
                break;
        }

        matchStarts = null;
        System.out.println("Number found: " + typeCount);
        System.out.println("Times used Pool: " + attemptCount);
        System.out.println("Times used Full Search: " + fullSearch);
        // The rows are stored as global numbers by adding startIndex back; after a full pass row
        // equals maxAcrossRows.
        acrossCursor.count += typeCount;
        acrossCursor.row = row + acrossStore.startIndex;
        downCursor.row = downIndex + downStore.startIndex;
    }


    // Determines the rarest byte value in an array.
    private byte rarestLetter(byte[] d, int n) {
        // Returns the first of the n bytes with the largest weight, since ties do not replace it.
        // Non-letters weigh 1, and 'z' comes back only when n is 0. Example: for bag "qua" the
        // weights 8, 3 and 1 select 'q'.
        int minWeight = 0;
        byte c = 'z';
        for (int i = 0; i < n; i++) {
            int letterWeight = (d[i] >= 'a' && d[i] <= 'z') ?
                WordSolver.letterWeights[d[i] - 'a'] : 1;
            if (letterWeight > minWeight) {
                minWeight = letterWeight;
                c = d[i];
            }
        }
        return c;
    }

    /**
     * Finds the pointers of the encoded answer with WordFinder. For each one it scans every
     * pointer in the string pool and adds the linked words of each entry whose pointer equals it
     * and is below 6000000.
     */
    private void addClueWords(ArrayList<SavedWord> a,
            Dictionary d, String pattern, String answer) {
        ArrayList<Integer> pointers = WordFinder.findPointers(
                d, d.getLanguage().encode(answer));

        // Add words linked from entries that point to the found words.
        Lexicon2 dn = d.getStringPool();
        for (Integer n: pointers) {
            // The pool size and pointer array are read again for every found pointer, so the work
            // grows with found pointers times pool size.
            int count = dn.getMaxIndex();
            int first = 0;
            int[] ptrs = dn.getPointers();
            for (int i = first; i < count; i++) {
                int pointer = ptrs[i];
                if (pointer < 6000000 && pointer == n)
                    addWordsAt(a, dn, i, pattern, 0, false);
            }
            addWordsAt(a, dn, 0, pattern, n, false);
        }
    }

    /**
     * Finds the stored phrases whose letters and segment lengths match the dashed answer, passing
     * null criteria so that no type, tag or bag filter applies. It then replaces the list's
     * contents with the words linked from each phrase, passing the phrase's getLength() value as
     * the entry pointer.
     */
    private void addMultiWordClue(ArrayList<SavedWord> a, SearchCriteria crit,
            Dictionary d, String pattern, String answer) {
        byte[] bytes = d.getLanguage().encode(answer);
        ArrayList<SavedWord> words = new ArrayList<>();
        searchDictionary(words, d, null, false, bytes, true);
        a.clear();
        for (SavedWord word: words)
            addWordsAt(a, d.getStringPool(), word.getLength(), pattern, word.getRank(), true);
    }

    /**
     * Codes de, nl, es, pt and it get their fixed labels, and any other code gets "Latin"; a null
     * code throws when equals is called on it.
     */
    private String latinName(String localeCode) {
        if (localeCode.equals("de"))
            return "Latein";

        else if (localeCode.equals("nl"))
            return "Latijn";

        else if (localeCode.equals("es"))
            return "Latino";

        else if (localeCode.equals("pt"))
            return "Latijn";

        else if (localeCode.equals("it"))
            return "Latina";

        else
            return "Latin";
    }

    /**
     * Maps a type to its switch in the criteria: 1 to standardEnabled or, for an alternative form,
     * rareEnabled; 2 to people, 3 to places, 4 to other. Any other type, including 0, is refused.
     */
    private boolean acceptsSlotType(SearchCriteria crit, int type, boolean isCryptic) {
        if (type == 1) {
            if (isCryptic)
                return crit.rareEnabled;
            else
                return crit.standardEnabled;
        }
        else if (type == 2) {
            return crit.peopleEnabled;
        }
        else if (type == 3) {
            return crit.placesEnabled;
        }
        else if (type == 4) {
            return crit.otherEnabled;
        }
        else
            return false;
    }

    // Tells whether a word fits a pattern of the same length, where '?'
    // matches any letter and a space in the word needs a '-'.
    private boolean matchesPattern(byte[] a, byte[] b) {
        // Example: "cat" fits "c?t", but fails "c?" on length and "c?r" on its last letter.
        if (a.length != b.length)
            return false;

        for (int i = 0; i < b.length; i++) {
            if (b[i] != '-' && a[i] == ' ')
                return false;
            else if (b[i] != '?' && b[i] != a[i])
                return false;
        }
        return true;
    }

    // Tells whether the letters in workLetters fail to match the letter
    // bag, so that the word has to be rejected.
    private boolean fitsRemaining(int fragmentLen, SearchCriteria crit) {
        // Returns true to reject and leaves workLetters partly zeroed. The cryptic containment
        // test keeps the fragment when it contains the bag in sequence or the bag contains it.
        // Otherwise each bag letter consumes one fragment letter, and more than bagSize -
        // fragmentLen unmatched bag letters reject it. Example: bag "abcd" with fragment "cab"
        // leaves one unmatched letter, which the single spare allows.
        int required, found;
        if (crit.type == PuzzleType.CRYPTIC && crit.containedOnly) {
            if (fragmentLen > bagSize) {
                for (int i = 0; i < fragmentLen - bagSize + 1; i++) {
                    int j = 0;
                    for (; j < bagSize && workLetters[i + j] == letterBag[j]; j++) ;
                    if (j == bagSize)
                        return false;
                }
            } else {
                for (int i = 0; i < bagSize - fragmentLen + 1; i++) {
                    int j = 0;
                    for (; j < fragmentLen && letterBag[i + j] == workLetters[j]; j++) ;
                    if (j == fragmentLen)
                        return false;
                }
            }
            return true;
        }
        required = fragmentLen < bagSize ?
                bagSize - fragmentLen : 0;
        found = 0;
        for (int i = 0; i < bagSize; i++) {
            int j = 0;
            for (; j < fragmentLen; j++) {
                if (letterBag[i] == workLetters[j]) {
                    workLetters[j] = 0;
                    break;
                }
            }

            if (j == fragmentLen && ++found > required)
                return true;
        }
        return false;
    }

    /**
     * Resets the lengths, counts, bag and limit, then reads the pattern: digits (codeword only),
     * fixed letters with their positions, and the dash that separates the two words. The answer
     * text becomes the letter bag. Anagram searches then move the fixed letters into the bag, and
     * codeword searches add them to it.
     */
    private void parsePattern(String pattern, String answer, int maxResults,
            SearchCriteria crit, ArrayList<SavedWord> a) {
        boolean across = false;
        byte[] date1 = puzzle.getLanguage().encode(pattern);
        byte[] date2 = puzzle.getLanguage().encode(answer);
        patternReady = true;

        secondLength = 0;
        firstLength = 0;
        secondLetterCount = 0;
        firstLetterCount = 0;
        bagSize = 0;
        resultLimit = maxResults;

        if (crit.type == PuzzleType.CODEWORD) {
            // Handle codeword digits.
            hasDigits = false;
            // The array is sized to the pattern and filled with '?', so positions without a digit
            // are skipped by the codeword check in scanSlot.
            digitValues = new int[date1.length];
            for (int i = 0; i < date1.length; i++)
                digitValues[i] = '?';
        }

        int k = 0;
        while (k < date1.length) {
            byte c = date1[k];
            if (crit.type == PuzzleType.CODEWORD &&
                    c >= '0' && c <= '9') {
                // Add a digit.
                digitValues[k] = c;
                hasDigits = true;
            }
            else if (!(c == '?' || c == '/' || c == '-')) {
                // Add a fixed letter of the first or the second word.
                if (!across) {
                    // A 21st fixed letter ends the whole parse, not just the letter list, so any
                    // later dash is not seen.
                    if (firstLetterCount >= 20)
                        break;

                    patternLetters[firstLetterCount] = c;
                    letterPositions[firstLetterCount++] = k;
                }
                else {
                    if (secondLetterCount >= 20)
                        break;

                    crossLetters[secondLetterCount] = c;
                    crossOffsets[secondLetterCount++] =
                            k - firstLength - 1;
                }
            }
            else if (c == '-') {
                // Each dash moves firstLength and clears the second-part letters, so with several
                // dashes only the letters after the last one are kept there.
                firstLength = k;
                secondLetterCount = 0;
                across = true;
            }
            k++;
        }

        // Make bag contain all available letters.
        for (k = 0; k < date2.length; k++) {
            byte c = date2[k];
            if (c != '?' && c != '/' && c != '-') {
                if (bagSize >= letterBag.length)
                    break;

                letterBag[bagSize++] = c;
            }
        }

        // For "A?-B?" this gives secondLength 5 - 2 - 1 = 2; without a dash the first word spans
        // the whole pattern.
        if (across)
            secondLength = date1.length - firstLength - 1;
        else
            firstLength = date1.length;

        // Copy letters that will be used in an anagram.
        if (crit.type == PuzzleType.ANAGRAM) {
            // The bag is replaced by the pattern's fixed letters (first part, then second), and
            // the position checks are switched off. Example: pattern "tac" yields bag "tac", and
            // the scans accept "cat" and "act" while skipping "tac" itself.
            bagSize = secondLetterCount + firstLetterCount;
            copyPrefix(letterBag, patternLetters, firstLetterCount);
            copyAt(letterBag, firstLetterCount, crossLetters, secondLetterCount);
            secondLetterCount = 0;
            firstLetterCount = 0;
        }
        else if (crit.type == PuzzleType.CODEWORD) {
            // Add fixed letters to the letter bag. Letters already
            // present are not added.
            k = 0;
            outer:
            for (; k < firstLetterCount; k++) {
                // Duplicates are skipped, so each fixed letter appears in the bag at most once,
                // after the letters from the answer text.
                byte c = date1[letterPositions[k]];
                for (int i = 0; i < bagSize; i++) {
                    if (c == letterBag[i])
                        continue outer;
                }
                letterBag[bagSize++] = c;
            }
        }
    }

    // Splits a phrase pattern at its dashes into segment lengths and
    // collects its fixed letters. Returns the total number of letters.
    private int parseSegments(byte[] wordBytes) {
        // Example: "a?-b??" gives segment lengths 2 and 3 and returns 5, with 'a' at phrase
        // position 0 and 'b' at 2, since dashes do not count as positions. A 21st fixed letter
        // stops the loop early, so later segments are not counted.
        segmentCount = 1;
        wordLetterCount = 0;
        int pos = 0, cum = 0;
        for (int i = 0; i < wordBytes.length; i++) {
            byte c = wordBytes[i];
            if (c == '-') {
                dashLengths[segmentCount - 1] = pos - cum;
                cum += dashLengths[segmentCount - 1];
                segmentCount++;
            }
            else {
                if (c != '?') {
                    if (wordLetterCount >= 20)
                        break;

                    codeLetters[wordLetterCount] = c;
                    codePositions[wordLetterCount++] = pos;
                }
                pos++;
            }
        }
        // The last segment has no closing dash, so its length is recorded after the loop.
        dashLengths[segmentCount - 1] = pos - cum;
        return cum + dashLengths[segmentCount - 1];
    }

    // Copies bytes from src to dest at given offset.
    private void copyAt(byte[] dest, int offset, byte[] src, int length) {
        for (int i = 0; i < length; i++)
            dest[offset + i] = src[i];
    }

    // Copies first length bytes from src to dest.
    private void copyPrefix(byte[] dest, byte[] src, int length) {
        for (int i = 0; i < length; i++)
            dest[i] = src[i];
    }

    /**
     * Runs a fresh search and returns the first limit results, with the whole sorted list kept as
     * allWords for paging. The pattern is parsed before any scan, because every scan reads the
     * buffers parsePattern fills.
     */
    public SearchResult solve(Dictionary p, String word2, String answerText,
                   int limit, SearchCriteria crit) {
        singleMode = true;

        ArrayList<SavedWord> a;
        int n;

        a = new ArrayList<>();
        cursors = new ArrayList<>();
        cursors.add(new CellPosition());
        cursors.add(new CellPosition());
        parsePattern(word2, answerText, limit, crit, a);
        // Clue searches return every linked word, sorted, with no page limit.
        if (crit.type == PuzzleType.CLUE) {
            // Search words linked to the words of the clue text.
            if (answerText.contains(" "))
                addMultiWordClue(a, crit, p, word2, answerText.replace(" ", "-"));
            else
                addClueWords(a, p, word2, answerText);

            Collections.sort(a);
            return new SearchResult(a, a, cursors, a.size());
        }

        // Two-part patterns such as A?-B?.
        if (word2.contains("-")) {
            a.clear();
            // normal means exactly one dash. It is also passed as mainOnly, so with one dash
            // searchDictionary drops plain-word phrases unless knownMultiWordOnly is set.
            boolean normal = word2.indexOf("-") == word2.lastIndexOf("-");
            searchDictionary(a, p, crit, normal, p.getLanguage().encode(word2), false);
            // Word pairs are only searched when plain words are allowed, there is exactly one dash
            // and knownMultiWordOnly is off.
            if (acceptsSlotType(crit, 1, false) && normal && !crit.knownMultiWordOnly) {
                for (int i = 0; i < 6; i++)
                    cursors.add(new CellPosition());

                // Limit the search to words of 1 to 20 letters.
                int n1 = firstLength;
                int n2 = secondLength;
                // Either part outside 1 to 20 letters would index past the stores, so only the
                // phrases found so far are returned, with a count of 0.
                if (n1 < 1 || n2 < 1 ||
                        n1 > 20 || n2 > 20)
                    return new SearchResult(a, a, cursors, 0);

                findWords(a, crit);
            }

            Collections.sort(a);
            if (a.size() <= limit)
                return new SearchResult(a, a, cursors, a.size());
            else {
                // The page holds the first limit sorted results, while the full list goes into the
                // result for continueSearch.
                ArrayList<SavedWord> result = new ArrayList<>();
                for (n = 0; n < limit; n++)
                    result.add(a.get(n));
                return new SearchResult(result, a, cursors, limit);
            }
        }

        // Lengths outside 1 to 20 have no word store, so the search returns empty.
        if (firstLength >= 1 && firstLength <= 20) {
            findWords(a, crit);
            if (a.size() == 0)
                return new SearchResult(a, a, cursors, 0);

            Collections.sort(a);
            if (a.size() <= limit)
                return new SearchResult(a, a, cursors, a.size());
            else {
                ArrayList<SavedWord> result = new ArrayList<>();
                for (n = 0; n < limit; n++)
                    result.add(a.get(n));
                return new SearchResult(result, a, cursors, limit);
            }
        }
        return new SearchResult(a, a, cursors, 0);
    }

    // Searches the text dictionary for phrases whose segments match the
    // given pattern, one word store per segment length, and adds them to
    // the result list.
    public void searchDictionary(ArrayList<SavedWord> a,
            Dictionary p, SearchCriteria crit, boolean mainOnly,
            byte[] searchBytes, boolean checkText) {
        WordStore2[] stores = p.getDataStore().getWordStores();
        int len = parseSegments(searchBytes);
        if (len > 20)
            return;

        Lexicon dt = p.getTextResolver();
        Lexicon2 dn2 = p.getStringPool();
        byte[] e = dn2.getCategories();
        WordStore dataStore = dt.getWordStores()[len];
        int[] reference = dataStore.wordIds;
        int[] layoutOffsets = dataStore.categoryIds;
        int[] foreign = dataStore.offsets;
        int n = dataStore.numberOfEntries;
        if (n <= 0)
            return;

        int[] skipStarts = new int[20];
        int[] skipLengths = new int[20];
        int next;
        // Phrase i owns the references from foreign[i] up to foreign[i + 1], so foreign holds one
        // more entry than there are phrases.
        for (int i = 0; i < n; i = next) {
            int j = foreign[i];
            next = i + 1;
            int i2 = foreign[next] - j;
            int n2 = 0, found = 0, k = 0;
            boolean match = true;
            test:
            {
                while (n2 < i2) {
                    int code = reference[j + n2];
                    // References at or above 10000000 are stepped over and do not count as a
                    // segment.
                    if (code >= 10000000) {
                        n2++;
                        continue;
                    }

                    // Find the store that holds the word.
                    int j3 = 1;
                    // The word's length is the first store index, 1 to 20, whose extraCount
                    // exceeds the reference, so the stores must be ordered by rising ranges.
                    while (true) {
                        if (j3 > 20) {
                            j3 = -1;
                            break;
                        }
                        if (code < stores[j3].extraCount)
                            break;

                        j3++;
                    }

                    WordStore2 word = stores[j3];
                    int wordStart = word.startIndex;
                    // A word whose length differs from the current segment ends the test of this
                    // phrase.
                    if (dashLengths[found] != j3)
                        break test;

                    int j2 = (code - wordStart) * j3;
                    byte[] date = word.wordBytes;
                    // Fixed letters are in ascending phrase positions, so the loop stops at the
                    // first letter beyond this word; letters before position k belong to earlier
                    // words.
                    for (int m = 0; m < wordLetterCount; m++) {
                        int letterPos = codePositions[m];
                        if (letterPos >= j3 + k)
                            break;
                        if (letterPos >= k && date[letterPos + j2 - k] != codeLetters[m]) {
                            match = false;
                            break;
                        }
                    }

                    if (!match)
                        break;

                    // The word's letters are appended to scratch at phrase position k, and its
                    // reference and length are kept for the tag check below.
                    for (int m = 0; m < j3; m++)
                        scratch[m + k] = date[j2 + m];
                    skipStarts[found] = code;
                    skipLengths[found] = j3;
                    found++;
                    k += j3;
                    n2++;
                }

                // Every segment must be filled by exactly one word; a phrase with fewer words
                // fails here.
                if (!match || found != segmentCount)
                    break test;

                if (bagSize != 0 && crit != null) {
                    System.arraycopy(scratch, 0, workLetters, 0, len);
                    if (fitsRemaining(len, crit))
                        break test;
                }

                int foreignKey = layoutOffsets[i];
                int type = Thing.getCharClass(e[foreignKey]);
                if (type == 1) {
                    // A plain-word phrase is dropped when any of its words carries the
                    // dictionaryMode tag; stores without tags give -1, which never matches.
                    for (int m = 0; m < found; m++) {
                        WordStore2 word = stores[skipLengths[m]];
                        byte[] tagData = word.tags;
                        if ((tagData != null ? tagData[skipStarts[m] - word.startIndex] : (byte) -1)
                                == dictionaryMode)
                            break test;
                    }
                }
                if (crit != null) {
                    if (!acceptsSlotType(crit, type, false) ||
                            type == 1 && mainOnly && !crit.knownMultiWordOnly)
                        break test;

                    int code;
                    if (type == 3 &&
                            (code = crit.categoryId) != -1) {
                        if (!dn2.hasCategory(foreignKey, code))
                            break test;
                    }
                    else if (type == 2) {
                        int tagId = crit.tagId;
                        if ((tagId != -1 || crit.tagId2 != -1) &&
                                !dn2.matchesTags(foreignKey, tagId, crit.tagId2))
                            break test;
                    }
                }

                byte[] bytes = new byte[len];
                System.arraycopy(scratch, 0, bytes, 0, len);
                SavedWord result;
                // A nonzero foreign key selects buildKeyAnswer; otherwise buildClueAnswer uses the
                // phrase's global row as its rank.
                if (foreignKey != 0)
                    result = buildKeyAnswer(bytes, foreignKey, type);
                else
                    result = buildClueAnswer(bytes, i + dataStore.startIndex, type);

                result.setSolved(true);
                a.add(result);
            }
        }
    }

    /**
     * Returns the next page of an earlier result. It first continues the word scans from the
     * cursors saved in that result, appending to allWords, then copies up to limit words starting
     * at offset into page and advances offset past them.
     */
    public SearchResult continueSearch(String p, String langCode,
            String editorWord, String answer,
            int limit, int mode, SearchCriteria crit,
            SearchResult currentResult) {
        cursors = currentResult.cursors;
        singleMode = false;
        // Scans resume for single-word patterns, and for dashed patterns only in the "CH" locale,
        // the only case where findWords pairs words.
        if (!editorWord.contains("-") || !nonSwiss) {
            if (!patternReady) {
                Iterator iterator = currentResult.allWords.iterator();
                // The words of the earlier result get this dictionary's language as converter
                // before the pattern is parsed again.
                while (iterator.hasNext())
                    ((SavedWord) iterator.next()).converter = puzzle.getLanguage();

                parsePattern(editorWord, answer, limit, crit, currentResult.allWords);
            }

            // Example: offset 20 and limit 20 give 40, so the scans run until the list can fill
            // the second page.
            resultLimit = currentResult.offset + limit;
            if (editorWord.indexOf("-") == -1 ||
                    editorWord.indexOf("-") == editorWord.lastIndexOf("-") &&
                    acceptsSlotType(crit, 1, false) && !crit.knownMultiWordOnly) {
                findWords(currentResult.allWords, crit);
                // Only the part from offset onward is sorted, so the pages already handed out keep
                // their order.
                Collections.sort(currentResult.allWords.subList(
                        currentResult.offset, currentResult.allWords.size()));
            }
        }

        ArrayList<SavedWord> a = new ArrayList<>();
        // Example: 35 words with offset 20 and limit 20 give a page of 15 (entries 20 to 34) and a
        // new offset of 35.
        int count = Math.min(currentResult.allWords.size() - currentResult.offset, limit);
        int first = currentResult.offset;
        int k = first;
        int last = currentResult.offset + count;

        while (k < last) {
            a.add((SavedWord) currentResult.allWords.get(k));
            k++;
        }

        currentResult.page = a;
        currentResult.offset = last;
        return currentResult;
    }

    // Returns the current puzzle dictionary.
    public final Dictionary getPuzzle() {
        return puzzle;
    }

    // Sets whether words containing excluded characters are kept in the
    // results.
    public final void setAllowPartial(boolean b) {
        // allowPartial defaults to true; setting it to false makes scanSlot check every candidate
        // against the language's removed characters.
        allowPartial = b;
    }
}
