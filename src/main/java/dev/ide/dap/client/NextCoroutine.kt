package dev.ide.dap.client

import com.intellij.xdebugger.frame.XSuspendContext
import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

// Sends a next (step-over) request, targeting the suspended thread when its id is known.
internal class NextCoroutine(val suspendContext: XSuspendContext) {

  suspend operator fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>) {
    val arguments = NextArguments()
    val provider = suspendContext as ExecutionStackProvider
    if (provider.hasThreadId() && provider.threadId != null) {
      arguments.threadId = provider.threadId
    }
    server.next(arguments)
  }
}
