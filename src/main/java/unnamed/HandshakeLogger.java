/*
 * Handshake-completion listener that only writes a verbose log line and ignores the event's
 * details.
 */
package unnamed;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class HandshakeLogger implements HandshakeCompletedListener
{
  public void handshakeCompleted(HandshakeCompletedEvent event)
  {
    FotaLog.d.verbose("Handshake finished!");
  }
}
