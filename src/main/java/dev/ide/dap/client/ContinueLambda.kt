/*
 * Resumes the debuggee by sending a continue request whose arguments are built from the suspend
 * context, then drops the server's response.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.frame.XSuspendContext
import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

internal class ContinueLambda(
    private val suspendContext: XSuspendContext,
) {
    /**
     * The suspend context must implement ExecutionStackProvider or the cast throws; without a
     * usable thread id, threadId stays at its default.
     */
    suspend fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>) =
        server.`continue`(
            ContinueArguments().apply {
                // The thread id is only sent when the suspended thread is known
                (suspendContext as ExecutionStackProvider).takeIf { it.hasThreadId() && it.threadId != null }
                    ?.let { this@apply.threadId = it.threadId!! }
            },
        ).let {}
}
