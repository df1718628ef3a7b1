/*
 * Plain record of a name, a value, an integer code and flags.
 */
package unnamed;

class TokenEntry
{
        String name;
        String value;
        int code;
        int flags;
}
