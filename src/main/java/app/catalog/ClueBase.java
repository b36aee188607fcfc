package app.catalog;

/**
 * Base class for clue records: reads the fields shared by all kinds and
 * gives the default rendering.
 */
public class ClueBase extends Thing {
    boolean flagged;
    private int lastLength;

    public static boolean isOrdinaryKind(final int kind) {
        return kind != 36 && kind != 37 && kind != 47 && kind != 49 && kind != 74 && kind != 93;
    }

    public static boolean isFlagOpcode(final int op) {
        return op == 68 || op == 77;
    }

    /**
     * 68 is both a flag opcode and a terminator.
     */
    public static boolean isTerminator(final int op) {
        return op == 36 || op == 37 || op == 62 || op == 68 || op == 84;
    }

    /**
     * Every kind not listed returns true, including values outside the kind table.
     */
    public static boolean isStringOpcode(final int kind) {
        switch (kind) {
            case 36:
            case 37:
            case 39:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 50:
            case 57:
            case 62:
            case 68:
            case 73:
            case 74:
            case 88:
            case 93: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    /** Default rendering: the extension's text, or "??????" when there is none. @param dict the global {@link app.dictionary.Dictionary} @param ctx the renderer {@link ClueContext} @return the rendered display string. */
    @Override
    public String describe(final app.dictionary.Dictionary dict, final app.catalog.ClueContext ctx) {
        final byte[] localTypes = dict.getStringPool().getTagsFor(ctx.position);
        ctx.output.clueLevel = localTypes[thingIndex];
        this.checkIndexMatch(ctx);
        if (ctx.output.clueLevel <= ctx.level + 3) {
            ++ctx.turns;
        }
        String answer = null;
        if (this.extension != null) {
            answer = this.extension.selectFallback(dict, 4, ctx);
        }
        else {
            answer = "??????";
        }
        // Only kind 37 gets the dictionary abbreviation appended in parentheses.
        if (this.kindCode == 37) {
            answer = answer + " (" + dict.getAbbrev() + ")";
        }
        return answer;
    }

    @Override
    public void dump(final app.dictionary.Dictionary dict) {
        super.dump(dict);
    }

    /** Returns true when this kind reads a country id. */
    public boolean hasOperand(int kind) {
        // Any IndexedEntry instance reads the country id, whatever its kind.
        return this instanceof IndexedEntry ||
                kind == 44 || kind == 50 || kind == 68 || kind == 49 ||
                kind == 61 || kind == 62 || kind == 78 || kind == 74 ||
                kind == 79;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Reads the base fields, then the kind-specific extras: the pending
     * item count, the flag byte and the country id.
     */
    public void readFields(app.dictionary.Dictionary dict, final int thingIdx) {
        super.load(dict, 4, thingIdx);
        if (thingIdx == 95373) {
            System.out.print("");
        }
        if (this.extension != null && isStringOpcode(this.kindCode) && this.hasExtra) {
            final byte tmp = this.infoFlags;
            if ((tmp & 0x10) != 0x0) {
                // Bits 5 to 7 of infoFlags are subtracted from the item count. For example, 10
                // items with flags 0x70 give 10 - 3 = 7. The mask keeps a negative byte from going
                // below 0 here.
                this.lastLength = this.extension.getItemIds().length - (tmp >> 5 & 0x7);
                this.extension.setPendingCount(this.lastLength);
            }
        }
        if (this.kindCode == 84 || this.kindCode == 79) {
            // The flag byte comes before any subclass fields, so subclasses must read their own
            // data after calling this method.
            this.flagged = (this.readByte() != 0);
        }
        if (this.hasOperand(this.kindCode)) {
            // The country id comes from the score table indexed by thingIdx, not from the record
            // bytes, so the cursor does not move.
            this.countryId = dict.getStringPool().getScores()[thingIdx];
            this.countryName = dict.sectionWordAt(this.countryId);
        }
    }
}
