/*
 * Forwards an object and event code to DmEngine.postEvent, passing null third.
 */
package com.syvivo.eng.core;

public class Dispatcher {

    public static void dispatch(Object o, int what) {
        DmEngine.postEvent(what, o, null);
    }
}
