/*
 * Builds Debug Adapter Protocol step-in arguments from a suspend context and sends them. The
 * context must be an ExecutionStackProvider, because invoke casts it without a check and any other
 * type throws ClassCastException.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.frame.XSuspendContext
import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

// Sends a step-in request, targeting the suspended thread when its id is known.
internal class StepInCoroutine(val suspendContext: XSuspendContext) {

  suspend operator fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>) {
    val arguments = StepInArguments()
    val provider = suspendContext as ExecutionStackProvider
    // Both checks must pass; otherwise threadId keeps its default value.
    if (provider.hasThreadId() && provider.threadId != null) {
      arguments.threadId = provider.threadId
    }
    server.stepIn(arguments)
  }
}
