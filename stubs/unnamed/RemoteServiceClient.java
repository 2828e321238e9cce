// Stand-in for the remote client library: forwards activity events to a service as numbered
// remote tasks.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

public class RemoteServiceClient {
    private static final String TAG = "RemoteServiceClient";

    public interface Service {
        void onActivityEvent(ActivityHelper.Wrapped activity, int taskId) throws RemoteException;
    }

    final Service service;
    private int taskCounter;

    public RemoteServiceClient(Service service) {
        this.service = service;
    }

    abstract class RemoteTask {
        final int taskId;

        RemoteTask() {
            synchronized (RemoteServiceClient.this) {
                this.taskId = ++taskCounter;
            }
        }

        abstract void execute() throws RemoteException;
    }

    void runTask(RemoteTask task) {
        try {
            task.execute();
        } catch (RemoteException e) {
            Log.e(TAG, "Remote task " + task.taskId + " failed", e);
        }
    }

    public static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        final RemoteServiceClient client;

        public ActivityCallbacks(RemoteServiceClient client) {
            this.client = client;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            this.client.runTask(new ActivityActionTask(this, activity));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
