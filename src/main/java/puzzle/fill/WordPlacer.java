package puzzle.fill;

import app.crossword2.CrosswordSettings;
import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.crossword2.Orientation;
import app.crossword2.PuzzleType;
import app.crossword2.ShortTriple;
import app.dictionary.Dictionary;
import dict.binary.Lexicon;
import dict.binary.WordStore;
import dict.binary.WordStore2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Chooses dictionary words for a slot of a given length, matching fixed letters or allowed letter
 * sets and skipping clue keys already in buffer. Each search starts at a random entry and wraps
 * round, so repeated calls vary the result.
 */
public final class WordPlacer extends AbstractAnswerBuffer{

    private ArrayList<GridWord> wordList;
    private Ranker crossingIndex;

    private byte[] scratch = new byte[20]; // Temporary storage of the letters of interlocking words

    // For crossword puzzles, this is a temporary storage for placeMultiWords, to allow a random
    // choice between up to 40 results
    private int[] resultIndexes = new int[40];
    private int[] resultCounts = new int[40];

    // And these are the acceptance weights, in percent, indexed by word value
    private int[] wordPuzzleWeights = {100, 100, 100, 100, 100, 100, 75, 50, 50};
    /**
     * For example, weightsLevel3 always accepts values 0 to 2, accepts value 3 half the time and
     * never accepts higher values.
     */
    private int[] weightsLevel1 = {100, 20, 0, 0, 0, 0, 0, 0, 0};
    private int[] weightsLevel2 = {100, 100, 20, 0, 0, 0, 0, 0, 0};
    private int[] weightsLevel3 = {100, 100, 100, 50, 0, 0, 0, 0, 0};
    private int[] weightsLevel4 = {100, 100, 100, 100, 50, 0, 0, 0, 0};
    private int[] weightsLevel5 = {100, 100, 100, 100, 100, 50, 0, 0, 0};
    private int[] weightsLevel6 = {100, 100, 100, 100, 100, 100, 50, 0, 0};
    private int[] weightsLevel7 = {40, 60, 75, 75, 75, 100, 100, 50, 0};
    private int[] weightsLevel8 = {30, 35, 40, 50, 60, 75, 100, 100, 50};
    private int[] weightsLevel9 = {20, 20, 30, 40, 40, 60, 75, 100, 100};

    /**
     * One Candidate is reused for every solver and ranker call, with its fields overwritten before
     * each one.
     */
    private Candidate placement = new Candidate(); // For use in the solver callback

    private int[] activeWeights;

    private Lexicon indexTable;

    public WordPlacer(final Dictionary d,
                      final PuzzleType gridType,
                      final int gridSize,
                      final CrosswordSettings settings,
                      final Random random,
                      final ShortTriple diff) {

        super(d, settings, gridType, gridSize, random, settings.getNumber(), diff);

        // Word puzzles with four or more hints use the broader table; fewer hints use level 4.
        if (gridType == PuzzleType.WORD_PUZZLE) {

            if (settings.getHintCount() >= 4) {
                activeWeights = wordPuzzleWeights;
            }
            else {
                activeWeights = weightsLevel4;
            }
        }
        else if (gridType != PuzzleType.CROSSWORD) {
            // Only sizes 0 to 9 select a table; any other size leaves activeWeights null.
            // Crosswords take no table here, because their values are checked against maxValue
            // instead.
            switch (gridSize) {
                case 0: case 1: activeWeights = weightsLevel1;break;
                case 2: activeWeights = weightsLevel2;break;
                case 3: activeWeights = weightsLevel3;break;
                case 4: activeWeights = weightsLevel4;break;
                case 5: activeWeights = weightsLevel5;break;
                case 6: activeWeights = weightsLevel6;break;
                case 7: activeWeights = weightsLevel7;break;
                case 8: activeWeights = weightsLevel8;break;
                case 9: activeWeights = weightsLevel9;break;
            }
        }
        // For jigsaw grids, every value with a non-zero weight is always accepted
        if (gridType == PuzzleType.JIGSAW) {
            // This rewrites this instance's own table in place, so jigsaw acceptance depends only
            // on whether a weight is zero. For example, weightsLevel3 becomes 100, 100, 100, 100,
            // 0, 0, 0, 0, 0.
            for (int i = 0; i < activeWeights.length; i++) {
                if (activeWeights[i] > 0) {
                    activeWeights[i] = 100;
                }
            }
        }

        indexTable = d.getTextResolver();
    }

    private void placeWord(final WordStore2 store,
                           final int wordLength) {

        // Local references for low access times
        final int count = store.numberOfWords;
        if (count == 0) {
            return; // No available words of this length
        }
        final byte[] data = store.wordBytes;
        final byte[] altValues = store.tags;
        final byte[] frequencyValues = store.altBytes;
        final short[] storeHashValues = store.keys;

        /* Start at a random point within the word list and remember where we started. If we come
           back here later, that means we have already tried all the words with this length. */
        int startIndex = random.nextInt(count);
        // Words are stored at fixed width, so word k starts at byte k * wordLength. With length 5,
        // word 3 starts at byte 15.
        int startAddress = startIndex * wordLength; // Address of first char in word startIndex
        int curIndex = startIndex;
        int curAddress = startAddress;

        // Highest value accepted in crosswords and jigsaws
        final int maxValue = hasAlphabet ? index + dataOffset : index;

        // firstCode is zero for normal fits and when the fit is given by positions
        byte firstByte = letterCount == 0 ? 0 : letterBuffer[0];
        int firstCode = letterCount == 0 ? 0 : positions==null?codeIndexes[0]:0;

        int bestWord = -1;
        int bestIndex = -1;
        int bestWordScore = -1;
        int bestGridScore = -1;
        boolean doneOnce = false;
        // Fallback values must be below this. Starting at 10 admits values 0 to 9, and each new
        // fallback lowers it, so a replacement always has a strictly lower value than the one it
        // replaces.
        byte threshold = 10;

        /* curIndex never exceeds count; on reaching it, it wraps round to the start */
        while ((curIndex != startIndex) || !doneOnce) {

            if (curIndex == count) { // Start over from zero

                doneOnce = true;
                // Set to -1 and -wordLength so the increments at the bottom of the loop land on
                // index 0 and address 0. The loop ends when curIndex comes back to startIndex
                // after the wrap, so every word is examined once.
                curIndex = -1;
                curAddress = -wordLength;
            }
            else if ((letterCount <= 0) || (data[curAddress + firstCode] == firstByte)) {

                // For each of the positions in this word, the byte must be one of the allowed
                // letters. nextCount holds the number of values, nextPos the starting position
                // of those values in positions
                boolean match = true;
                // A nextPositions entry of -1 leaves that position unconstrained. Otherwise
                // prevPositions gives the start of its allowed letters in positions.
                if (positions != null) {
                    for (int i=0; i<wordLength; i++) {
                        int nextCount = nextPositions[i];
                        if (nextCount != -1) {
                            int nextPos = prevPositions[i];
                            byte value2 = data[curAddress + i];
                            match = false;
                            for (int j=0; j<nextCount; j++) {
                                if (value2 == positions[nextPos + j]) {
                                    match = true;
                                    break;
                                }
                            }
                            if (! match) {
                                break; // Exit the i-for loop
                            }
                        }
                    }
                }
                else {
                    // Starts at 1 because the first fixed letter was already compared through
                    // firstCode above.
                    for (int i=1; i<letterCount; i++) {
                        if (data[curAddress + codeIndexes[i]] != letterBuffer[i]) {
                            match = false;
                            break;
                        }
                    }
                }

                // Now, if we have a "match", so far this word is distinctly viable
                if (match) {

                    boolean accept = true;
                    if (frequencyValues != null) {

                        // Consider this value to see if it's usable
                        final byte value = frequencyValues[curIndex];

                        // Value 99 is never accepted, whatever the grid type.
                        if (value == 99) {
                            accept = false;
                        }
                        else if (gridType == PuzzleType.CROSSWORD) {
                            // Crosswords and jigsaws use a hard cap instead of the random weights.
                            accept = value <= maxValue;
                        }
                        else if (gridType == PuzzleType.JIGSAW) {
                            accept = value <= maxValue;
                        }
                        else {
                            // A weight w passes with probability w in 100: nextInt(100) + 1 is 1
                            // to 100, so weight 75 fails on draws 76 to 100, one time in four.
                            // Values at or past the table's end get weight 0 and are never
                            // accepted.
                            final int weight = value < activeWeights.length ?
                                                                activeWeights[value] : 0;
                            // Randomly accept or reject the word according to its weight
                            if (weight < 100 && (weight == 0 || weight < random.nextInt(100) + 1)) {
                                accept = false;
                                // A rejected word with a lower value than the best so far is kept
                                // as a fallback in case no word gets accepted
                                if ((value <= maxValue || isWordPuzzle) && value < threshold) {
                                    // Fallbacks pass the same exclusion, used-key and locale-tag
                                    // checks as accepted words.
                                    final short clueKey = storeHashValues[curIndex];
                                    // gridInfo.b must be sorted ascending for Arrays.binarySearch.
                                    // When flagged is set, this exclusion list is skipped
                                    // entirely.
                                    if (flagged ||
                                        Arrays.binarySearch(gridInfo.b, clueKey) < 0) {
                                        boolean isUsed=false;
                                        // buffer holds the clue keys of words already placed, in
                                        // its first this.count entries. The scan is linear.
                                        for (int i = 0; i < this.count; i++) {
                                            if (clueKey == buffer[i]) {
                                                isUsed = true;
                                                break;
                                            }
                                        }
                                        if (!isUsed && (altValues == null ||
                                                        altValues[curIndex] != localeMode)) {
                                            // Each new fallback is also passed to the solver
                                            // through apply.
                                            if (solver != null) {
                                                placement.data = data;
                                                placement.x = curAddress;
                                                placement.y = wordLength;
                                                placement.direction = store.startIndex +
                                                                                     curIndex;
                                                solver.apply(placement);
                                            }
                                            bestIndex = curIndex + store.startIndex;
                                            threshold = value;
                                            bestWord = curAddress;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Words whose tag equals localeMode are skipped.
                    if (accept && (altValues == null || altValues[curIndex] != localeMode)) {
                        final short clueKey = storeHashValues[curIndex];
                        if (flagged ||
                            Arrays.binarySearch(gridInfo.b, clueKey) < 0) {
                            boolean isUsed = false;
                            for (int i = 0; i < this.count; i++) {
                                if (clueKey == buffer[i]) {
                                    isUsed = true;
                                    break;
                                }
                            }
                            if (!isUsed) {
                                final int wordIndex = store.startIndex + curIndex;
                                placement.data = data;
                                placement.x = curAddress;
                                placement.y = wordLength;
                                placement.direction = wordIndex;
                                if (solver != null) {
                                    // If we are using a solver, it decides whether the word is taken
                                    if (solver.accept(placement,-1, -1, 1)) {
                                        endIndex = curAddress;
                                        currentIndex = wordIndex;
                                        return;
                                    }
                                }
                                else if (letters != null) {

                                    // Score the word by the given letters it contains, the
                                    // earlier letters counting more
                                    int score = 0;
                                    // If letters begins A, B, C, D, E, F, a word containing A and
                                    // E scores 5 + 2 = 7. Repeats of a letter within the word
                                    // count once, because of the break.
                                    for (int i=0; i<wordCount; i++) {
                                        for (int j=0; j<wordLength; j++) {
                                            if (data[curAddress + j] != letters[i]) {
                                                // Not a match
                                                continue;
                                            }
                                            if (i < 3) {
                                                score += 5;
                                            }
                                            else if (i < 5) {
                                                score += 2;
                                            }
                                            else {
                                                score += 1;
                                            }
                                            // Narrowing to byte keeps score within -128 to 127, so
                                            // a total of 130 would become -126.
                                            score = (byte) score;
                                            break; // Only count each letter once
                                        }
                                    }
                                    // A score reaching retryCount ends the search at once. Lower
                                    // scores replace the best only when strictly higher, so among
                                    // ties the first word reached from the random start wins.
                                    if (score >= retryCount) {
                                        endIndex = curAddress;
                                        currentIndex = wordIndex;
                                        return;
                                    }
                                    if (score > bestWordScore) {
                                        endIndex = curAddress;
                                        currentIndex = wordIndex;
                                        bestWordScore = score;
                                    }
                                }
                                else if (gridType == PuzzleType.WORD_PUZZLE && wordList != null) {
                                    // Calculate the number of letters that would cross
                                    // between the result word and the word list
                                    int gridScore = 0;
                                    for (GridWord gw : wordList) {
                                        if (gw.wordBytes.length == wordLength) {
                                            for (int i=0; i < gw.wordBytes.length; i++) {
                                                if (gw.wordBytes[i] ==
                                                                  data[curAddress + i]) {
                                                    // Crossing point found - score 1 or 2
                                                    final GridSquare gs = gw.cells[i];
                                                    // A crossing scores 2 when that grid square already
                                                    // carries a word in the other direction, and 1
                                                    // otherwise.
                                                    if ((gw.orientation == Orientation.VERTICAL &&
                                                                    gs.getHorizontalWord() != null)
                                                                       || (gw.orientation ==
                                                                              Orientation.HORIZONTAL
                                                                                      &&
                                                                    gs.getVerticalWord() != null)) {
                                                        gridScore += 2;
                                                    }
                                                    else {
                                                        gridScore++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (gridScore > bestGridScore) { // Note NOT >=
                                        endIndex = curAddress;
                                        currentIndex = wordIndex;
                                        bestGridScore = gridScore;
                                    }
                                }
                                else if (gridType == PuzzleType.CROSSWORD) {
                                    // The ranker is given the index within this store, not the
                                    // index offset by store.startIndex used elsewhere. A result
                                    // other than -1 becomes currentIndex directly, and endIndex is
                                    // left unchanged.
                                    placement.direction = curIndex;
                                    final int finalResult = crossingIndex.rank(placement);
                                    if (finalResult != -1) {
                                        currentIndex = finalResult;
                                        return;
                                    }
                                }
                                else {
                                    endIndex = curAddress;
                                    currentIndex = wordIndex;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            curIndex++;
            curAddress += wordLength;
        }

        // If we are here, we have looped through the whole table and not found a matching word
        if (currentIndex == -1) {
            // The fallback applies only when nothing set currentIndex, which fitFirstWord sets to
            // -1 beforehand. If the solver reports it is done, the fallback is dropped and
            // currentIndex stays -1.
            if (bestIndex != -1) {
                if (solver == null || !solver.isDone()) {
                    // If we have an entry here, we have one that was "best" but not accepted,
                    // so at least it is better than returning nothing
                    currentIndex = bestIndex;
                    endIndex = bestWord;
                }
            }
        }
    }

    /**
     * Searches a precomputed list in which addresses holds each word's index within the store and
     * coordinates the byte address of its letters, at matching positions. Candidates are checked
     * for letter fit and prior use only; values, locale tags and the gridInfo list are not applied
     * here.
     */
    private void placeWordFromList(final int wordLength,
                       final int[] addresses, final int[] coordinates) {

        // Local references for low access times
        final int count = addresses.length;
        if (count == 0) {
            return; // No available words of this length
        }
        final WordStore2 store = wordTables[wordLength];
        final byte[] data = store.wordBytes;
        final short[] storeHashValues = store.keys;

        /* Start at a random point within the word list and remember where we started. If we come
           back here later, that means we have already tried all the words in the list, so
           stop looking */
        final int startIndex = random.nextInt(count);

        byte firstByte = letterCount == 0 ? 0 : letterBuffer[0];
        int firstCode = letterCount == 0 ? 0 : positions==null?codeIndexes[0]:0;

        boolean doneOnce = false;
        int bestWordScore = -1;
        int bestGridScore = -1;

        for (int curIndex = startIndex; (curIndex != startIndex) || !doneOnce; curIndex++) {

            if (curIndex == count) { // Start over from zero

                doneOnce = true;
                // Set to -1 so that the loop increment moves to 0.
                curIndex = -1;
                continue;
            }

            // Now, obtain the address of the word's first letter in the table
            final int curAddress = coordinates[curIndex];
            if ((letterCount > 0) && (data[curAddress + firstCode]) != firstByte) {
                continue;
            }

            boolean match = true;
            if (positions != null) {
                for (int i=0; i<wordLength; i++) {
                    int nextCount = nextPositions[i];
                    if (nextCount != -1) {
                        int nextPos = prevPositions[i];
                        byte value2 = data[curAddress + i];
                        match = false;
                        for (int j=0; j<nextCount; j++) {
                            if (value2 == positions[nextPos + j]) {
                                match = true;
                                break;
                            }
                        }
                        if (! match) {
                            break; // Exit the i-for loop
                        }
                    }
                }
            }
            else {
                for (int i=1; i<letterCount; i++) {
                    if (data[curAddress + codeIndexes[i]] != letterBuffer[i]) {
                        match = false;
                        break;
                    }
                }
            }

            if (! match) {
                continue;
            }

            // The clue key is looked up by store index, not by list position.
            final short clueKey = storeHashValues[addresses[curIndex]];
            boolean isUsed = false;
            for (int i=0; i<this.count; i++) {
                if (clueKey == buffer[i]) {
                    isUsed = true;
                    break;
                }
            }
            if (isUsed) {
                continue; // Already used
            }

            final int wordIndex = addresses[curIndex] + store.startIndex;
            placement.data = data;
            placement.x = curAddress;
            placement.y = wordLength;
            placement.direction = wordIndex;
            // For crosswords the ranker decides, and the solver is not consulted.
            if (gridType == PuzzleType.CROSSWORD) {
                final int finalResult = crossingIndex.rank(placement);
                if (finalResult != -1) {
                    currentIndex = finalResult;
                    return;
                }
            }
            else if (solver != null) {
                // If we are using a solver, it decides whether the word is taken
                if (solver.accept(placement,-1, -1, 1)) {
                    endIndex = curAddress;
                    currentIndex = wordIndex;
                    return;
                }
            }
            else if (letters != null) {

                // Score the word by the given letters it contains, the earlier letters
                // counting more
                int score = 0;
                for (int i=0; i<wordCount; i++) {
                    for (int j=0; j<wordLength; j++) {
                        if (data[curAddress + j] != letters[i]) {
                            // Not a match
                            continue;
                        }
                        if (i < 3) {
                            score += 5;
                        }
                        else if (i < 5) {
                            score += 2;
                        }
                        else {
                            score += 1;
                        }
                        score = (byte) score;
                        break; // Only count each letter once
                    }
                }
                if (score >= retryCount) {
                    endIndex = curAddress;
                    currentIndex = wordIndex;
                    return;
                }
                else if (score > bestWordScore) {
                    endIndex = curAddress;
                    currentIndex = wordIndex;
                    bestWordScore = score;
                }
            }
            else if (gridType == PuzzleType.WORD_PUZZLE && wordList != null) {
                // Calculate the number of letters that would cross
                // between the result word and the word list
                int gridScore = 0;
                for (GridWord gw : wordList) {
                    if (gw.wordBytes.length == wordLength) {
                        for (int i=0; i < gw.wordBytes.length; i++) {
                            if (gw.wordBytes[i] == data[curAddress + i]) {
                                // Crossing point found - score 1 or 2
                                final GridSquare gs = gw.cells[i];
                                if ((gw.orientation == Orientation.VERTICAL &&
                                           gs.getHorizontalWord() != null)
                                      ||
                                            (gw.orientation == Orientation.HORIZONTAL &&
                                                              gs.getVerticalWord() != null)) {
                                    gridScore += 2;
                                }
                                else {
                                    gridScore++;
                                }
                            }
                        }
                    }
                }
                if (gridScore > bestGridScore) { // Note NOT >=
                    endIndex = curAddress;
                    currentIndex = wordIndex;
                    bestGridScore = gridScore;
                }
            }
            else {
                endIndex = curAddress;
                currentIndex = wordIndex;
                return;
            }
        }
    }


    @Override
    public final void load(final byte[] data, final int limit) {
        // Stores the letters used for scoring; only the first limit of them are counted.
        this.letters = data;
        wordCount = limit;
        codewordBuffer.setTable(letters);
        codewordBuffer.setTableSize(wordCount);
    }

    /**
     * The letters' length selects the store. The lists for length n sit at n - 2. Returns the
     * chosen index, or -1 when nothing fits.
     */
    public final int fitFirstWord(final byte[] letters) {
        limit = 1;
        collectLetters(letters);
        // From here on, startIndex holds the word length.
        startIndex=letters.length;
        currentIndex=-1;
        if (isCrossword) {
            placeWordFromList(startIndex, (int[]) wordLists.get(startIndex - 2),
                                                  (int[]) offsetLists.get(startIndex - 2));
        }
        else {
            // We need to pass a pointer to the word table to placeWord
            placeWord(wordTables[startIndex], startIndex);
        }
        return currentIndex;
    }

    /**
     * Finds fills made of two or more words joined to the given length. Up to 40 usable groups are
     * collected from a random start and one is chosen at random. Returns that group's ranker
     * score, also stored in currentIndex, with limit set to its word count; returns -1 if there
     * are none.
     */
    public final int placeMultiWords(final int wordLength,
                                     final int[] addresses,
                                     final int[] coordinates, final int[] counts) {
        int totalFound;
        int resultCount = 0;
        // Local references for low access times
        final int count = coordinates.length;
        // The total number of places to look
        if (count==0) {
            return -1;
        }
        int startIndex = random.nextInt(count);
        // The counter to start at. Note that we may or may not explore from here, depending
        // on whether there is a viable word here
        WordStore store = indexTable.getWordStores()[wordLength];
        int[] data = store.wordIds;
        int curIndex = startIndex;
        int dataIndex, codesTest;
        boolean doneOnce = false;
        boolean flag;
        int wordCode;
        WordStore2 store2;
        int storeLength, dataPos, dataTest, localCount;
        short[] storeHashValues = store.hashes;
        // This loop continues until we get back to where we started
        while ((curIndex != startIndex) || !doneOnce) {
            if (curIndex == count) { // Start over from zero
                doneOnce = true;
                // This wrap sets 0 and continues without an increment, so index 0 is still
                // examined.
                curIndex = 0;
                continue;
            }
            dataIndex = coordinates[curIndex];
            localCount = counts[curIndex];
            codesTest = 0;
            flag = true;
            totalFound=0;
            for (int i=0; i<localCount; i++) {
                wordCode = data[dataIndex + i];
                // Only codes below 10000000 are words
                if (wordCode < 10000000) {
                    totalFound++;
                }
                else {
                    // Codes of 10000000 and above take no letters, so codesTest does not advance
                    // for them.
                    continue;
                }
                // wordCode is the number of the word; find the table holding it to get
                // the length and the address of its letters
                if (i == localCount - 1) {
                    // If it's the last one, don't bother calculating length, it's
                    // the remaining answer length
                    storeLength = wordLength - codesTest;
                    // The last code fills whatever length remains. For a 9-letter slot whose
                    // earlier words used 4 letters, it is read from the 5-letter table.
                    store2 = wordTables[storeLength];
                    // Words are numbered from startIndex within a table, so code startIndex + 2 in
                    // a 4-letter table starts at byte 8.
                    dataPos = (wordCode - store2.startIndex) * storeLength;
                }
                else { // Need to calculate the length
                    storeLength = 0;
                    // Picks the first length whose extraCount exceeds the code, which relies on
                    // extraCount rising with length. If no length qualifies, storeLength stays 0.
                    for (int j=1; j<=20; j++) {
                        if (wordCode >= wordTables[j].extraCount) {
                            continue;
                        }
                        storeLength = j;
                        break;
                    }
                    store2 = wordTables[storeLength];
                    dataPos = (wordCode - store2.startIndex) * storeLength;
                }
                byte[] wordStoreData = store2.wordBytes;
                // Now the individual fits need to be tested as usual
                flag = true;
                if (positions != null) {
                    // Positions are relative to the whole slot, so j - codesTest gives the offset
                    // inside the current word.
                    for (int j=codesTest; j<codesTest + storeLength; j++) {
                        final int nextCount = nextPositions[j];
                        if (nextCount != -1) {
                            final int nextPos = prevPositions[j];
                            final byte value2 = wordStoreData[dataPos + j - codesTest];
                            flag = false;
                            for (int k=0; k<nextCount; k++) {
                                if (value2 == positions[nextPos + k]) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (! flag) {
                                break; // Exit the j-for loop
                            }
                        }
                    }
                }
                else {
                    for (int j=0; j<letterCount; j++) {
                        dataTest = codeIndexes[j];
                        // Relies on codeIndexes being ascending: the first fixed letter past this
                        // word ends the check.
                        if (dataTest >= codesTest + storeLength) {
                            // No further fixed letters fall within this word
                            break;
                        }
                        if (dataTest >= codesTest &&
                                wordStoreData[dataPos + dataTest - codesTest] !=
                                            letterBuffer[j] ) {
                            flag = false;
                            break;
                        }
                    }
                }
                if (! flag) {
                    break;
                }
                for (int j=0; j<storeLength; j++) {
                    // scratch holds 20 bytes, so the joined words must total 20 letters or fewer.
                    scratch[j+codesTest] = wordStoreData[dataPos + j];
                }
                codesTest += storeLength;
            }
            // A fill needs at least two real words.
            if ((! flag) || totalFound < 2) {
                curIndex++;
                continue;
            }
            // Now, scratch has the letters of the interlocking words in it, and they are
            // submitted to the crossing index to get a score
            final short clueKey = storeHashValues[addresses[curIndex]];
            boolean isUsed = false;
            for (int i=0; i<this.count; i++) {
                if (clueKey == buffer[i]) {
                    isUsed = true;
                    break;
                }
            }
            if (isUsed) {
                curIndex++;
                continue;
            }
            placement.data = scratch;
            placement.x = 0;
            placement.y = wordLength;
            // scratch holds the joined letters from offset 0.
            placement.direction = addresses[curIndex] + store.startIndex;
            int score = crossingIndex.scoreAt(placement, totalFound);
            if (score == -1) {
                // Not usable, try the next one
                curIndex++;
                continue;
            }
            if (score == 0) {
                System.out.println("SERIOUS Problem thing index is 0");
            }
            if (totalFound <2) {
                System.out.println("SERIOUS Problem number of words is less than 2: "
                                                                               + totalFound);
            }
            // resultIndexes holds ranker scores, not word indexes, and the chosen score becomes
            // currentIndex.
            if (resultCount < 40) {
                resultIndexes[resultCount] = score;
                resultCounts[resultCount] = totalFound;
                resultCount++;
            }
            if (resultCount == 40) {
                // This is to avoid searching exhaustively; with 40 results to choose
                // from, the rest need not be checked
                break;
            }
            curIndex++;
        }
        if (resultCount == 0) {
            return -1;
        }
        if (resultCount == 1) {
            currentIndex = resultIndexes[0];
            limit = resultCounts[0];
            return currentIndex;
        }
        // Each collected result is equally likely.
        int which = random.nextInt(resultCount);
        currentIndex = resultIndexes[which];
        limit = resultCounts[which];
        return currentIndex;
    }

    public final int fitMultiWord(final byte[] data) {
        startIndex = 0;
        currentIndex=-1;
        collectLetters(data);
        startIndex=data.length;
        if (isCrossword) {
            // Only crosswords have multiple-word lists; other grids return -1.
            return placeMultiWords(startIndex, (int[]) lexiconIndexLists.get(startIndex - 2),
                       (int[]) positionLists.get(startIndex - 2),
                       (int[]) lengthLists.get(startIndex - 2));
        }
        System.out.println("BIG PROBLEM: No available multiple word indexes");
        return -1;
    }

    /**
     * Must be set before any crossword fit, because rank and scoreAt are called on it without a
     * null check.
     */
    public final void setCrossingIndex(Ranker crossingIndex) {
        this.crossingIndex = crossingIndex;
    }
}
