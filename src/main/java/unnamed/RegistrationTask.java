package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Hands a GCM result to the registrar's listener: params are the registration id, then the error
 * id. The listener is called on the task's thread, since it may be waiting on the main thread.
 */
public class RegistrationTask extends AsyncTask<String, Void, GcmResult> {
    private final GcmRegistrar owner;

    public RegistrationTask(GcmRegistrar owner) {
        this.owner = owner;
    }

    @Override
    protected GcmResult doInBackground(String... params) {
        GcmResult result = new GcmResult(!TextUtils.isEmpty(params[0]));
        if (result.isSuccess()) {
            result.setRegistrationId(params[0]);
        } else {
            result.setErrorMessage(params[1]);
        }
        owner.registrationResult = result;
        if (owner.listener != null) {
            owner.listener.onResult(result);
        }
        return result;
    }
}
