/*
 * Sends the configurationDone request to the debug server and drops its response, so invoke
 * returns Unit once the server answers.
 */
package dev.ide.dap.client

import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

internal class ConfigurationDoneLambda {
    suspend fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>) =
        server.configurationDone(ConfigurationDoneArguments()).let {}
}
