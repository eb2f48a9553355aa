/*
 * Starts a debug session by running DebugServerStarter to completion, and builds the initialize
 * request arguments.
 */
package dev.ide.dap.client

import com.intellij.execution.runners.ExecutionEnvironment
import dev.j_a.ide.dap.api.DebugServerRunProfileState
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.debug.InitializeRequestArguments

/** The program runner: starts a debug session. */
class DebugServerRunner {
    /**
     * runBlocking holds the calling thread until the starter returns. A state that is not a
     * DebugServerRunProfileState throws ClassCastException.
     */
    fun execute(environment: ExecutionEnvironment) = runBlocking {
        val state = environment.state as DebugServerRunProfileState
        DebugServerStarter(state, this@DebugServerRunner, state.debuggeeSettings, environment)(this)
    }

    fun createInitializeArguments(adapterId: String) = InitializeRequestArguments().apply {
        adapterID = adapterId
        // Advertises startDebugging reverse requests, which
        // DefaultDebugProtocolClient.startDebugging answers.
        supportsStartDebuggingRequest = true
    }
}
