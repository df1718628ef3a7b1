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

  public static String formatHeaders(List headers)
  {
    StringBuilder builder = new StringBuilder();
    for (Iterator iterator = headers.iterator(); iterator.hasNext();)
    {
      String[] header = (String[])iterator.next();
      builder.append(header[0] + ": " + header[1] + "\n");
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
