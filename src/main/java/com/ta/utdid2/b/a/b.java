package com.ta.utdid2.b.a;

import java.util.Map;

/**
 * A store of key-value pairs kept in an xml file, used like SharedPreferences.
 */
public interface b {
	/**
	 * Whether the backing file exists
	 */
	boolean b();

	Map<String, ?> getAll();

	String getString(String key, String defValue);

	long getLong(String key, long defValue);

	/**
	 * Get an editor whose changes take effect on commit
	 */
	a a();

	/*
	 * Editor collecting changes until commit
	 */
	interface a {
		a a(String key, String value);

		a a(String key, int value);

		a a(String key, long value);

		a a(String key, float value);

		a a(String key, boolean value);

		/**
		 * Remove a key
		 */
		a a(String key);

		/**
		 * Clear all existing data on commit
		 */
		a b();

		boolean commit();
	}

	/*
	 * Change listener, told each key a commit modified
	 */
	interface b_2 {
		void a(b store, String key);
	}
}
