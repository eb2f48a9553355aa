// Stand-in.
package dev.j_a.ide.dap.kotlin.services

import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.debug.*
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

class SuspendingDebugProtocolServer<T : IDebugProtocolServer>(val server: T) {
    suspend fun configurationDone(args: ConfigurationDoneArguments) = server.configurationDone(args).await()
    suspend fun `continue`(args: ContinueArguments) = server.continue_(args).await()
    suspend fun evaluate(args: EvaluateArguments) = server.evaluate(args).await()
    suspend fun locations(args: LocationsArguments) = server.locations(args).await()
    suspend fun next(args: NextArguments) = server.next(args).await()
    suspend fun setBreakpoints(args: SetBreakpointsArguments) = server.setBreakpoints(args).await()
    suspend fun source(args: SourceArguments) = server.source(args).await()
    suspend fun stackTrace(args: StackTraceArguments) = server.stackTrace(args).await()
    suspend fun stepIn(args: StepInArguments) = server.stepIn(args).await()
    suspend fun stepOut(args: StepOutArguments) = server.stepOut(args).await()
    suspend fun threads() = server.threads().await()
}
