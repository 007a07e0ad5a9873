/*
 * Drains a task scheduler by running one task per loop iteration until no task is ready,
 * optionally logging timings at FINE level. Tasks are taken while holding the scheduler's monitor
 * but run outside it.
 */
package com.yandex.mobile.ads.impl

import java.util.logging.Level

class TaskQueueRunner internal constructor(internal val queue: TaskScheduler) : Runnable {

    override fun run() {
        while (true) {
            // A null result from nextTask ends this runner.
            val task = synchronized(queue) { queue.nextTask() } ?: return
            // This local queue is the task's own queue and is used for logging and timing, while
            // this.queue still refers to the scheduler.
            val queue = task.queue!!
            val loggable = TaskScheduler.logger.isLoggable(Level.FINE)
            // The value -1 marks an unused start time when logging is off.
            val startNs = if (loggable) queue.taskScheduler.backend.nanoTime() else -1L
            if (loggable) {
                TaskEventLogger.log(task, queue, "starting")
            }
            try {
                TaskScheduler.runTask(this.queue, task)
            } catch (e: Throwable) {
                try {
                    // Reschedules this runner so that the remaining tasks still get executed
                    this.queue.backend.execute(this)
                } finally {
                    if (loggable) {
                        val durationNs = queue.taskScheduler.backend.nanoTime() - startNs
                        TaskEventLogger.log(task, queue, "failed a run in ${TaskEventLogger.formatDuration(durationNs)}")
                    }
                }
                // The failure is rethrown after rescheduling, which ends this run.
                throw e
            }
            if (loggable) {
                val durationNs = queue.taskScheduler.backend.nanoTime() - startNs
                TaskEventLogger.log(task, queue, "finished run in ${TaskEventLogger.formatDuration(durationNs)}")
            }
        }
    }
}
