package s5

import android.os.Handler
import android.os.HandlerThread

class RewardHandler {

    /**
     * A background thread of its own: posted jobs run on it one after another, in the order they
     * were posted.
     */
    class Worker(name: String) {
        private val handler = Handler(HandlerThread(name).apply { start() }.looper)

        fun post(job: Runnable) {
            handler.post(job)
        }
    }
}
