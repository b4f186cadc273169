/*
 * Keeps one process-wide LRU cache of arbitrary objects keyed by string. It is created on the
 * first getInstance call and shared by every caller.
 */
package androidx.core.legacy;

import androidx.collection.LruCache;

public class ContentCache {
	private LruCache<String, Object> cache;

	private static ContentCache instance;

	private ContentCache() {
		// LruCache counts each entry as size 1 by default, so up to 1024 entries are kept before
		// the least recently used one is evicted.
		cache = new LruCache<>(1024);
	}

	public static ContentCache getInstance() {
		if(instance == null) {
			instance = new ContentCache();
		}

		return instance;
	}

	public String getString(String key) {
		return (String)cache.get(key);
	}

	public void clearCache() {
		cache.evictAll();
	}

	public void removeObject(String key) {
		cache.remove(key);
	}

	public Object getObject(String key) {
		return cache.get(key);
	}

	public void putObject(String key, Object obj) {
		cache.put(key, obj);
	}
}
