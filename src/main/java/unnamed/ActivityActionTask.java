/*
 * Queues one activity event as a remote task; when run, it wraps the stored activity and passes
 * it, with this task's id, to the client's remote service.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

final class ActivityActionTask extends RemoteServiceClient.RemoteTask {
    private final RemoteServiceClient.ActivityCallbacks bridge;
    private final Activity activity;

    ActivityActionTask(RemoteServiceClient.ActivityCallbacks bridge, Activity activity) {
        // Qualified superclass call binds the inner RemoteTask to the bridge's client instance.
        bridge.client.super();
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        this.bridge.client.service.onActivityEvent(ActivityHelper.wrap(this.activity), this.taskId);
    }
}
