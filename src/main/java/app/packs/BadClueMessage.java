/*
 * Builds and reads a bad-clue report message. The constructor fixes its type as BAD_CLUE and flags
 * it, and setters fill the locale, version, grid, problem, answer, clue and two number fields.
 * write emits these as keyed fields after the common header, and parse restores them key by key.
 * Both use the same keys, so a written message reads back through parse only while the two lists
 * stay in step.
 */
package app.packs;

import protocol.Message;
import protocol.MessageException;
import protocol.GameInfo;
import protocol.MessageType;
import protocol.PurchaseResult;

public class BadClueMessage extends Message {

    private String langCode;
    private String countryCode;
    private String version;
    private String gridType;
    private String problemCode;
    private String answer;
    private String clue;
    private int adNum;
    private int cdNum;

    public BadClueMessage() {
        super(MessageType.BAD_CLUE);
        // Every instance is flagged from construction, before any setter or write runs.
        this.setFlagged(true);
    }
    
    @Override
    public void write(GameInfo gi) throws MessageException  {
        super.write(gi); // Writes out common parts
        // Fields go out in this fixed order and writeEnd closes the message, so it must stay last;
        // a key added here needs a matching branch in parse.
        writeString(gi,"LANG", langCode);
        writeString(gi,"CTRY", countryCode);        
        writeString(gi,"VER", version);
        writeString(gi,"GT", gridType);
        writeString(gi,"PC", problemCode);
        writeInt(gi,"AD", adNum);
        writeInt(gi,"CD", cdNum);
        writeString(gi,"ANS", answer);
        writeString(gi,"CLU", clue);
        writeEnd(gi);
    }
        
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }
    
    public void setClue(String clue) {
        this.clue = clue;
    }
    
    public void setCdNum(int cdNum) {
        this.cdNum = cdNum;
    }
    

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setGridType(String gridType) {
        this.gridType = gridType;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void parse(PurchaseResult resp, String key, String value) {
        // The superclass sees every key first; keys not matched below are left to it and ignored
        // here.
        super.parse(resp, key, value);
        if (key.equals("LANG")) {
            langCode = value;
        } else if (key.equals("CTRY")) {
            countryCode = value;
        } else if (key.equals("VER")) {
            version = value;
        } else if (key.equals("GT")) {
            gridType = value;
        } else if (key.equals("PC")) {
            problemCode = value;
        } else if (key.equals("AD")) {
            // AD and CD throw NumberFormatException on non-numeric text; until parsed they keep
            // the int default of 0.
            adNum = Integer.parseInt(value);
        } else if (key.equals("CD")) {
            cdNum = Integer.parseInt(value);
        } else if (key.equals("ANS")) {
            answer = value;
        } else if (key.equals("CLU")) {
            clue= value;
        }
    }       
    
    @Override
    public String toString() {
        // adNum and cdNum do not appear in this text.
        return "BadClueMessage [langCode=" + langCode + ", countryCode=" + countryCode + ", version=" + version
                + ", gridType=" + gridType + ", problemCode=" + problemCode + ", answer=" + answer + ", clue=" + clue
                + "]";
    }

}
