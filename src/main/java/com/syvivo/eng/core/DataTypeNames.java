/*
 * Converts between the eleven data type codes 1 to 11 and their short text names in both
 * directions. It also serves as a singly linked list node holding a value and a next reference.
 * The static methods share no state with each other or with the node fields.
 */
package com.syvivo.eng.core;

import com.syvivo.interfaces.XDMInterface;

// DataTypeNames - Linked list node holding a value; also maps data type codes to their names
public class DataTypeNames implements XDMInterface {
    /**
     * Follows next references until null and returns nothing, so its only effect is the traversal
     * itself; a null argument ends at once.
     */
    public static void walkToEnd(DataTypeNames node) {
        while (node != null) {
            node = node.next;
        }
    }

    /**
     * Only codes 1 to 11 map to a name; any other code, such as 0 or 12, leaves result null, so
     * callers must handle null.
     */
    public static String typeName(int typeIndex) {
        String result = null;
        switch (typeIndex) {
            case 0x01: result = "b64"; break;
            case 0x02: result = "bin"; break;
            case 0x03: result = "bool"; break;
            case 0x04: result = "chr"; break;
            case 0x05: result = "int"; break;
            case 0x06: result = "node"; break;
            case 0x07: result = "null"; break;
            case 0x08: result = "xml"; break;
            case 0x09: result = "float"; break;
            case 0x0A: result = "date"; break;
            case 0x0B: result = "time"; break;
        }
        return result;
    }

    /**
     * Matching is exact and case-sensitive, so "Int" is not found and falls through to 12, one
     * past the last known code; a null name throws NullPointerException from compareTo.
     */
    public static int typeCode(String typeName) {
        if ("b64".compareTo(typeName) == 0) return 0x01;
        if ("bin".compareTo(typeName) == 0) return 0x02;
        if ("bool".compareTo(typeName) == 0) return 0x03;
        if ("chr".compareTo(typeName) == 0) return 0x04;
        if ("int".compareTo(typeName) == 0) return 0x05;
        if ("node".compareTo(typeName) == 0) return 0x06;
        if ("null".compareTo(typeName) == 0) return 0x07;
        if ("xml".compareTo(typeName) == 0) return 0x08;
        if ("float".compareTo(typeName) == 0) return 0x09;
        if ("time".compareTo(typeName) == 0) return 0x0B;
        if ("date".compareTo(typeName) == 0) return 0x0A;
        return 0x0C;
    }

    public Object value;
    public DataTypeNames next;
}
