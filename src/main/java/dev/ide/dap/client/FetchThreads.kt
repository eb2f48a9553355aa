/*
 * Wraps the debug adapter's threads request as a suspending callback that takes a server and
 * returns the response.
 */
package dev.ide.dap.client

import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer

import org.eclipse.lsp4j.debug.ThreadsResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

internal class FetchThreads : suspend (SuspendingDebugProtocolServer<out IDebugProtocolServer>) -> ThreadsResponse {
    override suspend fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>): ThreadsResponse =
        server.threads()
}
