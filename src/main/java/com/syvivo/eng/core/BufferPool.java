/*
 * Creates and copies IndexedBuffer objects. obtain always allocates a new buffer with a fresh
 * TextEntry, and both release methods do nothing.
 */
package com.syvivo.eng.core;

/**
 * Hands out UIC result buffers. Released buffers are left to the garbage collector.
 */
public class BufferPool {
    public static IndexedBuffer obtain() {
        IndexedBuffer buffer = new IndexedBuffer();
        buffer.entry = new TextEntry();
        return buffer;
    }

    public static IndexedBuffer attach(IndexedBuffer dst, IndexedBuffer src) {
        dst.capacity = src.capacity;
        // slots gets its own array and entry a field-by-field copy, so dst shares neither with
        // src; a null slots or entry in src throws NullPointerException.
        dst.slots = src.slots.clone();
        dst.result = src.result;
        dst.selectedItem = src.selectedItem;
        dst.width = src.width;
        dst.height = src.height;
        dst.depth = src.depth;
        dst.entry = UicManager.copyEntry(src.entry);
        return dst;
    }

    public static void release(IndexedBuffer buffer) {
    }

    public static void releaseState(UiState state) {
    }
}
