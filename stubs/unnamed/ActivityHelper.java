// Stand-in for the remote client library: wraps an activity so a service can tell which one
// an event came from.
package unnamed;

import android.app.Activity;

public class ActivityHelper {
    public static final class Wrapped {
        private final Activity activity;

        Wrapped(Activity activity) {
            this.activity = activity;
        }

        public Activity unwrap() {
            return this.activity;
        }
    }

    static Wrapped wrap(Activity activity) {
        return new Wrapped(activity);
    }
}
