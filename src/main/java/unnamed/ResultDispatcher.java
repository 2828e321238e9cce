/*
 * Delivers the source's result to the holder's listener, if one is set; the null check and the
 * call both run under the holder's lock.
 */
package unnamed;

final class ResultDispatcher implements Runnable {
    private final CallbackHolder holder;
    private final ResultSource source;

    ResultDispatcher(CallbackHolder holder, ResultSource source) {
        this.holder = holder;
        this.source = source;
    }

    @Override
    public final void run() {
        synchronized (this.holder.lock) {
            if (this.holder.listener != null) {
                this.holder.listener.onResult(this.source.getResult());
            }
        }
    }
}
