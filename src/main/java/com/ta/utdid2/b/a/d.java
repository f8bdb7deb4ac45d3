package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Simple storage of xml files, used to store the value of the mapping relation.<br>
 * Use rules are similar to the SharedPreferences.
 */

public class d {
	/*
	 * Directory holding the xml files
	 */
	private File a_6;
	private final Object a_4 = new Object();
	private static final Object b = new Object();
	
	private HashMap<File, a> a_5 = new HashMap<File, a>();

	public d(String directoryPath) {
		if (directoryPath != null && directoryPath.length() > 0) {
			a_6 = new File(directoryPath);
		} else {
			throw new RuntimeException("Directory can not be empty");
		}
	}

	/**
	 * Get directory file object
	 * @param baseDir base directory file
	 * @param fileName file name
	 * @return File
	 */
	private File a(File baseDir, String fileName) {
		// Names with a separator are rejected, so every file stays directly inside the directory.
		if (fileName.indexOf(File.separatorChar) >= 0) {
			throw new IllegalArgumentException("File " + fileName + " contains a path separator");
		}
		return new File(baseDir, fileName);
	}

	private File a() {
		synchronized (this.a_4) {
			return a_6;
		}
	}
	
	/**
	 * Get file according to file name, the file name suffix is ".xml"
	 * @param fileName file name
	 * @return File
	 */
	private File b(String fileName) {
		// For example, "settings" becomes "settings.xml" inside the directory.
		return a(a(), fileName + ".xml");
	}
	
	/**
	 * According to the file name, return the cached object; if there is none or it has been written, load it from the file.
	 * @param fileName file name
	 * @param mode file mode
	 * @return the store of the file
	 */
	public b a(String fileName,int mode) {
		final File file = b(fileName);

		a xmlStore = null;
		synchronized (b) {
			xmlStore = a_5.get(file);
			// A cached store is reused only while it is not marked written. After a successful
			// commit the file is read again.
			if (xmlStore != null && !xmlStore.d()) {
				return xmlStore;
			}
		}

		// Restore the backup left by an unfinished write
		File f = a(file);
		// A ".bak" file remains only when a write did not finish, so it replaces the main file
		// before reading.
		if (f.exists()) {
			file.delete();
			f.renameTo(file);
		}

		Map map = null;
		// A missing, unreadable or unparsable file gives a null map, which the store turns into an
		// empty map.
		if (file.exists() && file.canRead()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				map = e.a(is);

				try {
					is.close();
				} catch (Throwable ignored) {
				}
			} catch (XmlPullParserException ex) {
				// The content is not valid xml: the raw bytes are read and the data is dropped
				FileInputStream raw = null;
				try {
					raw = new FileInputStream(file);
					byte[] content = new byte[raw.available()];
					raw.read(content);
				} catch (Exception ignored) {
				} finally {
					if (raw != null) {
						try {
							raw.close();
						} catch (Throwable ignored) {
						}
					}
				}
				map = null;
			}catch (Exception ex) {
				map=null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable ignored) {
					}
				}
			}
		}

		synchronized (b) {
			// The file was read outside the lock, so another thread may have cached a store
			// meanwhile. That one is kept, giving one instance per file. A null map leaves a
			// reused store's old data in place.
			if (xmlStore != null) {
				xmlStore.a(map);
			} else {
				xmlStore = a_5.get(file);

				if (xmlStore == null) {
					xmlStore = new a(file, mode, map);
					a_5.put(file, xmlStore);
				}
			}

			return xmlStore;
		}
	}

	private static final class a implements b {

		private static final Object c = new Object();
		
		/**
		 * Path information file
		 */
		private final File b;
		/**
		 * Backup file
		 */
		private final File c_3;
		/**
		 * File mode
		 */
		private final int c_4;
		/**
		 * Data in the file
		 */
		private Map a_4;
		/**
		 * Whether the data has been written to the file
		 */
		private boolean j=false;
		/**
		 * Change listeners
		 */
		private WeakHashMap<b.b_2, Object> a_5;

		a(File file, int mode, Map data) {
			this.b =file;
			c_3 = d.a(file);
			this.c_4 = mode;
			this.a_4 = (data == null) ? new HashMap() : data;
			a_5 = new WeakHashMap<b.b_2, Object>(); // Weak references
		}

		@Override
		public boolean b() {
			return this.b != null && new File(this.b.getAbsolutePath()).exists();
		}
		
		/**
		 * Mark whether the data has been written to the file
		 * @param written written flag
		 */
		public void a(boolean written) {
			synchronized (this) {
				this.j = written;
			}
		}
		
		/**
		 * Determine whether the data has been written to the file
		 * @return boolean
		 */
		public boolean d() {
			synchronized (this) {
				return j;
			}
		}

		/**
		 * Set up data properties, ignored when null
		 * @param data new data
		 */
		public void a(Map data) {
			if (data != null) {
				synchronized (this) {
					this.a_4 = data;
				}
			}
		}

		/**
		 * Get a copy of the cached data, synchronized to prevent concurrent modification errors
		 * @return Map
		 */
		@Override
		public Map<String, ?> getAll() {
			synchronized (this) {
				return new HashMap(a_4);
			}
		}
		
		/**
		 * Get string
		 * @param key key
		 * @param defValue the default value
		 */
		@Override
		public String getString(String key, String defValue) {
			synchronized (this) {
				String v = (String) a_4.get(key);
				return v != null ? v : defValue;
			}
		}

		/**
		 * Get long value
		 * @param key key
		 * @param defValue the default value
		 */
		@Override
		public long getLong(String key, long defValue) {
			synchronized (this) {
				// A value stored under another type, such as an Integer, makes the cast throw
				// ClassCastException.
				Long v = (Long) a_4.get(key);
				return v != null ? v.longValue() : defValue;
			}
		}

		@Override
		public b.a a() {
			return new a_2();
		}
		
		/*
		 * Editor collecting changes until commit
		 */
		public final class a_2 implements b.a {
			
			/**
			 * Prepare to write the data
			 */
			private final Map<String, Object> b = new HashMap<String, Object>();
			/**
			 * Whether all existing data is cleared on commit
			 */
			private boolean k = false;

			@Override
			public b.a a(String key, String value) {
				synchronized (this) {
					b.put(key, value);
					return this;
				}
			}

			@Override
			public b.a a(String key, int value) {
				synchronized (this) {
					b.put(key, Integer.valueOf(value));
					return this;
				}
			}

			@Override
			public b.a a(String key, long value) {
				synchronized (this) {
					b.put(key, Long.valueOf(value));
					return this;
				}
			}

			@Override
			public b.a a(String key, float value) {
				synchronized (this) {
					b.put(key, Float.valueOf(value));
					return this;
				}
			}

			@Override
			public b.a a(String key, boolean value) {
				synchronized (this) {
					b.put(key, Boolean.valueOf(value));
					return this;
				}
			}

			/**
			 * Remove a key, marked by putting the editor itself as value
			 */
			@Override
			public b.a a(String key) {
				synchronized (this) {
					// Removal is detected by identity with this editor, which no stored value can
					// be.
					b.put(key, this);
					return this;
				}
			}

			@Override
			public b.a b() {
				synchronized (this) {
					k = true;
					return this;
				}
			}

			@Override
			public boolean commit() {
				boolean committed;
				List<String> keysModified = null;
				Set<b.b_2> listeners = null;

				
				synchronized (d.b) {
					boolean hasListeners = (d.a.this.a_5.size() > 0)?true:false;
					
					if (hasListeners){
						keysModified = new ArrayList<String>();
						listeners = new HashSet<b.b_2>(d.a.this.a_5.keySet());
					}
					
					// The store's lock too, the one its readers take.
					synchronized (d.a.this) {
					synchronized (this) {
						// Clearing runs before the collected changes, so values put through the
						// same editor survive the clear.
						if (k) {
							d.a.this.a_4.clear();
							k = false;
						}

						for (Map.Entry<String, Object> entry: b.entrySet()) {
							String key = entry.getKey();
							Object value = entry.getValue();
							if (value == this) {
								d.a.this.a_4.remove(key);
							} else {
								d.a.this.a_4.put(key, value);
							}
							
							if (hasListeners){
								keysModified.add(key);
							}
						}

						b.clear();
					}
					}

					// The in-memory data is already changed here. If the write fails, the changes
					// stay in memory and commit returns false.
					committed = d.a.this.e();
					if (committed){
						d.a.this.a(true);
					}
				}

				// Listeners were copied under the lock and are called after it is released. The
				// keys follow the editor map's iteration order, not the call order.
				if (keysModified != null) {
					// Notify in reverse order of modification
					for (int i = keysModified.size() - 1; i >= 0; i--) {
						String key = keysModified.get(i);
						for (b.b_2 listener : listeners) {
							if (listener != null) {
								listener.a(d.a.this, key);
							}
						}
					} 
				}
				
				return committed;
			}

		}

		private FileOutputStream a(final File file) {
			try {
				return new FileOutputStream(file);
			} catch (FileNotFoundException ex) {
				// The parent directory may be missing: create it and try once more
				if (!file.getParentFile().mkdir()) {
					return null;
				}
				try {
					return new FileOutputStream(file);
				} catch (FileNotFoundException ignored) {
					return null;
				}
			}
		}

		/**
		 * Write the data to the file, keeping a backup until the write succeeds.
		 */
		private boolean e() {
			// If no backup exists, the current file becomes the backup. If a backup already
			// exists, it is kept as the last good copy and the current file, possibly partial, is
			// deleted.
			if (b.exists()) {
				if (!c_3.exists()) {
					if (!b.renameTo(c_3)) {						
						return false;
					}
				} else {
					b.delete();
				}
			}

			try {				
				FileOutputStream str = a(b);

				if (str == null) {					
					return false;
				}

				try {
					e.a(a_4, str);
				} finally {
					str.close();
				}
				// The backup is deleted only after the data is written and the stream closed.
				c_3.delete();
				return true;
			} catch (Exception ex) {				
				// A failed write leaves no partial file, so the next load restores the backup.
				if (b.exists()) {
					b.delete();
				}
				return false;
			}
		}
	}

	/**
	 * Backup file
	 * @param file file
	 * @return File
	 */
	private static File a(File file) {
		// For example, "name.xml" gets the backup "name.xml.bak" beside it.
		return new File(file.getPath() + ".bak");
	}
}
