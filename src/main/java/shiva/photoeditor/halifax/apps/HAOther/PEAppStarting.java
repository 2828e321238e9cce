/*
 * Application subclass that stores itself in a static field when created, so any code can reach
 * the running app object.
 */
package shiva.photoeditor.halifax.apps.HAOther;

import android.app.Application;

public class PEAppStarting extends Application {

    /**
     * Global PEAppStarting object
     */
    static PEAppStarting instance;
    public static PEAppStarting getInstance()
    {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
