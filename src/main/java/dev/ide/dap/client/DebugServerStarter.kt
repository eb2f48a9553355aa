/*
 * Launches a debug session as a suspending callback. It casts the run profile state to the
 * debug-server kind, starts the debug adapter, builds initialize arguments, and starts the
 * debuggee with a new protocol client. Then, on the UI thread, it opens an IDE debugger session
 * around that debuggee and returns the session's run content descriptor. Each step needs the
 * result of the one before it, so the order is fixed.
 */
package dev.ide.dap.client

import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.application.EDT
import com.intellij.xdebugger.XDebuggerManager

import dev.j_a.ide.dap.api.DebugServerDebuggeeSettings
import dev.j_a.ide.dap.api.DebugServerRunProfileState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the debug adapter via [profileState], starts the debuggee on it and opens an IDE
 * debugger session for the supplied [ExecutionEnvironment].
 */
internal class DebugServerStarter(
    private val profileState: RunProfileState,
    private val runner: DebugServerRunner,
    private val debuggeeSettings: DebugServerDebuggeeSettings,
    private val environment: ExecutionEnvironment,
) : suspend (CoroutineScope) -> RunContentDescriptor {

    override suspend fun invoke(scope: CoroutineScope): RunContentDescriptor {
        val debugServerProfileState = debugServerProfileState(profileState)

        val debugAdapterLaunch = debugServerProfileState.startDebugAdapter()

        // Arguments are built from the server support id and then passed to the state's customize
        // before the debuggee uses them.
        val initializeArgs = runner.createInitializeArguments(debugServerProfileState.serverSupport.id)
            .also(debugServerProfileState::customize)

        val debuggee = debugServerProfileState.startDebuggee(
            debugAdapterLaunch,
            debuggeeSettings,
            initializeArgs,
            { DefaultDebugProtocolClient() },
            false,
        )

        // The IDE debugger session is started on the event dispatch thread.
        return withContext(Dispatchers.EDT) {
            XDebuggerManager.getInstance(environment.project)
                .startSession(environment, DebugProcessStarter(environment, debuggee))
                .runContentDescriptor
        }
    }

    /**
     * The cast throws ClassCastException when the state is of any other kind.
     */
    private fun debugServerProfileState(state: RunProfileState): DebugServerRunProfileState =
        state as DebugServerRunProfileState
}
