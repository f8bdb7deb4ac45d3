/*
 * Robolectric tests of the xml-backed key-value store kept in a temporary folder. Each test
 * reaches the store through open(), which builds a new handle over the folder's "prefs" file, so a
 * later open() sees only what an earlier commit left on disk. The tests assert typed round trips,
 * removal and clearing, and that a commit waits while another thread holds the store's monitor.
 * They also assert that a failed commit leaves a .bak file that the next open restores, and that
 * content which is not XML opens empty.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.*;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlStoreTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private b open() {
		return new d(tmp.getRoot().getPath()).a("prefs", 0);
	}

	@Test
	public void everyTypeRoundTripsThroughTheFileThenRemoveAndClear() {
		// The string holds <, & and quotes, so it reads back intact only if the file escapes them;
		// 1L << 40 is 1099511627776, past the int range.
		assertTrue(open().a().a("s", "<a & \"b\">").a("i", 7).a("l", 1L << 40).a("f", 1.25f)
				.a("z", true).commit());
		b store = open();
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("s", "<a & \"b\">");
		expected.put("i", 7);
		expected.put("l", 1L << 40);
		expected.put("f", 1.25f);
		expected.put("z", true);
		// Map equality compares the boxed types, so 7 must come back as an Integer, 1L << 40 as a
		// Long and 1.25f as a Float.
		assertEquals(expected, store.getAll());
		assertEquals(1L << 40, store.getLong("l", 0));
		assertEquals("x", store.getString("missing", "x"));

		// After the single-key call and commit, a fresh open must show every other key unchanged;
		// expected drops "s" to match.
		assertTrue(store.a().a("s").commit());
		expected.remove("s");
		assertEquals(expected, open().getAll());
		// Only k=v may remain after b() and a put in one commit, so b() must not undo the put that
		// follows it.
		assertTrue(open().a().b().a("k", "v").commit());
		assertEquals("{k=v}", open().getAll().toString());
	}

	@Test
	public void aReaderHoldingTheStoreSeesNoCommitUntilItLetsGo() throws Exception {
		b store = open();
		b.a editor = store.a().a("k", "v");
		// The commit runs while this thread holds the store's monitor; after 500 ms the thread is
		// expected to be alive and the map still empty, so the commit must wait for that same
		// monitor.
		Thread commit = new Thread(editor::commit);
		synchronized (store) {
			commit.start();
			commit.join(500);
			assertTrue(commit.isAlive());
			assertTrue(store.getAll().isEmpty());
		}
		// Once the monitor is released, joining without a timeout lets the commit finish, and the
		// same handle then sees the value.
		commit.join();
		assertEquals("v", store.getString("k", null));
	}

	@Test
	public void failedWriteLeavesTheBackupThatTheNextOpenRestores() {
		assertTrue(open().a().a("k", "v1").commit());
		// A null string value is expected to make the commit fail; afterwards prefs.xml must be
		// gone, prefs.xml.bak present, and a fresh open must bring back v1 and recreate prefs.xml.
		assertFalse(open().a().a("k", (String) null).commit());
		File file = new File(tmp.getRoot(), "prefs.xml");
		assertFalse(file.exists());
		assertTrue(new File(tmp.getRoot(), "prefs.xml.bak").exists());
		assertEquals("v1", open().getString("k", null));
		assertTrue(file.exists());
	}

	@Test
	public void contentThatIsNotXmlOpensEmptyAndEmptyDirectoryThrows() throws Exception {
		// Content that is not XML must open without throwing and with no entries, and a later
		// commit must replace it.
		Files.write(new File(tmp.getRoot(), "prefs.xml").toPath(), "not xml".getBytes());
		b store = open();
		assertTrue(store.b());
		assertTrue(store.getAll().isEmpty());
		assertTrue(store.a().a("k", 1).commit());
		assertEquals(1, open().getAll().get("k"));
		assertThrows(RuntimeException.class, () -> new d(""));
	}
}
