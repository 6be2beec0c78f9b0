package sv.fedecredito.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the session alarm set by MainActivity.setSessionAlarm and passes it on as
 * "fedemovil.ACTION_FINISH", the action MainActivity's own receiver listens to.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("fedemovil.ACTION_FINISH"));
    }
}
