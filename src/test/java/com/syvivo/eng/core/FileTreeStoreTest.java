/*
 * Tests FileTreeStore's choice of offsets for node values, and its handling of a tree file too
 * short to read.
 */
package com.syvivo.eng.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivo.db.file.XDB;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTreeStoreTest {

	@Test
	public void newValueDoesNotOverlapFirstStoredValue() {
		FileTreeStore store = new FileTreeStore();
		store.root = FileTreeStore.createNode("/", true);
		OmTreeNode node = FileTreeStore.createNode("a", false);
		node.position = 10;
		node.size = 5;
		store.root.firstChild = node;

		// With one value stored at 10..14, a 10-byte value fits in 0..9 and gets offset 0; 11
		// bytes would overlap it, so they go after it at 10 + 5 = 15.
		assertEquals(0, FileTreeStore.allocateOffset(store, 10));
		assertEquals(15, FileTreeStore.allocateOffset(store, 11));
	}

	@Test
	public void truncatedTreeFileIsClosedWhenDiscarded() throws IOException {
		File tree = new File(XDB.getFilePath(XDB.getFileObjectTreeInfoId()));
		tree.getParentFile().mkdirs();
		// Three bytes cannot hold a tree; open must return 0, delete the file and close the handle
		// it opened.
		Files.write(tree.toPath(), new byte[] {66, 0, 0});
		String treePath = tree.getCanonicalPath();

		assertEquals(0, FileTreeStore.open(new FileTreeStore()));
		assertFalse(tree.exists());
		// Every descriptor the test process holds appears under /proc/self/fd; none may still link
		// to the deleted tree file, whose link target begins with its canonical path.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			String target = "";
			try {
				target = Files.readSymbolicLink(fd.toPath()).toString();
			} catch (IOException e) {
				// the descriptor closed while listing
			}
			assertFalse(target.startsWith(treePath));
		}
	}
}
