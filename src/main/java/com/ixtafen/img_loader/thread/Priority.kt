/*
 * Ranks queued work. Both image levels run newest first, every other level runs oldest first, and
 * uploads come last.
 */
package com.ixtafen.img_loader.thread

/**
 * 任务优先级：value越大越先执行；同一优先级下order为true时先提交的先执行，否则后提交的先执行
 */
enum class Priority(val value: Int, val order: Boolean) {
    RUN_NOW(100, true),
    LOCAL_IMG_TASK(80, false),
    HTTP_IMG_TASK(60, false),
    HTTP_TASK(40, true),
    FIREBASE_TASK(30, true),
    HTTP_UPLOAD_TASK(10, true)
}
