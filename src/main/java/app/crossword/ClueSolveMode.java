/*
 * Names three clue solving modes and maps each to a label resource, both as an option set valued 1
 * to 3 and through getLabelRes.
 */
package app.crossword;

import crossword.io.SelectableOptions;
import crossword.io.NumericOptions;
import app.codes.ExtraCodesC;

public enum ClueSolveMode {
    Normal, StraightOnly, GeneralKnowledgeOnly;

    public static SelectableOptions optionMap = buildMap();

    private static SelectableOptions buildMap ()
    {
        NumericOptions map = new NumericOptions();

        map.add(ExtraCodesC.clueSolveNormal, 1);
        map.add(ExtraCodesC.clueSolveStraightOnly, 2);
        map.add(ExtraCodesC.clueSolveGeneralKnowledge,
                3);
        return map;
    }

    /**
     * Gives the same label codes the option set uses; a null mode throws NullPointerException at
     * the switch, and 0 comes back only if no case matches.
     */
    public static int getLabelRes(ClueSolveMode mode) {
        switch (mode) {
            case Normal:
                return ExtraCodesC.clueSolveNormal;
            case StraightOnly:
                return ExtraCodesC.clueSolveStraightOnly;
            case GeneralKnowledgeOnly:
                return ExtraCodesC.clueSolveGeneralKnowledge;
        }
        return 0;
    }
}
