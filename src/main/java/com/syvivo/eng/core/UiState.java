package com.syvivo.eng.core;

import com.syvivo.interfaces.XUICInterface;

/**
 * DESCRIPTION : UiState class. Internal class used as parameter for the UI events
 *
 */
public class UiState implements XUICInterface {

    public int mode; // Mode

    public int selected;
    public int scrollPos;

    public int width;
    public int height;

    public int left;
    public int top;

    public String title;
    /**
     * Holds at most 32 menu items, and unused slots stay null.
     */
    public String[] items = new String[32]; // Menu items
    public TextEntry header = new TextEntry();
    public TextEntry footer = new TextEntry();

    public long timestamp;
    public long lastUpdate;
    public int style;
    public int color;

    /**
     * Package-private, so only this package creates instances.
     */
    UiState() {
    }
}
