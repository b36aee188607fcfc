/*
 * Builds a puzzle grid by repeatedly asking a subclass-supplied FillController for candidate
 * fills. It keeps the best candidate under a quality bound that loosens as time passes, then
 * finishes, prints, times and records the chosen grid. requestGrid decides whether generation runs
 * inline or on a GenerationThread, which reports progress and the result to the ViewCallbacks
 * through the platform executor. The generating flag set by that thread makes further requests
 * return until it delivers. maxTries and firstRun are static, so the try budget and the first-run
 * skip of the timing average are shared across instances.
 */
package app.crossword3;

import app.ads.App;
import app.ads.PlatformType;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.crossword2.CrosswordPuzzleFactory;
import app.crossword2.CrosswordSettings;
import app.crossword2.GridPrinter;
import app.crossword2.GridStyle;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.dictionary.Dictionary;
import app.listview.ExtendedGameActions;
import app.listview.ViewCallbacks;
import game.storage.StorageConfig;
import messages.BaseMessage;
import messages.MessageConstants;
import puzzle.fill.AbstractAnswerBuffer;
import puzzle.fill.FillController;
import puzzle.fill.GridState;
import puzzle.fill.Sink;

import java.util.Collections;
import java.util.HashMap;

public abstract class GridGenerator extends BaseGridService implements ExtendedGameActions {

    private ViewCallbacks listener;
    private GameStatistics swingHelper;
    private boolean verbose = false;

    /**
     * Overwritten by each generateGrid call before its loop; being public and static, every
     * instance sees the latest value.
     */
    public static int maxTries = 6;
    /**
     * The first grid generated in the process is left out of the average-time figures.
     */
    private static boolean firstRun = true;

    private int gridCount = 0;
    /**
     * Sum in milliseconds of the timed runs counted by gridCount.
     */
    private int totalTime = 0; //GENERATION TIME

    public GridGenerator() {
        // Registers the crossword message factory under the base version each time an instance is
        // created.
        BaseMessage.registerFactory(MessageConstants.BASE_VERSION, new CrosswordPuzzleFactory());
    }

    /**
     * Examples: ARROW 12x12 has area 144 > 140, so true, while 11x12 (132) is false; US 6x5 is
     * true and 5x5 false; any other style is false.
     */
    private boolean needsExtraTime(CrosswordSettings options) {
        int size = options.getWidth() * options.getHeight();
        if(options.getLanguage() == GridStyle.ARROW && size > 140) {
            return true;
        }

        return options.getLanguage() == GridStyle.US && (options.getWidth() > 5 || options.getHeight() > 5);
    }

    private PuzzleGrid generateGrid(String fileName, CrosswordSettings options, Sink sink, boolean shouldRetry, int maxRetries) {
        Dictionary grid = this.grid;
        if (grid == null) {
            // A null cache yields a null dictionary here, which is still handed to
            // createGenerator; the key is title-fileName.
            grid = gridCache == null ? null : (Dictionary) gridCache.get(options.getTitle() + "-" + fileName);
        }
        PuzzleType type = options.getSourceType();

        // Wall-clock budget that only cuts crossword searches short: 5 s normally, 120 s in debug.
        int timeLimitMillis = GlobalSettings.isDebug ? 120000 : 5000;

        if (grid != null && type == PuzzleType.CROSSWORD) {
            grid.loadEntry(options.getNumber());
        }

        if(GameCatalog.launchCount > 2) {
            System.out.println("********** START GRID GENERATION *****************");
        }

        FillController gen = createGenerator(grid, options);

        GridState generator = gen.getStrategy();
        generator.setSink(sink);

        final PuzzleGrid[] grids = new PuzzleGrid[1];
        // Size classes by the shorter side: under 5 tiny, 5 to 13 small, 14 or 15 medium, larger
        // otherwise; isMedium is also true for tiny grids, but tiny is tested first wherever both
        // are used.
        int minSize = Math.min(options.getWidth(), options.getHeight());
        boolean isTiny = minSize < 5;
        boolean isSmall = !isTiny && minSize <= 13;
        boolean isMedium = !isSmall && minSize <= 15;

        // Area relative to 13x13: a 13x13 grid gives 1.0 and 15x15 gives 225/169 ≈ 1.33, with
        // COMPACT and ARROW scaling it by 8; the starting bound is ten times that, e.g. 10 for
        // 13x13 and 13 for 15x15.
        double average = (options.getWidth() * options.getHeight()) / 169.0;
        if (options.getLanguage() == GridStyle.COMPACT || options.getLanguage() == GridStyle.ARROW) {
            average *= 8;
        }
        int lastRevisionAllowed = (int) (average * 10);

        // For example a 15x15 crossword gets 9 tries, raised to 180 outside Swing or in debug,
        // while ARROW and US styles always get one.
        int NUMBER_TRIES;
        if(options.getLanguage()== GridStyle.ARROW || options.getLanguage()== GridStyle.US) {
            NUMBER_TRIES = 1;
            maxTries = NUMBER_TRIES;
        } else if (type == PuzzleType.CROSSWORD) {
            if (isTiny) {
                NUMBER_TRIES = 20;
            } else if (isSmall) {
                NUMBER_TRIES = 12;
            } else if (isMedium) {
                NUMBER_TRIES = 9;
            } else {
                NUMBER_TRIES = 6;
            }
            maxTries = NUMBER_TRIES;
            if (App.platform.getPlatformType() != PlatformType.SWING || GlobalSettings.isDebug) {
                maxTries *= 20;
            }
        } else {
            if (isTiny) {
                NUMBER_TRIES = 20;
            } else if (type == PuzzleType.CODEWORD) {
                NUMBER_TRIES = 12;
            } else {
                NUMBER_TRIES = 6;
            }
            maxTries = NUMBER_TRIES;
        }
        long start = System.currentTimeMillis();
        // True when the strategy is not the puzzle.fill GridGenerator; for non-crossword types the
        // reset then runs once on the chosen grid after the loop instead of on each candidate.
        boolean wasRespan = !(generator instanceof puzzle.fill.GridGenerator);
        short[] extent = null;
        boolean hadMoreWords = false;
        // Runs at least maxTries attempts and continues past them until some grid has been kept;
        // null or solution-visible candidates use up an attempt without being considered.
        for (int attempt = 0; attempt < maxTries || grids[0] == null; attempt++) {
            HashMap gameLib = GameCatalog.gamesById;
            PuzzleGrid generated = gen.nextWord();
            if(generated==null ||  generated.getSolutionVisible()) {
                continue;

            }
            boolean bestMatch = true;

            if (type == PuzzleType.CROSSWORD) {
                if (grids[0] != null) {
                    // With a grid already kept, a candidate whose countFits exceeds 15 is
                    // considered only when the kept grid's revision score is at least 70% of that
                    // count, or in debug; e.g. a count of 20 gives a cutoff of 14, so a kept score
                    // of 12 discards the candidate.
                    int missingWordsCount = gen.countFits(generated);
                    if (missingWordsCount > 15) {
                        if (grids[0].getLastRevision() >= (int) (0.7 * missingWordsCount) || GlobalSettings.isDebug) {
                            gen.resetGrid(generated, options);
                            bestMatch = true;
                        } else {
                            bestMatch = false;
                        }
                    } else {
                        gen.resetGrid(generated, options);
                        bestMatch = true;
                    }
                } else {
                    gen.resetGrid(generated, options);
                    bestMatch = true;
                }
            } else if(!wasRespan) {
                gen.resetGrid(generated, options);
            }
            // A candidate that meets the current bound is kept and ends the search; number puzzles
            // store the fill ratio as their difficulty factor, others record the solver's word
            // extent for the jigsaw bounds set later.
            if (bestMatch && gen.canPlaceAt(generated, lastRevisionAllowed)) {
                if (type == PuzzleType.NUMBER_PUZZLE) {
                    double ratio = gen.getFillRatio();
                    generated.setRepeatDifficultyFactor(ratio);
                    System.out.println("DifficultyFactor for grid " + ratio);
                } else {
                    extent = ((AbstractAnswerBuffer) gen.getStrategy().getSolver()).wordsFor(generated);
                }
                grids[0] = generated;
                break;
            } else if(bestMatch && (grids[0] == null || generator.isSame(generated, grids[0])
                    && !gen.hasMoreWords() ||
                    hadMoreWords && !gen.hasMoreWords()) ) {
                hadMoreWords = gen.hasMoreWords();
                if (type == PuzzleType.NUMBER_PUZZLE) {
                    double ratio = gen.getFillRatio();
                    generated.setRepeatDifficultyFactor(ratio);
                    System.out.println("DifficultyFactor for grid " + ratio);
                } else {
                    extent = ((AbstractAnswerBuffer) gen.getStrategy().getSolver()).wordsFor(generated);
                }
                grids[0] = generated;
            }

            // Non-crossword searches end only by acceptance or by running out of attempts.
            if (type != PuzzleType.CROSSWORD) {
                continue;
            }

            // The bound loosens with elapsed time: a 13x13 grid after 1000 ms allows (20 + 10) × 1
            // = 30.
            long candidateTime = System.currentTimeMillis() - start;
            lastRevisionAllowed = (int) (((candidateTime / 50) + 10) * average);

            if(verbose) System.out.println("Acceptable Grid Quality now " +
                    lastRevisionAllowed);

            // grids[0] is set by this point: bestMatch is false only when a grid is already kept,
            // and otherwise the fallback branch takes the first candidate.
            if (grids[0].getLastRevision() <= lastRevisionAllowed && !GlobalSettings.isDebug) {
                break;
            }
            boolean noErrors = grids[0].getErrorCount() == 0 && grids[0].getTopPadding()== 0;

            // In debug the time limit stops the search only once the kept grid has no errors and
            // no top padding.
            if (candidateTime > timeLimitMillis  &&  (!GlobalSettings.isDebug || noErrors)) {
                System.out.println("Maximum generation time exceeded, quitting");
                break;
            }
        }

        final PuzzleGrid grid1 = grids[0];
        if(wasRespan) {
            gen.resetGrid(grid1, options);
        }

        if (type != PuzzleType.CROSSWORD) {
            // extent holds the value recorded the last time a grid was kept.
            grid1.setJigsawBounds(extent);
        }

        Collections.sort(grid1.getWords());
        gen.setupGrid(options, grid1);

        GridPrinter.printGrid(grid1);
        if(GlobalSettings.isPro) {
            System.out.print("");
        }


        if (verbose) {
            System.out.println("======Final Selected Grid Factors=========");
            System.out.println("Number of Answer In Clues: " + grid1.getHighlightIndex());
            System.out.println("Missing Hops: " + grid1.getTopPadding());
            System.out.println("Difficulty Increase Factor: " + grid1.getSelectionEnd());
            System.out.println("Bad Balancing Factor: " + grid1.getSelectionStart());
            System.out.println("CHOOSEN GRID QUALITY RATING: " + grid1.getLastRevision());
        }

        //NUMBER OF MILLISECONDS
        int difficulty = (int) (System.currentTimeMillis() - start);
        // The elapsed generation time is what gets stored as the grid's difficulty.
        grid1.setDifficulty(difficulty);

        // firstRun is static, while gridCount and totalTime belong to this instance.
        if (firstRun) {
            firstRun = false;
        } else {
            gridCount++;
            totalTime += difficulty;
            System.out.println("AVERAGE TIME NEEDED: " + (totalTime / gridCount) + ", TIME FOR THIS PUZZLE: " + difficulty);
        }

        if(GameCatalog.launchCount > 2) {
            System.out.println("********** END GRID GENERATION *****************");
        }

        if (App.platform.getPlatformType() == PlatformType.SWING) {
            // A new statistics collector replaces the previous one once that one reports finished.
            if (swingHelper == null || swingHelper.isFinished()) {
                swingHelper = new GameStatistics(type, true, 20000, 1, false);
            }

            swingHelper.recordGame(grid1, options);

            swingHelper.reportPeriodically();
        }

        recordResult(fileName, null, options, grid1, shouldRetry, maxRetries);
        if(!options.getTitle().equals(grid1.getLanguage().getSiteCode())) {
            System.out.print("");
        }

        return grid1;
    }

    public PuzzleGrid createGrid(String fileName, CrosswordSettings options, boolean shouldRetry, int maxRetries) {
        return generateGrid(fileName, options, null,  shouldRetry, maxRetries);
    }

    /**
     * Ignored while a background generation is running. With no installed dictionary the view is
     * told at once with a null grid. Slow ARROW or US sizes go to a GenerationThread unless debug
     * or StorageConfig is enabled, and everything else is generated inline and delivered directly.
     */
    public void requestGrid(String fileName, CrosswordSettings options, boolean shouldRetry, int maxRetries) {
        if (isGenerating()) {
            return;
        }
        if (grid == null) {
            listener.onEntryClicked(null);
        }else if(needsExtraTime(options) && !GlobalSettings.isDebug && !StorageConfig.enabled) {
            listener.onRefresh3();
            GenerationThread thread = new GenerationThread(fileName, options, shouldRetry, maxRetries);
            thread.start();
        } else {
            final PuzzleGrid puzzle = createGrid(fileName, options,  shouldRetry, maxRetries);
            options.setGenerator(null);
            listener.onEntryClicked(puzzle);
        }
    }

    @Override
    public void setCallbacks(ViewCallbacks listener) {
        this.listener = listener;
    }

    protected abstract FillController createGenerator(Dictionary grid, CrosswordSettings options);

    /**
     * Runs generateGrid off the calling thread and acts as its Sink for progress; construction
     * sets the generating flag, so requestGrid rejects new requests until run delivers the grid
     * and clears it.
     */
    public class GenerationThread extends Thread implements Sink {

        private String puzzleName;
        CrosswordSettings options;
        boolean allowAnyGrid;
        int retries;

        GenerationThread(String puzzleName, CrosswordSettings options,  boolean allowAnyGrid, int retries) {
            this.puzzleName = puzzleName;
            this.options = options;
            this.allowAnyGrid = allowAnyGrid;
            this.retries = retries;
            setGenerating(true);
        }

        /* forwards generation progress to the listener */
        @Override
        public void accept(final int index) {
            // Each progress index is posted to the platform executor rather than passed to the
            // listener on the generating thread.
            App.platform.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized(this) {
                        listener.onPageChanged(index);
                    }
                }
            });
        }

        @Override
        public void run() {
            // allowAnyGrid is passed through as shouldRetry and retries as maxRetries.
            final PuzzleGrid puzzle = generateGrid(puzzleName, options, this,allowAnyGrid,retries);
            puzzle.setSolved(true);

            // Clearing the flag and delivering the grid happen in the same executor task.
            App.platform.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized(this) {
                        setGenerating(false);
                        listener.onEntryClicked(puzzle);
                    }
                }
            });
        }
    }
}
