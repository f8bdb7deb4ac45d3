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
	private File directory;
	private final Object directoryLock = new Object();
	private static final Object storesLock = new Object();
	
	private HashMap<File, XmlStore> stores = new HashMap<File, XmlStore>();

	public d(String directoryPath) {
		if (directoryPath != null && directoryPath.length() > 0) {
			directory = new File(directoryPath);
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
	private File makeFile(File baseDir, String fileName) {
		// Names with a separator are rejected, so every file stays directly inside the directory.
		if (fileName.indexOf(File.separatorChar) >= 0) {
			throw new IllegalArgumentException("File " + fileName + " contains a path separator");
		}
		return new File(baseDir, fileName);
	}

	private File getDirectory() {
		synchronized (this.directoryLock) {
			return directory;
		}
	}
	
	/**
	 * Get file according to file name, the file name suffix is ".xml"
	 * @param fileName file name
	 * @return File
	 */
	private File getXmlFile(String fileName) {
		// For example, "settings" becomes "settings.xml" inside the directory.
		return makeFile(getDirectory(), fileName + ".xml");
	}
	
	/**
	 * According to the file name, return the cached object; if there is none or it has been written, load it from the file.
	 * @param fileName file name
	 * @param mode file mode
	 * @return the store of the file
	 */
	public b a(String fileName,int mode) {
		final File file = getXmlFile(fileName);

		XmlStore xmlStore = null;
		synchronized (storesLock) {
			xmlStore = stores.get(file);
			// A cached store is reused only while it is not marked written. After a successful
			// commit the file is read again.
			if (xmlStore != null && !xmlStore.isWritten()) {
				return xmlStore;
			}
		}

		// Restore the backup left by an unfinished write
		File backupFile = makeBackupFile(file);
		// A ".bak" file remains only when a write did not finish, so it replaces the main file
		// before reading.
		if (backupFile.exists()) {
			file.delete();
			backupFile.renameTo(file);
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

		synchronized (storesLock) {
			// The file was read outside the lock, so another thread may have cached a store
			// meanwhile. That one is kept, giving one instance per file. A null map leaves a
			// reused store's old data in place.
			if (xmlStore != null) {
				xmlStore.setData(map);
			} else {
				xmlStore = stores.get(file);

				if (xmlStore == null) {
					xmlStore = new XmlStore(file, mode, map);
					stores.put(file, xmlStore);
				}
			}

			return xmlStore;
		}
	}

	private static final class XmlStore implements b {

		private static final Object c = new Object();
		
		/**
		 * Path information file
		 */
		private final File file;
		/**
		 * Backup file
		 */
		private final File backupFile;
		/**
		 * File mode
		 */
		private final int mode;
		/**
		 * Data in the file
		 */
		private Map data;
		/**
		 * Whether the data has been written to the file
		 */
		private boolean written=false;
		/**
		 * Change listeners
		 */
		private WeakHashMap<b.b_2, Object> listeners;

		XmlStore(File file, int mode, Map data) {
			this.file =file;
			backupFile = d.makeBackupFile(file);
			this.mode = mode;
			this.data = (data == null) ? new HashMap() : data;
			listeners = new WeakHashMap<b.b_2, Object>(); // Weak references
		}

		@Override
		public boolean b() {
			return this.file != null && new File(this.file.getAbsolutePath()).exists();
		}
		
		/**
		 * Mark whether the data has been written to the file
		 * @param written written flag
		 */
		public void setWritten(boolean written) {
			synchronized (this) {
				this.written = written;
			}
		}
		
		/**
		 * Determine whether the data has been written to the file
		 * @return boolean
		 */
		public boolean isWritten() {
			synchronized (this) {
				return written;
			}
		}

		/**
		 * Set up data properties, ignored when null
		 * @param data new data
		 */
		public void setData(Map data) {
			if (data != null) {
				synchronized (this) {
					this.data = data;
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
				return new HashMap(data);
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
				String v = (String) data.get(key);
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
				Long v = (Long) data.get(key);
				return v != null ? v.longValue() : defValue;
			}
		}

		@Override
		public b.a a() {
			return new Editor();
		}
		
		/*
		 * Editor collecting changes until commit
		 */
		public final class Editor implements b.a {
			
			/**
			 * Prepare to write the data
			 */
			private final Map<String, Object> changes = new HashMap<String, Object>();
			/**
			 * Whether all existing data is cleared on commit
			 */
			private boolean clear = false;

			@Override
			public b.a a(String key, String value) {
				synchronized (this) {
					changes.put(key, value);
					return this;
				}
			}

			@Override
			public b.a a(String key, int value) {
				synchronized (this) {
					changes.put(key, Integer.valueOf(value));
					return this;
				}
			}

			@Override
			public b.a a(String key, long value) {
				synchronized (this) {
					changes.put(key, Long.valueOf(value));
					return this;
				}
			}

			@Override
			public b.a a(String key, float value) {
				synchronized (this) {
					changes.put(key, Float.valueOf(value));
					return this;
				}
			}

			@Override
			public b.a a(String key, boolean value) {
				synchronized (this) {
					changes.put(key, Boolean.valueOf(value));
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
					changes.put(key, this);
					return this;
				}
			}

			@Override
			public b.a b() {
				synchronized (this) {
					clear = true;
					return this;
				}
			}

			@Override
			public boolean commit() {
				boolean committed;
				List<String> keysModified = null;
				Set<b.b_2> listeners = null;

				
				synchronized (d.storesLock) {
					boolean hasListeners = XmlStore.this.listeners.size() > 0;
					
					if (hasListeners){
						keysModified = new ArrayList<String>();
						listeners = new HashSet<b.b_2>(XmlStore.this.listeners.keySet());
					}
					
					// The store's lock too, the one its readers take.
					synchronized (XmlStore.this) {
					synchronized (this) {
						// Clearing runs before the collected changes, so values put through the
						// same editor survive the clear.
						if (clear) {
							XmlStore.this.data.clear();
							clear = false;
						}

						for (Map.Entry<String, Object> entry: changes.entrySet()) {
							String key = entry.getKey();
							Object value = entry.getValue();
							if (value == this) {
								XmlStore.this.data.remove(key);
							} else {
								XmlStore.this.data.put(key, value);
							}
							
							if (hasListeners){
								keysModified.add(key);
							}
						}

						changes.clear();
					}
					}

					// The in-memory data is already changed here. If the write fails, the changes
					// stay in memory and commit returns false.
					committed = XmlStore.this.writeToFile();
					if (committed){
						XmlStore.this.setWritten(true);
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
								listener.a(XmlStore.this, key);
							}
						}
					} 
				}
				
				return committed;
			}

		}

		private FileOutputStream createOutputStream(final File file) {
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
		private boolean writeToFile() {
			// If no backup exists, the current file becomes the backup. If a backup already
			// exists, it is kept as the last good copy and the current file, possibly partial, is
			// deleted.
			if (file.exists()) {
				if (!backupFile.exists()) {
					if (!file.renameTo(backupFile)) {						
						return false;
					}
				} else {
					file.delete();
				}
			}

			try {				
				FileOutputStream out = createOutputStream(file);

				if (out == null) {					
					return false;
				}

				try {
					e.a(data, out);
				} finally {
					out.close();
				}
				// The backup is deleted only after the data is written and the stream closed.
				backupFile.delete();
				return true;
			} catch (Exception ex) {				
				// A failed write leaves no partial file, so the next load restores the backup.
				if (file.exists()) {
					file.delete();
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
	private static File makeBackupFile(File file) {
		// For example, "name.xml" gets the backup "name.xml.bak" beside it.
		return new File(file.getPath() + ".bak");
	}
}
