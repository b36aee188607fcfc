/*
 * Builds a clue definition for a grid answer by choosing one related item, or a pair of items,
 * from a list read off the reader's stream. readItems must run first. It fills the item ids, their
 * packed weights and the category labels that belong to each item. selectSuggestion and
 * selectFallback then raise those weights for the current position and visit the items in random
 * order. They rank the items by overlap with the answer, listing flags and weight, and write the
 * resulting flags and scores back into the ClueContext. The weights array is shared state that
 * every selection pass changes in place.
 */
package app.catalog;

import app.crossword2.GridStyle;
import app.dictionary.Dictionary;
import app.language.LanguageRegistry;
import dict.binary.Lexicon2;

public class PhraseSuggester {
	/**
	 * When set, the selection methods also store a shortClue in the output, built from the bare
	 * chosen terms.
	 */
	public static boolean verbose= false;
	
	/**
	 * Kind code taken from the reader at construction; code 94 switches labels to the form that
	 * carries the dictionary abbreviation.
	 */
	private int mode;
	
	private Thing reader;
	/**
	 * Parallel to tokenTypes and labels, with one entry per label; each value is the index into
	 * itemIds of the item the label belongs to, and it also indexes weights.
	 */
	private short[] categories;
	private int[] itemIds, tokenTypes;
	/**
	 * Per-item weight, 0 to 7 after readItems; the selection methods add position-dependent
	 * increments in place, capped at 7.
	 */
	private int[] weights;
	/**
	 * Number of items at the tail of itemIds that are only used for the trailer form built by
	 * selectWithTrailer.
	 */
	private int pendingCount;
	private String[] labels;
	/**
	 * Set on each call by selectSuggestion to ask for a two-term definition; appendMatching clears
	 * it whenever it appends a label list.
	 */
	private boolean abbreviate;
	
	public PhraseSuggester(Thing reader) {
		this.reader=reader;
		this.mode=reader.getKindCode();
	}
	
	/**
	 * Returns a parenthesised qualifier for the label at idx, or null when the following label's
	 * type is not one of the accepted pairings. The English affixes are filled in only when the
	 * language code is en; for other languages they stay empty.
	 */
	private String formatLabel(Dictionary dictionary, ClueContext ctx, int idx) {
		String abbrevStr= "";
		String byStr= "";
	
		String lang= dictionary.getLanguage().getCode(); 
		if(lang.equals("en")) { 
			abbrevStr= " term"; 
			byStr= "term from "; }
		
		if(mode==94) {
			return " ("+labels[idx]+" "+ dictionary.getAbbrev()+")"; }
		
		// idx is the last label entry, so there is no following label to combine with; for
		// example, an English label x whose type is neither 104 nor 108 yields " (x term)".
		if((tokenTypes.length<idx+2)) {
			if(tokenTypes[idx]==108 || tokenTypes[idx]==104) {
				return " ("+byStr+labels[idx]+")"; }
			return " ("+
					labels[idx]+abbrevStr+")"; } 
		else {
			int types[]= tokenTypes;
			String t1;
			t1=labels[idx] +" ";
			// The next entry is folded into the same qualifier: with labels a and b in English,
			// next type 129 gives " (a b term)" and next type 138 gives " (a b)".
			if(types[idx+1]==138) {
				t1= t1+ labels[idx+1]; } 
			else if(types[idx+1]==129 || types[idx+1]==135 ||
					types[idx+1]==134
					|| types[idx+1]==127
					|| types[idx+1]==132) {
				t1=t1+ labels[idx+1]
								+ abbrevStr;
			} else { return null; 
			}
			return " ("+t1+")"; 
		}
	}

	/**
	 * Token types for which appendMatching may replace the plain label list with a formatLabel
	 * qualifier.
	 */
	private boolean isInflectable(int itemId2) {
		switch(itemId2) {
		case 102: case 103: case 104:
		case 105: case 106: case 107:
		case 108: case 109: case 110:
		case 111: case 112: case 113:
		case 125:
			return true;
		default: return false;
		}
	}

	/**
	 * True only when the first type is 138 and the second is 128, 130, 136 or 137; appendMatching
	 * then joins the two labels with a space instead of a comma.
	 */
	private boolean isPairMatch(int type1, int type2) {
		if(type1==138) {
			switch (type2) {
			case 128: case 130:
			case 136: case 137:
				return true;
			default: break;
			}
		}
		return false;
	}

	/**
	 * Checks whether a label type agrees with the role of the clue position; only roles 1, 4, 10,
	 * 13 and 34 accept any type, and every other role returns false.
	 */
	private boolean isCompatibleCase(int position, int role) {
		switch (role ) {
		case 1: return position==112 || position==113;
		case 4: return position==110 || position==111
						|| position==104 || position==108;
		case 13: return position==102 || position==111
						|| position==103 || position==104
						|| position==108;
		case 10: return position==105 || position==113
						|| position==104;
		case 34: return position==107 || position==111
						|| position==103 || position==104
						|| position==108;
		default: return false;
		}
	}

	/**
	 * Appends to defn the labels whose category equals the item index lvl. With addTerm false,
	 * defn comes back unchanged, which the verbose branches use to get the bare term. When any
	 * label is appended, the list is closed with a parenthesis, abbreviate is cleared and
	 * ctx.hasExtra is set.
	 */
	protected String appendMatching(Dictionary dictionary, ClueContext ctx, String defn, int lvl, boolean addTerm) {
		if(addTerm) {
			boolean isConjugationLocale= LanguageRegistry.isZeroCode(dictionary.getLanguage().getLanguageId());
			String t3= "(", t2= ",", t1= null;
			boolean firstTerm= true;
			// append every label of the given category, the first one in parentheses
			for(int j=0; j< categories.length; j++) {
				if(categories[j]!= lvl || labels[j]== null ) { continue; }
				// In the zero-code language only the label currently in first place gets this
				// treatment. A type that fits the clue position is dropped, and the next label
				// becomes first. Otherwise a non-null qualifier from formatLabel replaces the
				// whole list and returns at once, without setting hasExtra.
				if(isConjugationLocale && firstTerm && isInflectable(tokenTypes[j])) {
					if(isCompatibleCase(tokenTypes[j], ctx.position ) ) { continue; }
					if((t1=formatLabel(dictionary, ctx, j))!=null ) { return defn+t1; }
				}
				// The first label gets " (" and later ones get ",", so labels x and y give "term
				// (x,y)"; a pair match with the preceding entry uses a space instead.
				t1= firstTerm?" "+t3: t2;
				if(isConjugationLocale && !firstTerm &&
						isPairMatch(tokenTypes[j], tokenTypes[j-1])	) {  t1= " "; }
				defn= defn+t1+ labels[j];
				t3= t2; firstTerm= false;
			}
			if(!firstTerm) {
				// In mode 94 the dictionary abbreviation goes inside the closing parenthesis.
				if(mode==94) {
					defn= defn+ " "+ dictionary.getAbbrev(); }
				defn= defn+")";  abbreviate= false;
				ctx.hasExtra= true;
			}
			
		}
		return defn;
	}

	/**
	 * Picks the best item at or above lowerBound and, when abbreviating, a second one, then
	 * returns the definition built from them. With requireTerm the two-term form is forced, and
	 * the call returns null unless a second item was found.
	 */
	public String selectSuggestion(Dictionary dictionary, 
			int lowerBound, boolean requireTerm, ClueContext ctx) {
		if(itemIds.length<=0) { return "INVALID!!!"; }
		// Each label's increment is added to the weight of its owning item and capped at 7, so 5
		// plus 3 gives 7. The array is changed in place, so repeated calls keep raising the same
		// weights.
		for(int i=0; i< categories.length; i++) {
			weights[categories[i]]= Math.min(7,
					weights[categories[i]]+ Weights.weight(
							tokenTypes[i], ctx.position, mode,
							dictionary.getLanguage().getLanguageId()) ); }
		String priorPart= reader.readPartial(dictionary, ctx.fallback);
		// A prior part of five characters or fewer is dropped.
		if(priorPart != null && priorPart.length()<=5) { priorPart= null; }
		Lexicon2 sp= dictionary.getStringPool();
		int[] pointers= sp.getPointers();
		int maxDepth= 0;
		// maxDepth stays 0 outside the special locale, which turns off the tag check that marks an
		// item as isI.
		if(dictionary.isSpecialLocale()) {
			if(dictionary.getLanguage().isNoConvert(ctx.position)) { maxDepth= 1; }
			else { maxDepth=2; } }
		int len= itemIds.length, preRange= ctx.level+1,highRange=ctx.level+2;
		int spaceOK= ctx.output.answerLevel;
		boolean isArrow = ctx.credits==GridStyle.ARROW;
		String lang= ctx.dictionary.getLanguage().getCode();
		if(requireTerm ) { abbreviate= true; }
		else if(!isArrow && ctx.seed<2 && lang.equals("en")) {
			// Chance of a two-term definition out of ten: 3 when seed is 0 or less, 2 when seed is
			// below answerLevel, otherwise 1. For example, seed 1 with answerLevel 3 gives
			// nextInt(10)<2, about 20%.
			int rLimit= ctx.seed<=0? 3: (ctx.seed<spaceOK? 2: 1);
			abbreviate= priorPart == null && ctx.random.nextInt(10)<rLimit 
							&& this.mode!=94;
		}
		else { abbreviate= false; }
		int countDown=len, forceIdx= -1, secondIdx= -1;
		boolean firstIsOverlap= false;
		boolean secondIsOverlap= false;
		boolean firstIsListed= false;
		boolean secondIsListed= false;
		boolean firstIsI= false;
		boolean firstIsIdeal= false, secondIsIdeal= false;
		boolean hasSecond= false;
		boolean checked[]= new boolean[len];
		int weight1=99, weight2=99, bestId=0;
		short shortA= 0, shortB= 0;
		int secondBestId = 0;
		boolean firstIsK = false, secondIsK = false, firstIsJ = false;
		int index;
		// visit the items in random order, keeping the best and, when abbreviating, the second best candidate
		B: while(countDown>0) {
			// Finds the index-th slot not yet checked. With checked {true,false,false} and index
			// 1, ptr skips slot 0 and stops at slot 2. Each item is visited at most once.
			index= ctx.random.nextInt(countDown); int p1=0,ptr= 0, p2=0;
			for(; p1< len; p1++) { if(!checked[p1]) { if(p2==index) { break; }
												p2++; } ptr++; } 
			countDown--; checked[ptr]=true;
			// Items before lowerBound are marked visited but never ranked; selectWithTrailer uses
			// this to limit the scan to the pending tail.
			if(ptr<lowerBound) { continue; }
			int itemId= itemIds[ptr]; 
			boolean isPhrase= itemId<2000000;
			int w= weights[ptr];
			String defn= dictionary.resolveString(itemId, -1, true);
			if(defn == null) { continue; }
			short score;
			boolean isI= false;
			if(isPhrase) {
				int pointer= pointers[itemId];
				// Pointers at or above 6000000 refer to the high range, and that offset is removed
				// before the score lookup.
				boolean high= pointer>=6000000;
				int ref= pointer-(high? 6000000: 0);
				score= sp.getRangeScore(ref, high);
				if(ref<2000000 && maxDepth!=0 && !sp.isTagAvailable(ref, (byte) maxDepth, high)) { isI= true; }
			} else { 
				if(itemId>=5000000) { score= sp.readIndirectShort(itemId); }
				else { score= sp.readShort(itemId); }
			}
			boolean isAllowed= Thing.isListed(ctx, score);
			boolean inIndex= Thing.hasOffsetInIndex(ctx, score);
			boolean isK = isAllowed || Thing.hasIndexedMatch(ctx, score) || inIndex;
			boolean forceOverlap= false, replaceFirst= bestId==0;
			if(requireTerm ) { forceOverlap = Thing.wordsOverlap( ctx.output. getWord(false),defn); }
			// Once a best item that is not isI exists, isI items are ignored, except under
			// requireTerm while no second item is held.
			if(bestId!=0 && !firstIsI && isI && (hasSecond || !requireTerm)) { continue; }
			boolean getSecond, ideal;
			// An item that is not isI always displaces an isI best; it counts as ideal only if it
			// clears every other penalty.
			if(bestId!=0 && firstIsI && !isI) { 
				ideal = !(w>ctx.level || forceOverlap || isK || isAllowed) ; 
				replaceFirst= true; getSecond= false; } 
			else if(w>ctx.level || forceOverlap || isK || isAllowed || isI) { 
				if(!replaceFirst){ 
					if(!firstIsIdeal) {
						if(firstIsOverlap && !forceOverlap)  {replaceFirst = true;}
						else if(firstIsOverlap || !forceOverlap) {
							if(firstIsListed && !isAllowed) { replaceFirst= true; }
							else if(firstIsListed || !isAllowed) {
								if(firstIsK && !isK && w<=highRange) { replaceFirst= true; }
								else if((firstIsK || !isK || weight1>highRange) && w<weight1 && weight1>ctx.level) { replaceFirst= true; }
							}
						}
					}
					// If the item does not replace the best, this decides whether it displaces the
					// current second best, comparing overlap, listing, K and weights against that
					// second.
					getSecond= !replaceFirst && !(hasSecond && (!secondIsOverlap || forceOverlap)
							&& (!secondIsOverlap && forceOverlap || (!secondIsListed || isAllowed)
							&& (!secondIsListed && isAllowed || (!secondIsK || isK || w>preRange)
							&& (!secondIsK && isK && weight2<=preRange || weight2<=highRange || w>=weight2))));
				}
				else { getSecond= false; }
				ideal= false; }
			else { 
				// The item has no penalty at all, so it is ideal and takes first place.
				ideal= true; replaceFirst= true; getSecond= false;
			}
			if(replaceFirst && getSecond) { System.out.println("PANIC: THIS SHOULD NEVER HAPPEN"); }
			if(replaceFirst|| getSecond || (requireTerm && !hasSecond)) {
				// When abbreviating, a new best pushes the old best down to second place without
				// its ideal mark; a getSecond item fills second place directly.
				if(bestId!=0 && abbreviate && (replaceFirst || getSecond)) {
					if(getSecond) {  
						secondBestId = itemId; weight2= w; shortB= score; secondIdx= ptr;
						secondIsListed= isAllowed; secondIsK= isK; secondIsOverlap= forceOverlap; secondIsIdeal= ideal; }
					else {
						secondBestId=bestId; weight2= weight1; shortB= shortA; secondIdx= forceIdx;
						secondIsListed= firstIsListed; secondIsK=firstIsK; 
						secondIsOverlap= firstIsOverlap; secondIsIdeal= false; }
					hasSecond= true;
				}
				if(bestId==0 || replaceFirst) { 
						bestId= itemId; weight1= w; shortA= score;
						firstIsI= isI; firstIsListed= isAllowed; firstIsJ= inIndex; firstIsK= isK; forceIdx= ptr; 
						firstIsOverlap= forceOverlap; firstIsIdeal= ideal;
						}
				// Stops early on an ideal best, or, when abbreviating, only once both places are
				// ideal.
				if(abbreviate? firstIsIdeal && secondIsIdeal: ideal) { break B; } } }
		if(requireTerm && secondBestId==0) { return null; }
		String term= dictionary.resolveString(bestId, -1, true);
		// appendMatching clears abbreviate when it appends a label list, so such a best item ends
		// in the single-term branch below.
		String defn= appendMatching(dictionary, ctx, term, forceIdx, true);
		// Without requireTerm the pair is also dropped if the first definition already has a comma
		// or space, if either item is K, or if the second weighs more than one above the first.
		if(!requireTerm && (defn.contains(",")|| defn.contains(" ")  || firstIsK || secondIsK || weight2> weight1+1 )) {
				abbreviate=false; }
		
		// Pair form: both scores go to the context, and clueLevel takes the smaller weight. The
		// second definition is appended after a comma unless either text contains the other,
		// ignoring case, or the second has a comma or space; in that case flagL is cleared and
		// only the first stays.
		if(abbreviate && (requireTerm || secondBestId!=0 && weight2<=preRange)) {
			ctx. shortR = shortA;
			ctx.shortS = shortB;
			ctx.flagL = true;
			if(weight1 <10) { ctx.output.clueLevel = Math.min(weight1, weight2); }
			String secondTerm= dictionary.resolveString(secondBestId, -1, true);
			String secondDefn= appendMatching(dictionary, ctx, secondTerm, secondIdx, true);
			if(!requireTerm && 
					( defn.toLowerCase().contains(secondDefn.toLowerCase()) ||
							secondDefn.toLowerCase().contains(defn.toLowerCase()) ||
							secondDefn.contains(",") || secondDefn.contains(" "))) { ctx.flagL=false;  }
			else { defn = defn + ", "+ secondDefn; }
			if(verbose) {
				String tempDefn= appendMatching(dictionary, ctx, term, forceIdx, false);
				ctx.output.shortClue = tempDefn;
				if(ctx.flagL) {
					String secondPart= appendMatching(dictionary, ctx, secondTerm, secondIdx, false);
					ctx.output.shortClue = ctx.output.shortClue +"|"+secondPart;
				}
			}
			
		} 
		else  {
			ctx.shortR = shortA;
			ctx.flagL= false;
			if(weight1 <10) { ctx.output.clueLevel = weight1; }
			// Single form: the prior part, if any, is put in front with a comma.
			if(priorPart != null) { defn = priorPart+ ", "+ defn; }
			if(verbose) { 
				String tempDefn = appendMatching(dictionary, ctx, term, forceIdx, false);
				ctx.output.shortClue = priorPart != null? priorPart+ ", "+ tempDefn: tempDefn;
			}
		}
		short power;
		// A nonzero flagsB on the output can also set the listed and J flags before they are
		// copied into the context.
		if((power=ctx.output.flagsB)!=0  ) { 
			if(Thing.isListed(ctx, power)) { firstIsListed= true; }
			if(Thing.hasIndexedMatch(ctx, ctx.output.flagsB)) { firstIsJ= true; }
		}
		ctx.flagI = firstIsListed;ctx.flagK = firstIsK; ctx.flagJ = firstIsJ; ctx.flagM= firstIsOverlap || secondIsOverlap;
		
		return defn;
	}	

	/**
	 * Picks a definition from the items outside the pending tail, or from the tail through
	 * selectWithTrailer when chance or an empty plain list sends it there; returns null when
	 * neither gives one. Each trailer attempt first restores the weights saved before the
	 * increments, because selectSuggestion adds them again.
	 */
	protected String selectFallback(Dictionary dictionary, int lowerBound, ClueContext ctx) {
		if (this.itemIds.length == 0) return "ERROR: No related items ";
		int langId= dictionary.getLanguage().getLanguageId();
		int[] baseWeights= weights.clone();
		for(int i=0; i<categories.length; i++) {
			weights[categories[i]]= Math.min(7,
					weights[categories[i]] + 
					Weights.weight(tokenTypes[i], ctx.position, mode, langId) );
		}
		String priorPart= reader.readPartial(dictionary, ctx.fallback);
		if(priorPart!=null && priorPart.length()<=5) { priorPart= null; }
		String defn; 
		int len= this.itemIds.length- pendingCount;
		boolean requireTerm= false;
		// If every item is pending, the trailer is forced. With a mix, the trailer is chosen with
		// chance 3 in 4 when seed is below 2, otherwise 2 in 3.
		if(len==0) { requireTerm= true; }
		else if(len>0 && pendingCount >0) 
		if(ctx.random.nextInt(ctx.seed<2?4:3)!=0) { requireTerm =true; }
		// The trailer is tried up front only when more than one item is pending. Its result is
		// kept unless it overlaps the answer while plain items remain. Otherwise the context
		// fields it set are reset before the plain scan.
		if(pendingCount >1 && requireTerm ) { 
			System.arraycopy(baseWeights, 0, weights, 0, weights.length);
			if((defn = selectWithTrailer(dictionary, ctx))!=null) {
				if(!ctx.flagM || len==0) {
					if(priorPart==null) { return defn; }
					return priorPart+ ", "+ defn; }
			}
			ctx.flagL = ctx. flagI = ctx.flagJ = ctx.flagK = ctx.flagM = ctx.hasDetail = false;
			ctx.shortR = ctx.shortS = 0; ctx.output.shortClue = null;
		}
		Lexicon2 sp= dictionary.getStringPool();
		int total= this.itemIds.length;
		int highRange= ctx.level+2;
		boolean checked[]= new boolean[total];
		int countdown= total;
		boolean firstIsListed= false;
		boolean firstIsK = false, firstIsJ= false, firstIsOverlap=false;
		boolean ideal= false, firstIsIdeal= false;
		short score;
		String bestDefn= null;
		int bestId= 0,index, ptr, bestItem= -1, weight1= 99;
		short shortA = 0 ;
		// visit the items without a trailer in random order until an ideal one turns up
		B: while(countdown>0) {
			index= ctx.random.nextInt(countdown); int p1=0, p2=0; ptr=0;
			for(; p1< total; p1++) { if(!checked[p1]) { if(p2==index) { break; } p2++;} ptr++; }
			checked[ptr]=true;
			countdown--;
			// Pending items are skipped here but still counted off.
			if(ptr>=len) { continue; }
			int itemId= itemIds[ptr];
			int w= weights[ptr];
			if(itemId<2000000) {
				int pointer= sp.getPointers()[itemId];
				boolean high= pointer>=6000000;
				score= sp.getRangeScore(pointer-(high? 6000000: 0), high);
			} else if(itemId>=5000000) {
				score= sp.readIndirectShort(itemId); }
			else { 
				score= sp.readShort(itemId); }
			defn= dictionary.resolveString(itemId, -1, true);
			if(defn == null) { continue; }
			boolean isListed= Thing.isListed(ctx, score),
					inIndex= Thing.hasOffsetInIndex(ctx, score),
					isK= isListed || Thing.hasIndexedMatch(ctx, score) || inIndex,
					overlaps = Thing.wordsOverlap( ctx.output. getWord(false),defn);
			boolean replaceFirst = bestId==0;
			// Ideal means a weight at or below ctx.level with no listing, K or overlap, and such
			// an item ends the scan at once.
			if( w<=ctx.level && !isK && !isListed && !overlaps) { 
				ideal = true;  }
			else if(!replaceFirst) {
				  if(firstIsOverlap && !overlaps)  { replaceFirst= true; }
				 else if(firstIsOverlap || !overlaps) {
					 if(firstIsListed && !isListed) { replaceFirst= true; }
					 else if(firstIsListed || !isListed) {
						 if(firstIsK && !isK && w<= highRange) { replaceFirst= true; }
						 else if((firstIsK || !isK || weight1> highRange) && w< weight1 && weight1 > ctx.level) { replaceFirst= true; }
					 }
				 }
			}
			if(ideal || replaceFirst)  { 
				if(!firstIsIdeal) {
					bestDefn= defn; bestId= itemId; weight1=w; bestItem= ptr; 
					shortA = score;
					firstIsListed= isListed; firstIsK= isK; firstIsJ= inIndex; firstIsOverlap= overlaps; firstIsIdeal= ideal; }
				if(ideal) { break B; }
			}
		}
		// No plain item had a definition, so the method falls back to the trailer with restored
		// weights and a cleared context, returning null if that fails too.
		if(bestDefn==null) {
			if(pendingCount<=0) { return null; }
			System.arraycopy(baseWeights, 0, weights, 0, weights.length);
			ctx.flagL = ctx. flagI = ctx.flagJ = ctx.flagK = ctx.flagM = ctx.hasDetail = false;
			ctx.shortR = ctx.shortS = 0; ctx.output.shortClue = null;
			if((defn = selectWithTrailer(dictionary, ctx))!=null) {
				if(!ctx.flagM || len==0) {
					if(priorPart==null) { return defn; }
					return priorPart+ ", "+ defn; }
			}
			ctx.flagL = ctx. flagI = ctx.flagJ = ctx.flagK = ctx.flagM = ctx.hasDetail = false;
			ctx.shortR = ctx.shortS = 0; ctx.output.shortClue = null;
			return null;
		}
		String defn2= appendMatching(dictionary, ctx, bestDefn, bestItem, true);
		ctx.shortR = shortA; 
		ctx.flagL = false;
		if(weight1 <10) { ctx.output.clueLevel = weight1; }
		defn= priorPart == null? defn2 : priorPart+ ", "+ defn2; 
		// defn2 already carries the labels, so this call with addTerm false only repeats it.
		if(verbose) { String tempDefn= appendMatching(dictionary, ctx, defn2, bestItem, false);
		ctx.output.shortClue = priorPart == null? tempDefn: priorPart+", "+tempDefn; }
		// turns is increased once for each item whose weight, after the increments, is at most
		// highRange.
		for(int idx=0; idx<weights.length; idx++) {
			if(weights[idx]<= highRange) { ctx.turns++; }
			
		}
		if( ctx.output.flagsB!=0 ) { 
			if(Thing.isListed(ctx, ctx.output.flagsB)) { firstIsListed= true; }
			if(Thing.hasIndexedMatch(ctx, ctx.output.flagsB)) { firstIsJ= true; } }
		
		ctx.flagI = firstIsListed;ctx.flagK = firstIsK; ctx.flagJ= firstIsJ; ctx.flagM= firstIsOverlap;
		
		return defn;
	}
	
	/**
	 * Runs selectSuggestion over the pending tail only, requiring a pair, and appends the
	 * dictionary's abbreviated form 9 to the result; returns null when no pair is found.
	 */
	public String selectWithTrailer(Dictionary dictionary, ClueContext templ) {
		String def= selectSuggestion(dictionary, itemIds.length-pendingCount, true, templ);
		if(def == null) { return null; }
		return def+" "+dictionary.getAbbrevForm(9);
	}

	public int[] getItemIds() {
		return itemIds;
	}

	/**
	 * Reads, in order, nIds 24-bit item ids, their packed weights, then nCategories records, each
	 * a 16-bit owning item index and a 24-bit id. Weights are allocated and read only when nIds is
	 * positive.
	 */
	public void readItems(Dictionary dictionary, int nIds, int nCategories) {
		itemIds= new int[nIds];
		if(nIds>0)  { for(int i=0; i<nIds; i++) {
			itemIds[i]= reader.readInt24();
		} 
		weights= new int[nIds];
		// each byte holds the 3-bit weights of two items, low nibble first
		int nib=0;
		for(int i=0; i<nIds; i++) {
			// For byte 0x3A, item i gets 0xA&7 = 2 and item i+1 gets 3.
			if(i%2==0) { nib= reader.readByte()&255; }
			else { nib>>=4; }
			weights[i]=nib&7; }
		}
		categories= new short[nCategories];
		tokenTypes= new int[nCategories];
		labels= new String[nCategories];
		for(int i=0; i< nCategories; i++) {
			int catID= reader.readShort(),id= reader.readInt24();
			
			categories[i]= (short) catID;
			// Ids above 2000000 are plain strings with token type 0. Other ids are resolved
			// through ByteCursor.forKind to an entry that supplies the rank type and name.
			if(id>2000000) { 
				tokenTypes[i]= 0;
				labels[i]= dictionary.getStringPool().getString(id); }
			else { Thing entry= ByteCursor.forKind(dictionary, 
					dictionary.getStringPool().getCategories()[id],
					id); 
					tokenTypes[i]= entry.getRankType();
					labels[i]= entry.getName();
				}
		}
	}

	public void setPendingCount(int count) {
		this.pendingCount= count;		
	}
}
