/*
 * Sends one setBreakpoints request for a single source and returns the server's response
 * unchanged. The request carries the protocol breakpoint from each pair, in list order.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.SourceBreakpoint
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

internal class SetBreakpointsCoroutine(
    private val server: SuspendingDebugProtocolServer<out IDebugProtocolServer>,
    private val source: Source,
    private val breakpoints: List<Pair<XLineBreakpoint<XBreakpointProperties<*>>, SourceBreakpoint>>,
) {

    suspend fun run(): SetBreakpointsResponse {
        val arguments = SetBreakpointsArguments()
        arguments.source = source
        // Only the second element of each pair is sent. The IDE breakpoint halves play no part in
        // this request.
        arguments.breakpoints = breakpoints.map { it.second }.toTypedArray()
        return server.setBreakpoints(arguments)
    }
}
