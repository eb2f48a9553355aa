// Stand-in.
package dev.j_a.ide.dap.api

import com.intellij.execution.configurations.RunProfileState
import com.intellij.xdebugger.XDebugProcess
import dev.j_a.ide.dap.api.xdebug.XDebugProtocolProcess
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.debug.*
import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.*

class DebugServerSupport(val id: String, val command: List<String>)

data class DebugServerDebuggeeSettings(val configuration: Map<String, Any?>)

class FrameView(val stackFrameFormat: StackFrameFormat? = null)

class DebuggerSettings(val frameView: FrameView)

class DebugServerDebuggee(
    val profileState: DebugServerRunProfileState,
    val settings: DebugServerDebuggeeSettings,
    val initializeArguments: InitializeRequestArguments,
    val client: IDebugProtocolClient,
    val server: IDebugProtocolServer,
)

open class DebugServerRunProfileState(
    val serverSupport: DebugServerSupport,
    val debuggeeSettings: DebugServerDebuggeeSettings,
    val debuggerSettings: DebuggerSettings,
) : RunProfileState {
    fun startDebugAdapter(): Process = ProcessBuilder(serverSupport.command).start()

    open fun customize(arguments: InitializeRequestArguments) {}

    // launch (or attach) is not awaited: debugpy answers it only after configurationDone
    suspend fun startDebuggee(
        adapter: Process,
        settings: DebugServerDebuggeeSettings,
        initializeArguments: InitializeRequestArguments,
        clientFactory: () -> IDebugProtocolClient,
        attach: Boolean,
    ): DebugServerDebuggee {
        val client = clientFactory()
        val server = DSPLauncher.createClientLauncher(client, adapter.inputStream, adapter.outputStream)
            .also { it.startListening() }.remoteProxy
        server.initialize(initializeArguments).await()
        if (attach) server.attach(settings.configuration) else server.launch(settings.configuration)
        return DebugServerDebuggee(this, settings, initializeArguments, client, server)
    }

    suspend fun startNewSession(
        configuration: XDebugProcess,
        clientFactory: () -> IDebugProtocolClient,
        parent: XDebugProtocolProcess,
        settings: DebugServerDebuggeeSettings,
    ) = startDebuggee(startDebugAdapter(), settings, parent.debuggee.initializeArguments, clientFactory, false)
}
