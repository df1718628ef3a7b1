/*
 * Linked-list cell holding a NodeList entry, a value and the next cell.
 */
package unnamed;

import com.syvivo.eng.core.NodeList;

class ListNode
{
        NodeList entry;
        Object value;
        ListNode next;
}
