/*
 * Pulls the code and message out of an XML error body by XPath and collects them into a map keyed
 * by the expression strings themselves. Each entry is then logged at error level.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

public class ErrorResponseParser {

	public static ErrorResponseParser INSTANCE = new ErrorResponseParser();

	/**
	 * If either evaluation throws, the exception is logged and the map is returned with whatever
	 * was stored before, possibly nothing. The logged entries follow HashMap order, not insertion
	 * order.
	 */
	public Map parseErrorResponse(String anError) {
		Map returnMap = new HashMap();
		try {
			String expression = "error/code";
			String codeValue = XPathEvaluator.evaluateXPath(anError,
					expression);
			returnMap.put(expression, codeValue);
			expression = "error/message";
			String messageValue = XPathEvaluator.evaluateXPath(
					anError, expression);
			returnMap.put(expression, messageValue);
			FotaLog.error("Messages:");
			Set entrySet = returnMap.entrySet();
			for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				FotaLog.error(((String) entry.getKey()) + "=" + (String) entry.getValue());
			}
		} catch (XPathExpressionException xpee) {
			FotaLog.exception(xpee);
		}
		return returnMap;
	}
}
