/*
 * Robolectric tests for three pieces. The first checks that lifecycle callbacks report each
 * resumed activity with a task ID. The second checks that a dispatcher passes a source's result to
 * a holder's listener. The third checks that MatrixEvaluator interpolates every entry when driven
 * by a ValueAnimator.
 */
package unnamed;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    @Test
    public void resumedActivityIsReportedWithItsTaskId() {
        List<Object> seen = new ArrayList<>();
        // The service records the unwrapped activity followed by its task ID, so each report adds
        // two entries.
        RemoteServiceClient client = new RemoteServiceClient((a, id) -> {
            seen.add(a.unwrap());
            seen.add(id);
        });
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new RemoteServiceClient.ActivityCallbacks(client));
        // setup() takes each activity through resume, so the two activities should give exactly
        // four entries, with distinct task IDs.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(4, seen.size());
        assertSame(first, seen.get(0));
        assertSame(second, seen.get(2));
        assertNotEquals(seen.get(1), seen.get(3));
    }

    @Test
    public void dispatcherHandsTheResultToTheListenerOnlyWhileSet() {
        CallbackHolder holder = new CallbackHolder();
        List<Object> got = new ArrayList<>();
        holder.listener = r -> {
            got.add(r);
            // Records whether the delivering thread holds holder.lock at the moment it calls the
            // listener.
            got.add(Thread.holdsLock(holder.lock));
        };
        ResultDispatcher dispatcher = new ResultDispatcher(holder, () -> {
            got.add("asked");
            return "done";
        });
        dispatcher.run();
        // The source is asked before the listener receives its result, and delivery happens while
        // the lock is held.
        assertEquals(List.of("asked", "done", true), got);
        holder.listener = null;
        // With the listener cleared, nothing is added at all, not even "asked", so the source is
        // not queried when no one is listening.
        dispatcher.run();
        assertEquals(3, got.size());
    }

    @Test
    public void evaluatorInterpolatesEveryValueInAnAnimator() {
        float[] v = new float[9];
        Matrix start = new Matrix(), end = new Matrix();
        start.setValues(v);
        java.util.Arrays.fill(v, 10);
        end.setValues(v);
        ValueAnimator animator = ValueAnimator.ofObject(new MatrixEvaluator(), start, end);
        // Without an interpolator the animation runs linearly, so the animated value uses the raw
        // fraction.
        animator.setInterpolator(null);
        animator.setCurrentFraction(0.25f);
        ((Matrix) animator.getAnimatedValue()).getValues(v);
        // Every entry goes from 0 to 10, so at fraction 0.25 each of the nine values is 0.25 × 10
        // = 2.5.
        for (float f : v) assertEquals(2.5f, f, 1e-6f);
    }
}
