/*
 * Evaluates an XPath expression against an XML string and returns the result as a string; the
 * StringReader it parses from is closed even when evaluation throws.
 */
package unnamed;

import java.io.StringReader;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class XPathEvaluator
{
  public static String evaluateXPath(final String xml, final String query) throws XPathExpressionException
  {
    StringReader reader = new StringReader(xml);
    try
    {
      InputSource source = new InputSource(reader);
      return XPathFactory.newInstance().newXPath().evaluate(query, source);
    }
    finally
    {
      reader.close();
    }
  }
}
