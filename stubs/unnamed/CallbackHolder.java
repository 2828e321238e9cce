// Stand-in for the task callbacks library: holds the listener that receives a task's result,
// guarded by lock so it can be set or cleared while a result is being delivered.
package unnamed;

public class CallbackHolder {
    public interface Listener {
        void onResult(Object result);
    }

    final Object lock = new Object();
    Listener listener;
}
