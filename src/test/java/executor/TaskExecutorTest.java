/*
 * Fills every network pool thread with a task blocked on a semaphore, queues three tasks of
 * different priorities, then frees one thread and checks the order they ran in.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtafen.img_loader.thread.Priority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network tasks as CloudSyncHelper queues them: while the pool is busy, the higher priority runs first. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void queuedTasksRunHighestPriorityFirst() throws InterruptedException {
        // The network pool has max(cores / 2, 2) threads: hold every one of them.
        int threads = Math.max(Runtime.getRuntime().availableProcessors() / 2, 2);
        Semaphore gate = new Semaphore(0);
        CountDownLatch busy = new CountDownLatch(threads);
        for (int n = 0; n < threads; n++) {
            TaskExecutor.Companion.executeNetwork(() -> {
                busy.countDown();
                gate.acquireUninterruptibly();
            }, Priority.RUN_NOW);
        }
        // Every thread must be taken before the three tasks are queued; an idle one would run them
        // at once, in submit order.
        assertTrue(busy.await(5, TimeUnit.SECONDS));

        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        TaskExecutor.Companion.executeNetwork(() -> { ran.add("low"); done.countDown(); }, Priority.FIREBASE_TASK);
        TaskExecutor.Companion.executeNetwork(() -> { ran.add("normal"); done.countDown(); }, Priority.HTTP_TASK);
        TaskExecutor.Companion.executeNetwork(() -> { ran.add("high"); done.countDown(); }, Priority.RUN_NOW);

        // One freed thread takes the queue in order.
        gate.release();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Frees the other blocked threads so they do not stay held after the test.
        gate.release(threads - 1);
        // ran is synchronized because the tasks add to it from a pool thread.
        assertEquals(Arrays.asList("high", "normal", "low"), ran);
    }
}
