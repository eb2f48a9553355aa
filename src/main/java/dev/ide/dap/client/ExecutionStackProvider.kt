/*
 * The suspend context for one stopped event. It keeps the event's thread id, which the evaluator
 * reads. On request it runs AddExecutionStacks on the process scope. fetchThreads wraps each
 * adapter thread as a DebugThreadContext and gives null when the response lists no threads.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.frame.XSuspendContext
import org.eclipse.lsp4j.debug.StoppedEventArguments

internal class ExecutionStackProvider(private val process: DapDebugProcess, stoppedEvent: StoppedEventArguments) : XSuspendContext() {
    val threadId: Int? = stoppedEvent.threadId

    fun hasThreadId() = threadId != null

    suspend fun fetchThreads() = FetchThreads()(process.server).threads?.map { DebugThreadContext(process, it) }

    override fun computeExecutionStacks(container: XExecutionStackContainer) {
        process.launch(AddExecutionStacks(this, container))
    }
}
