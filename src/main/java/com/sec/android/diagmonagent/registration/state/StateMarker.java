/*
 * Empty package-private class, declaring no fields, constructors or methods at all.
 */
package com.sec.android.diagmonagent.registration.state;

class StateMarker {
}
