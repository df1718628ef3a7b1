/*
 * Keeps headers in the inherited Bundle storage; getEntries flattens it through a BundleFlattener
 * into name/value pairs, and formatEntries writes them one per line.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

public class HttpHeaders extends BundleHolder implements BundleProvider
{
  public HttpHeaders() {}

  public HttpHeaders(Bundle bundle)
  {
    super(bundle);
  }

  public static String formatEntries(List entries)
  {
    StringBuilder builder = new StringBuilder();
    for (Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      String[] entry = (String[])iterator.next();
      // Each entry is a String array with the name at index 0 and the value at index 1, written
      // for example as "Host: x" plus a newline.
      builder.append(entry[0] + ": " + entry[1] + "\n");
    }
    return builder.toString();
  }
  
  public List getEntries()
  {
    BundleFlattener flattener = new BundleFlattener(this);
    flattener.flatten();
    return flattener.entries;
  }
}
