/*
 * Memoises ByteCursor.forKind results in a static map keyed by index alone; offset and dictionary
 * matter only on an index's first request, and entries stay for good.
 */
package dict.binary;

import app.catalog.ByteCursor;
import app.catalog.Thing;
import app.dictionary.Dictionary;

import java.util.HashMap;

public abstract class WordCache
{
	public static HashMap cache = new HashMap();
	public static Thing getOrCreate(Dictionary dictionary, int offset, int index)
	{
		Thing entry = (Thing)cache.get( index );
		if( entry != null )
			return entry;
		entry = ByteCursor.forKind(dictionary, offset, index);
		cache.put( index, entry );
		return entry;
	}
}
