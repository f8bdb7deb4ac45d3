package com.ta.utdid2.b.a;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Example of the xml store: {@code ./run store <dir> key=value...}. Each value is stored as an
 * int, long, float or boolean when it reads as one, else as a string; the store "example" is
 * committed, opened again, and its file and values are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreExample {
	@Test
	public void run() throws Exception {
		String dir = System.getProperty("store.dir", "");
		b.a editor = new d(dir).a("example", 0).a();
		for (String pair : System.getProperty("store.values", "").trim().split("\\s+")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq), value = pair.substring(eq + 1);
			if (value.matches("-?\\d+")) {
				long n = Long.parseLong(value);
				if (n == (int) n) {
					editor.a(key, (int) n);
				} else {
					editor.a(key, n);
				}
			} else if (value.matches("-?\\d*\\.\\d+")) {
				editor.a(key, Float.parseFloat(value));
			} else if (value.equals("true") || value.equals("false")) {
				editor.a(key, Boolean.parseBoolean(value));
			} else {
				editor.a(key, value);
			}
		}
		System.out.println("commit: " + editor.commit());
		File file = new File(dir, "example.xml");
		System.out.println(file + ":\n" + new String(Files.readAllBytes(file.toPath()), "utf-8"));
		b store = new d(dir).a("example", 0);
		for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(store.getAll()).entrySet()) {
			Object value = entry.getValue();
			System.out.println(entry.getKey() + " = " + value + " (" + value.getClass().getSimpleName() + ")");
		}
	}
}
