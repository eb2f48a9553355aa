/*
 * Suspending callback that asks the stack provider for threads and passes them to the IDE's
 * execution-stack container in one batch.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.frame.XSuspendContext

import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer

import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

/** Adds the execution stacks of [provider] to [container]. */
internal class AddExecutionStacks(
    private val provider: ExecutionStackProvider,
    private val container: XSuspendContext.XExecutionStackContainer,
) : suspend (SuspendingDebugProtocolServer<out IDebugProtocolServer>) -> Unit {

    override suspend fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>) {
        val threads = provider.fetchThreads()
        // A null result becomes an empty list, and true marks this batch as the last one.
        container.addExecutionStack(threads ?: emptyList(), true)
    }
}
