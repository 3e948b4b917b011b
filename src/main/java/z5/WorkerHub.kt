package z5

import s5.RewardHandler

/**
 * Hands out the one background worker that the SDK's database writes share.
 */
class WorkerHub private constructor() {
    val worker = RewardHandler.Worker("WorkerHub")

    companion object {
        private val hub by lazy { WorkerHub() }

        @JvmStatic
        fun getInstance() = hub
    }
}
