/*
 * Holds one loaded dictionary: a WordIndex store, two Lexicon objects wired to it, parallel int
 * reference arrays filled by assignArray, and header metadata. Accessors such as wordAt or hintAt
 * read a reference and turn it into text through lookupString, resolveString and resolveStringRef,
 * which dispatch on numeric ranges: refs of 5000000 and up are read indirectly from the string
 * pool, 2000000 and up directly from the pool, and lower refs go through the pool's pointer table
 * or the word store, decoded by the TextConverter. setInfo picks that converter, so it must run
 * before any decoding, equals or isSpecialLocale. Dictionaries sort by sortKey, then by word.
 */
package app.dictionary;

import app.catalog.ByteCursor;
import app.catalog.ClueBase;
import app.catalog.ReferenceEntry;
import app.catalog.Thing;
import app.crossword.market.AppInfo;
import app.language.LanguageManager;
import app.language.TextConverter;
import dict.binary.Lexicon;
import dict.binary.Lexicon2;
import dict.binary.NamedEntries;
import dict.binary.NamedIndex;
import dict.binary.RawData;
import dict.binary.WordIndex;
import dict.binary.WordLookup;
import puzzle.fill.AbstractPuzzleFiller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Dictionary implements Comparable {
   private ArrayList attributes;
   private int version;
   private File file;
   private String directory;
   private RawData[] segmentTables = null;
   private int flags;
   private DataSource info;
   private boolean loaded;
   private ArrayList tags;
   private StorageLocation location;
   private AppInfo settings;
   private WordIndex dataStore;
   private Lexicon textResolver;
   private Lexicon2 stringPool;
   private int[] wordRefs;
   private int[] altRefs;
   private int[] sectionIds;
   private int numEntries;
   private AbstractPuzzleFiller.LetterCounts[] primaryIndex;
   private AbstractPuzzleFiller.LetterCounts[] secondaryIndex;
   private AbstractPuzzleFiller.LetterTable[] indexEntries;
   private int[] shortRefs;
   private int[] labelRefs;
   private int[] wordFormRefs;
   private int[] abbrevFormRefs;
   private int[] hintRefs;
   private int[] noteRefs;
   private int[] extraRefs;
   private int[] relatedRefs;
   private int[] exampleRefs;
   private int[] translationRefs;
   private int[] pairKeys;
   private int[] pairValues;
   private String word;
   private int sortKey;
   private String subtitle;
   private ReferenceEntry[] sections;
   private TextConverter language;
   private String cachedAbbrev;

   /**
    * The order matters: textResolver needs dataStore, stringPool needs both, and setThingStore
    * then points textResolver back at stringPool.
    */
   public Dictionary(AppInfo info) {
      this.settings = info;
      this.dataStore = new WordIndex();
      this.textResolver = new Lexicon(this.dataStore);
      this.stringPool = new Lexicon2(this.dataStore, this.textResolver);
      this.textResolver.setThingStore(this.stringPool);
   }

   /**
    * Pads clueCount to three digits for 0 to 99: type "words", domain "x", count 7 gives
    * "words_x_007.zip", and count 42 gives "words_x_042.zip"; count 100 gives "words_x_0100.zip".
    */
   public static String buildZipName(AppInfo info, String type) {
      if(info.clueCount < 10) {
         return type + "_" + info.domainName + "_00" + info.clueCount + ".zip";
      } else {
         return type + "_" + info.domainName + "_0" + info.clueCount + ".zip";
      }
   }

   public int typeIdAt(int i) {
      // Returns 0 when the array is unset or i is past its end.
      return this.abbrevFormRefs != null && this.abbrevFormRefs.length > i?this.abbrevFormRefs[i]:0;
   }

   public final void setPrimaryIndex(AbstractPuzzleFiller.LetterCounts[] table) {
      this.primaryIndex = table;
   }

   public String wordAt(int i) {
      return this.lookupString(this.wordRefs[i]);
   }

   public void setSortKey(int v) {
      this.sortKey = v;
   }

   public String altWordAt(int i) {
      return this.lookupString(this.altRefs[i]);
   }

   public final void setSecondaryIndex(AbstractPuzzleFiller.LetterCounts[] table) {
      this.secondaryIndex = table;
   }

   public String labelAt(int i) {
      // A ref of -1 means no label and yields null.
      return this.labelRefs[i] != -1?this.lookupString(this.labelRefs[i]):null;
   }

   public void setPairKeys(int[] data) {
      this.pairKeys = data;
   }

   public String getWord() {
      return this.word;
   }

   public void setSubtitle(String s) {
      this.subtitle = s;
   }

   public final int getNumEntries() {
      return this.numEntries;
   }

   /**
    * The array matches sectionIds in length, but slot 0 stays null because building starts at
    * index 1; each section is built from its id with ByteCursor.forKind, kind 3.
    */
   public void loadSections() {
      this.sections = new ReferenceEntry[this.sectionIds.length];

      for(int i = 1; i < this.sectionIds.length; ++i) {
         this.sections[i] = (ReferenceEntry)ByteCursor.forKind(this, 3, this.sectionIds[i]);
      }

   }

   public String lookupString(int ref) {
      // Refs of 5000000 and up are read indirectly here; all others go through resolveString with
      // no word form (-1) and isType true.
      return ref >= 5000000?this.stringPool.readIndirectString(ref):this.resolveString(ref, -1, true);
   }

   public final void setTags(ArrayList list) {
      this.tags = list;
   }

   /**
    * The group selects a word store, whose context table maps the index to a segment table code. A
    * missing table or code 0 falls back to decodeRange; a nonzero code uses
    * segmentTables[code].bytes as the conversion table, so segmentTables must be set before then.
    */
   public String decodeField(byte[] buffer, int offset, int group, int index, boolean isWord) {
      WordLookup table = this.dataStore.getWordStores()[group].context;
      if(table != null) {
         int code = table.lookupValue(index);
         if(code != 0) {
            byte[] codes = this.segmentTables[code].bytes;
            return this.language.convertText(buffer, offset, group, codes, isWord);
         }
      }

      return this.language.decodeRange(buffer, offset, group);
   }

   public void setPairValues(int[] data) {
      this.pairValues = data;
   }

   public RawData[] getSegmentTables() {
      return this.segmentTables;
   }

   public void setAttributes(ArrayList list) {
      this.attributes = list;
   }

   public Lexicon getTextResolver() {
      return this.textResolver;
   }

   public void setIndexEntries(AbstractPuzzleFiller.LetterTable[] table) {
      this.indexEntries = table;
   }

   /**
    * Refs below 2000000 index the pool's pointer table: pointer 0 yields null, pointers of 6000000
    * and up select word text at the pointer minus 6000000 (6000012 selects entry 12), and other
    * pointers are resolved as string refs. Refs of 2000000 and up are read from the pool,
    * indirectly at 5000000 and up.
    */
   public String resolveString(int ref, int wordForm, boolean isType) {
      if(ref < 2000000) {
         int value = this.stringPool.getPointers()[ref];
         return value == 0?null:(value >= 6000000?this.textResolver.getWordText(this, value - 6000000, wordForm, isType):this.resolveStringRef(value, isType));
      } else {
         return ref >= 5000000?this.stringPool.readIndirectString(ref):this.stringPool.readString(ref);
      }
   }

   /**
    * Scans the category bytes for value 79 and keeps, in index order, only the entries that have a
    * name and are flagged; getEntriesTypeT does the same for value 84.
    */
   public ClueBase[] getEntriesTypeO() {
      byte[] types = this.stringPool.getCategories();
      ArrayList filtered = new ArrayList();

      for(int i = 0; i < types.length; ++i) {
         if(types[i] == (byte)79) {
            ClueBase entry = (ClueBase)this.stringPool.getEntry(this, i);
            if(entry.getName() != null && entry.isFlagged()) {
               filtered.add(entry);
            }
         }
      }

      return (ClueBase[])filtered.toArray(new ClueBase[0]);
   }

   /**
    * Loads all sections on first use through getSection.
    */
   public String getSectionName(int i) {
      ReferenceEntry section = this.getSection(i);
      return section.resolveName(this);
   }

   /**
    * isIndirect alone picks the path: word text with no word form, or string-ref decoding; index
    * is not read.
    */
   public String resolveRef(int index, int ref, boolean isIndirect) {
      return isIndirect?this.textResolver.getWordText(this, ref, -1, true):this.resolveStringRef(ref, true);
   }

   /**
    * Needs shortRefs to be assigned first (category 1).
    */
   public final int getLastSortIndex() {
      return this.shortRefs.length - 1;
   }

   public int getSectionCount() {
      return this.sectionIds.length;
   }

   public final int getLastLabelIndex() {
      return this.labelRefs.length - 1;
   }

   public String relatedAt(int i) {
      return this.lookupString(this.relatedRefs[i]);
   }

   /**
    * Walks char classes 1 to 103 in the same order as collectTypeIds, so element k here is the
    * label for element k there; a label is null where its ref is -1.
    */
   public String[] collectLabels() {
      ArrayList list = new ArrayList();

      for(int i = 1; i <= 103; ++i) {
         if(Thing.getCharClass(i) == 3) {
            list.add(this.labelAt(i));
         }
      }

      return (String[])list.toArray(new String[0]);
   }

   public int[] collectTypeIds() {
      ArrayList ids = new ArrayList();

      for(int count = 1; count <= 103; ++count) {
         if(Thing.getCharClass(count) == 3) {
            ids.add(Integer.valueOf(count));
         }
      }

      int[] values = new int[ids.size()];

      for(int i = 0; i < values.length; ++i) {
         values[i] = ((Integer)ids.get(i)).intValue();
      }

      return values;
   }

   public final AbstractPuzzleFiller.LetterCounts[] getPrimaryIndex() {
      return this.primaryIndex;
   }

   public int[] emptyIds() {
      return new int[0];
   }

   public ClueBase[] getEntriesTypeT() {
      byte[] types = this.stringPool.getCategories();
      ArrayList filtered = new ArrayList();

      for(int i = 0; i < types.length; ++i) {
         if(types[i] == (byte)84) {
            ClueBase entry = (ClueBase)this.stringPool.getEntry(this, i);
            if(entry.getName() != null && entry.isFlagged()) {
               filtered.add(entry);
            }
         }
      }

      return (ClueBase[])filtered.toArray(new ClueBase[0]);
   }

   public String translationAt(int i) {
      return this.lookupString(this.translationRefs[i]);
   }

   public final AbstractPuzzleFiller.LetterCounts[] getSecondaryIndex() {
      return this.secondaryIndex;
   }

   public Lexicon2 getStringPool() {
      return this.stringPool;
   }

   /**
    * Each category from 0 to 12 replaces one reference array; categories 13 to 20 are ignored, and
    * any category above 20 prints each entry from index 1 on, resolved through dict, to standard
    * output.
    */
   public void assignArray(Dictionary dict, int category, int[] data) {
      if(category == 0) {
         this.sectionIds = data;
      } else if(category == 1) {
         this.shortRefs = data;
      } else if(category == 2) {
         this.labelRefs = data;
      } else if(category == 3) {
         this.wordFormRefs = data;
      } else if(category == 4) {
         this.abbrevFormRefs = data;
      } else if(category == 5) {
         this.noteRefs = data;
      } else if(category == 6) {
         this.extraRefs = data;
      } else if(category == 7) {
         this.hintRefs = data;
      } else if(category == 8) {
         this.wordRefs = data;
      } else if(category == 9) {
         this.altRefs = data;
      } else if(category == 10) {
         this.exampleRefs = data;
      } else if(category == 11) {
         this.relatedRefs = data;
      } else if(category == 12) {
         this.translationRefs = data;
      }

      if(category > 20) {
         for(int i = 1; i < data.length; ++i) {
            System.out.println(i + ": " + dict.lookupString(data[i]));
         }
      }

   }

   public String posAt(int i) {
      // Falls back to "Word" when the array is unset or i is past its end.
      return this.wordFormRefs != null && this.wordFormRefs.length > i?this.lookupString(this.wordFormRefs[i]):"Word";
   }

   /**
    * Resets the store and clears both lexicons; the loaded flag is left as it is.
    */
   public void close() {
      this.dataStore.reset();
      this.textResolver.clearStores();
      this.stringPool.clearBuffers();
   }

   public String getSubtitle() {
      return this.subtitle;
   }

   public int compareByKey(Dictionary other) {
      // Orders by sortKey ascending and breaks ties by word in String order.
      return this.sortKey < other.sortKey?-1:(this.sortKey > other.sortKey?1:this.word.compareTo(other.word));
   }

   /**
    * Linear search returning the first tag whose name matches, or null when tags are unset or none
    * match.
    */
   public NamedEntries findTag(String tagName) {
      if(this.tags != null) {
         for(int i = 0; i < this.tags.size(); ++i) {
            NamedEntries item = (NamedEntries)this.tags.get(i);
            if(item.getName().equals(tagName)) {
               return item;
            }
         }
      }

      return null;
   }

   @Override
   public int compareTo(Object o) {
      return this.compareByKey((Dictionary)o);
   }

   public void loadEntry(int index) {
      this.stringPool.computeLevels(this, index);
   }

   public String exampleAt(int i) {
      return this.lookupString(this.exampleRefs[i]);
   }

   /**
    * Returns the first attribute whose name matches, or null once the iterator runs out;
    * attributes must be set beforehand.
    */
   public NamedIndex findAttribute(String attrName) {
      Iterator attrIter = this.attributes.iterator();

      NamedIndex item;
      do {
         if(!attrIter.hasNext()) {
            return null;
         }

         item = (NamedIndex)attrIter.next();
      } while(!item.getName().equals(attrName));

      return item;
   }

   /**
    * pairKeys and pairValues are parallel arrays; the first matching key wins and its value is
    * read as a direct pool string. Returns null if no key matches.
    */
   public String lookupPairValue(int key) {
      for(int i = 0; i < this.pairKeys.length; ++i) {
         if(this.pairKeys[i] == key) {
            return this.stringPool.readString(this.pairValues[i]);
         }
      }

      return null;
   }

   @Override
   public boolean equals(Object other) {
      // Equality rests on the language alone, so any two dictionaries sharing an equal
      // TextConverter compare equal.
      Dictionary otherDict = (Dictionary)other;
      return this.language.equals(otherDict.language);
   }

   public String getAbbrev() {
      // Whatever getAbbrevForm(1) returns is cached, including its "abbrev" fallback.
      if(this.cachedAbbrev == null) {
         this.cachedAbbrev = this.getAbbrevForm(1);
      }

      return this.cachedAbbrev;
   }

   /**
    * Below 2000000 the ref locates a word store group and its bytes, which are decoded from offset
    * 0 by decodeField.
    */
   public String resolveStringRef(int ref, boolean isIndirect) {
      if(ref >= 5000000) {
         return this.stringPool.readIndirectString(ref);
      } else if(ref >= 2000000) {
         return this.stringPool.readString(ref);
      } else {
         int base = this.dataStore.getWordBlock(ref);
         byte[] bytes = this.dataStore.getWordBytes(base, ref);
         return this.decodeField(bytes, 0, base, ref, isIndirect);
      }
   }

   public AbstractPuzzleFiller.LetterTable[] getIndexEntries() {
      return this.indexEntries;
   }

   public WordIndex getDataStore() {
      return this.dataStore;
   }

   public boolean isSpecialLocale() {
      // True for appId 1 or 33, appleId "CB", or site code "en".
      return this.settings.appId == 1 || this.settings.appleId.equals("CB") || this.language.getSiteCode().equals("en") || this.settings.appId == 33;
   }

   public boolean isSameSource() {
      // Compares this dictionary's info name with that of the manager's current dictionary; false
      // when there is none.
      DictionaryManager dm = DictionaryManager.getInstance();
      Dictionary current = dm.getCurrentDictionary();
      if(current == null) {
         return false;
      } else {
         String name = this.getInfo().getName();
         String currentName = dm.getCurrentDictionary().getInfo().getName();
         return name.equals(currentName);
      }
   }

   public boolean matchesKind(int categoryId) {
      return this.settings.appId == categoryId;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public boolean hasExtraData(int ref) {
      // Uses the same 6000000 threshold as resolveString for pointers that select word text.
      int base = this.stringPool.getPointers()[ref];
      return base >= 6000000;
   }

   public String getNoteAt(int i) {
      return this.lookupString(this.noteRefs[i]);
   }

   public boolean hasOtherSourceCode(int sourceCode) {
      // Compares against the header's size field.
      return this.getInfo().getSize() != sourceCode;
   }

   public String getShortAt(int i) {
      return this.shortRefs[i] != -1?this.lookupString(this.shortRefs[i]):null;
   }

   public TextConverter getLanguage() {
      return this.language;
   }

   public String getExtraAt(int i) {
      return this.lookupString(this.extraRefs[i]);
   }

   public void setFile(File dataFile) {
      this.file = dataFile;
   }

   public String getHintAt(int i) {
      return this.lookupString(this.hintRefs[i]);
   }

   public final void setInfo(DataSource info) {
      this.info = info;
      // Also picks the TextConverter by the header name, which every later decoding step relies
      // on.
      this.language = LanguageManager.getInstance().findLanguage(info.getName());
   }

   public void setLocation(StorageLocation location) {
      this.location = location;
   }

   /**
    * Builds all sections on the first call, so index 0 returns null.
    */
   public ReferenceEntry getSection(int i) {
      if(this.sections == null) {
         this.loadSections();
      }

      return this.sections[i];
   }

   public void setDirectory(String path) {
      this.directory = path;
   }

   public String sectionWordAt(int i) {
      return this.sectionIds == null?null:this.lookupString(this.sectionIds[i]);
   }

   public File getFile() {
      return this.file;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public final DataSource getInfo() {
      return this.info;
   }

   public void setLoaded(boolean v) {
      this.loaded = v;
   }

   public StorageLocation getLocation() {
      return this.location;
   }

   public void setVersion(int ver) {
      this.version = ver;
   }

   public String getDirectory() {
      return this.directory;
   }

   public void setWordWithCase(String text, TextConverter lang) {
      // Upper-cases only the first character through the language's own mapping; text must be
      // non-empty.
      if(Character.isLowerCase(text.charAt(0))) {
         this.word = lang.toUpperChar(text.charAt(0)) + text.substring(1);
      } else {
         this.word = text;
      }

   }

   public int getFlags() {
      return this.flags;
   }

   public final void setNumEntries(int count) {
      this.numEntries = count;
   }

   public String getAbbrevForm(int i) {
      // Falls back to "abbrev" when the array is unset or i is past its end.
      return this.abbrevFormRefs != null && this.abbrevFormRefs.length > i?this.lookupString(this.abbrevFormRefs[i]):"abbrev";
   }

   public void setSegmentTables(RawData[] tables) {
      this.segmentTables = tables;
   }
}
