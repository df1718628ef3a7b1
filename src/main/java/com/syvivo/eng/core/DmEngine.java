/*
 * Wraps every event in an IndexedNode: the id goes in its index and the parameter in its
 * LinkedNode. The node is added to one shared pending list under the class lock. Each post then
 * tries delivery again: the list is walked once in insertion order, each event's target handler is
 * looked up, and every event that can go is sent. All the other post and send forms end in
 * postEvent, so only the id decides where an event goes.
 */
package com.syvivo.eng.core;

import android.os.Handler;
import android.os.Message;

import com.syvivo.restclient.XDiagMonRestClient;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DmEventHandler;
import unnamed.MessageLooperThread;

/**
 * Event bus of the engine. An event goes by its id to the REST thread (60), the UI thread
 * (101-181) or the DM thread (all others), as message what 0 carrying an IndexedNode whose node
 * value is the parameter. Each thread creates its handler only after its constructor returns, so
 * events wait here, in order, until that thread calls deliverPending.
 */
public class DmEngine {
    private static final ArrayList<IndexedNode> pending = new ArrayList<IndexedNode>();

    public static synchronized void postEvent(int id, Object param, Object unused) {
        IndexedNode event = new IndexedNode();
        event.index = id;
        event.node = new LinkedNode();
        event.node.value = param;
        // The event is queued before delivery is tried, so it keeps its place behind any earlier
        // events still waiting.
        pending.add(event);
        deliverPending();
    }

    /**
     * Sends the queued events whose handler exists; an event also waits behind an earlier one for
     * the same thread. Each thread calls it once its handler exists.
     */
    public static synchronized void deliverPending() {
        // One flag per target (0 DM, 1 UI, 2 REST). Once a target has a waiting event, later
        // events for it wait too, so they never overtake it. For example, UI events 110 and 120
        // queued while the UI handler is null both stay; once the handler exists, the next call
        // sends 110 and then 120.
        boolean[] waiting = new boolean[3];
        for (Iterator<IndexedNode> it = pending.iterator(); it.hasNext(); ) {
            IndexedNode event = it.next();
            int target = event.index == 60 ? 2 : (event.index >= 101 && event.index <= 181) ? 1 : 0;
            Handler handler = target == 2 ? XDiagMonRestClient.handler
                    : target == 1 ? MessageLooperThread.messageHandler : DmEventHandler.m_MainHandler;
            if (handler == null || waiting[target]) {
                waiting[target] = true;
            } else {
                handler.sendMessage(Message.obtain(handler, 0, event));
                // Removing through the iterator keeps the walk valid while the list shrinks.
                it.remove();
            }
        }
    }

    /**
     * These forms add nothing to postEvent; their names do not change the routing, which depends
     * only on the id.
     */
    public static void sendEvent(int id, Object param, Object unused) { postEvent(id, param, unused); }

    public static void post(int id, Object param, Object unused) { postEvent(id, param, unused); }

    public static void sendMessage(int id, Object param, Object unused) { postEvent(id, param, unused); }

    public static void postUiEvent(int id, Object param, Object unused) { postEvent(id, param, unused); }

    public static void notifyEvent(int id, Object param, Object unused) { postEvent(id, param, unused); }

    // The delayed forms name no delay, so they post at once.
    public static void postEventDelayed(int id, Object param, Object unused) { postEvent(id, param, unused); }

    public static void postDelayedEvent(int id, Object param, Object unused) { postEvent(id, param, unused); }

    public static void postDelayed(int id, Object param, Object unused) { postEvent(id, param, unused); }

    public static void sendEventDelayed(int id, Object param, Object unused) { postEvent(id, param, unused); }

    /**
     * The abort parameter: status code and flag.
     */
    public static StatusFlag createEvent(int code, boolean enabled) {
        StatusFlag flag = new StatusFlag();
        flag.code = code;
        flag.enabled = enabled;
        return flag;
    }
}
