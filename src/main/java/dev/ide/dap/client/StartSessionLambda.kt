/*
 * Opens a nested session from the holder's configuration and process holder, with debuggee
 * settings copied except for the configuration taken from the request, and then adds that session
 * to the configuration.
 */
package dev.ide.dap.client

import dev.j_a.ide.dap.api.xdebug.XDebugProtocolProcess
import kotlinx.coroutines.CoroutineScope
import org.eclipse.lsp4j.debug.StartDebuggingRequestArguments

// Starts a nested debug session for a startDebugging request and registers it with the configuration.
internal class StartSessionLambda(
    private val outer: DebugClientHolder,
    private val request: StartDebuggingRequestArguments,
) {
    /**
     * findConfiguration is called on each use and must return non-null every time or the !!
     * throws; findProcessHolder must return an XDebugProtocolProcess or the cast throws.
     */
    suspend fun invoke(scope: CoroutineScope) {
        outer.findConfiguration()!!.profileState.startNewSession(
            outer.findConfiguration()!!,
            ConfigurationCallback,
            outer.findProcessHolder() as XDebugProtocolProcess,
            outer.findConfiguration()!!.debuggeeSettings.copy(configuration = request.configuration),
        ).also { nestedSession ->
            outer.findConfiguration()!!.addNestedSession(nestedSession)
        }
    }
}
