/*
 * Forwards each Handler message to a DmEventHandler, logging an InterruptedException rather than
 * passing it on.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class MessageCallback implements Handler.Callback {

    final DmEventHandler worker;

    MessageCallback(DmEventHandler worker) {
        this.worker = worker;
    }

    /**
     * Returning false lets the Handler also run its own handleMessage after the worker.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            worker.handleEvent(msg);
        } catch (InterruptedException ex) {
            FotaLog.logger.printLine(ex.toString());
        }
        return false;
    }
}
