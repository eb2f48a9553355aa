/*
 * Drives one debuggee through a DAP adapter for the IDE session. The breakpoint handler stores
 * line breakpoints. sessionInitialized waits for the adapter's initialized event, sends the stored
 * breakpoints file by file, marks each one verified or invalid, and then sends configurationDone.
 * Step, resume and evaluate each launch a coroutine on the shared scope that talks to the adapter.
 * Sources loaded by reference go into sources. The client reaches this object through the
 * debugProcess back-link set at construction.
 */
package dev.ide.dap.client

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.testFramework.LightVirtualFile
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator
import com.intellij.xdebugger.frame.XSuspendContext
import dev.j_a.ide.dap.api.DebugServerDebuggee
import dev.j_a.ide.dap.api.xdebug.XDebugProtocolProcess
import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.SourceArguments
import org.eclipse.lsp4j.debug.SourceBreakpoint
import org.eclipse.lsp4j.debug.Thread

/** The IDE's debug process of one debuggee. */
internal class DapDebugProcess(
    session: XDebugSession,
    private val environment: ExecutionEnvironment,
    override val debuggee: DebugServerDebuggee,
) : XDebugProcess(session), XDebugProtocolProcess, DapSessionController {
    /**
     * The cast throws ClassCastException if the debuggee was built with another client type. The
     * back-link is set here so that the client's handlers, which dereference debugProcess with !!,
     * can reach this process.
     */
    private val client = (debuggee.client as DefaultDebugProtocolClient).also { it.debugProcess = this }
    /**
     * Filled by the breakpoint handler and read once the initialized event has arrived.
     */
    private val breakpoints = mutableListOf<XLineBreakpoint<XBreakpointProperties<*>>>()
    val scope = CoroutineScope(Dispatchers.Default)
    val server = SuspendingDebugProtocolServer(debuggee.server)
    val profileState get() = debuggee.profileState
    val debuggeeSettings get() = debuggee.settings

    // By path or name: debugpy changes the reference on every stack trace
    val sources = mutableMapOf<String?, LightVirtualFile>()

    /**
     * CoroutineScope(...) gives a plain Job, so an exception escaping one block cancels the scope
     * and later launches no longer run.
     */
    fun launch(block: suspend (SuspendingDebugProtocolServer<*>) -> Unit) = scope.launch { block(server) }

    override fun sessionInitialized() {
        launch { server ->
            client.initialized.await()
            // DAP replaces a source's whole breakpoint set with each request, so one
            // setBreakpoints goes out per file: breakpoints at prog:4, prog:5 and other:0 make two
            // requests.
            breakpoints.groupBy { it.fileUrl }.forEach { (path, list) ->
                val pairs = list.map { it to SourceBreakpoint().apply { line = it.line + 1 } }
                val response = SetBreakpointsCoroutine(server, Source().apply { this.path = path }, pairs).run()
                // Results are matched to breakpoints by position, and zip stops at the shorter
                // list.
                pairs.zip(response.breakpoints) { (breakpoint), result ->
                    if (result.isVerified) session.setBreakpointVerified(breakpoint) else session.setBreakpointInvalid(breakpoint, result.message)
                }
            }
            // Sent after the breakpoints, so the debuggee starts with them set.
            ConfigurationDoneLambda().invoke(server)
        }
    }

    override fun getBreakpointHandlers() =
        arrayOf<XBreakpointHandler<*>>(XBreakpointHandler<XLineBreakpoint<XBreakpointProperties<*>>> { breakpoints += it })

    override fun startStepOver(context: XSuspendContext) {
        launch(NextCoroutine(context)::invoke)
    }

    override fun startStepInto(context: XSuspendContext) {
        launch(StepInCoroutine(context)::invoke)
    }

    override fun startStepOut(context: XSuspendContext) {
        launch(StepOutCoroutine(context)::invoke)
    }

    override fun resume(context: XSuspendContext) {
        launch(ContinueLambda(context)::invoke)
    }

    /**
     * The thread id is read at once from the current suspend context. With no suspend context, or
     * a stopped event without a thread id, this throws before anything is sent.
     */
    override fun getEvaluator() = XDebuggerEvaluator { expression, callback, _ ->
        val thread = Thread().apply { id = (session.suspendContext as ExecutionStackProvider).threadId!! }
        launch {
            val response = EvaluateExpressionLambda(thread, expression).invoke(it)
            if (response == null) callback.errorOccurred("No stack frame") else callback.evaluated(DapValue(this, response))
        }
    }

    /**
     * Entries are keyed by path, else by name, the same key that SourcePositionConverter looks up.
     * A later load with the same key replaces the entry.
     */
    override suspend fun loadSource(source: Source) {
        val response = server.source(SourceArguments().apply { this.source = source; sourceReference = source.sourceReference })
        sources[source.path ?: source.name] = LightVirtualFile(source.name ?: source.path, response.content)
    }

    fun addNestedSession(debuggee: DebugServerDebuggee) {
        // The child gets its own session and DapDebugProcess in the same project.
        XDebuggerManager.getInstance(environment.project).startSession(environment, DebugProcessStarter(environment, debuggee))
    }
}
