/*
 * Keeps one static slot for the latest UIC result and builds copies. copyRequest fills a UiState
 * field by field. copyResult builds a new buffer from a source through BufferPool and can store it
 * in the slot. freeResult empties the slot only when given that same object.
 */
package com.syvivo.eng.core;

/**
 * Copies UIC requests for the UI thread and keeps the last UIC result until the next request frees
 * it.
 */
public class UicManager {
    private static IndexedBuffer pendingResult = null;

    public static IndexedBuffer getPendingResult() {
        return pendingResult;
    }

    public static UiState createResult() {
        return new UiState();
    }

    public static UiState copyRequest(UiState dst, UiState src) {
        dst.mode = src.mode;
        dst.selected = src.selected;
        dst.scrollPos = src.scrollPos;
        dst.width = src.width;
        dst.height = src.height;
        dst.left = src.left;
        dst.top = src.top;
        dst.title = src.title;
        // items is cloned and header and footer are copied field by field, so the copy shares none
        // of them with src; a null items, header or footer throws NullPointerException.
        dst.items = src.items.clone();
        dst.header = copyEntry(src.header);
        dst.footer = copyEntry(src.footer);
        dst.timestamp = src.timestamp;
        dst.lastUpdate = src.lastUpdate;
        dst.style = src.style;
        dst.color = src.color;
        return dst;
    }

    public static void freeResult(IndexedBuffer result) {
        // The comparison is by identity, so freeing an older copy leaves a newer pending result in
        // place.
        if (pendingResult == result) {
            pendingResult = null;
        }
    }

    /**
     * With keep non-zero the copy stays the pending result.
     */
    public static IndexedBuffer copyResult(IndexedBuffer src, int keep) {
        IndexedBuffer copy = BufferPool.attach(BufferPool.obtain(), src);
        if (keep != 0) {
            pendingResult = copy;
        }
        return copy;
    }

    static TextEntry copyEntry(TextEntry src) {
        TextEntry copy = new TextEntry();
        copy.text = src.text;
        copy.offset = src.offset;
        copy.count = src.count;
        return copy;
    }
}
