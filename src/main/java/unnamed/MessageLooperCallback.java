package unnamed;

import android.os.Handler;
import android.os.Message;

class MessageLooperCallback implements Handler.Callback {

    final MessageLooperThread worker;

    MessageLooperCallback(MessageLooperThread worker) {
        this.worker = worker;
    }

    @Override
    public boolean handleMessage(Message msg) {
        worker.dispatchMessage(msg);
        return false;
    }
}
