package unnamed;

import android.os.Handler;
import android.os.Message;

class MessageCallback2 implements Handler.Callback {

    final MessageLooperThread worker;

    MessageCallback2(MessageLooperThread worker) {
        this.worker = worker;
    }

    @Override
    public boolean handleMessage(Message msg) {
        worker.dispatchMessage(msg);
        return false;
    }
}
