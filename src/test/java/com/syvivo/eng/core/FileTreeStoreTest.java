package com.syvivo.eng.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileTreeStoreTest {

	@Test
	public void newValueDoesNotOverlapFirstStoredValue() {
		FileTreeStore store = new FileTreeStore();
		store.root = FileTreeStore.createNode("/", true);
		OmTreeNode node = FileTreeStore.createNode("a", false);
		node.position = 10;
		node.flags = 5;
		store.root.nextSibling = node;

		assertEquals(0, FileTreeStore.allocateOffset(store, 10));
		assertEquals(15, FileTreeStore.allocateOffset(store, 11));
	}
}
