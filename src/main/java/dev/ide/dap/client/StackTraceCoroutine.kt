/*
 * Fetches one page of a thread's stack frames from the debug server, starting at startFrame.
 * Inside a read action it turns each returned frame into a StackFrameItem, then adds the list to
 * the IDE frame container.
 */
package dev.ide.dap.client

import com.intellij.openapi.application.readAction
import com.intellij.xdebugger.frame.XExecutionStack
import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

internal class StackTraceCoroutine(
    private val server: SuspendingDebugProtocolServer<out IDebugProtocolServer>,
    private val frameContainer: XExecutionStack.XStackFrameContainer,
    private val debugThreadContext: DebugThreadContext,
    private val startFrame: Int,
) {

    suspend fun run() {
        val arguments = StackTraceArguments()
        arguments.threadId = debugThreadContext.thread().id
        arguments.startFrame = startFrame
        // Frame labels are formatted according to the frame view settings of the debug process
        // profile.
        arguments.format = debugThreadContext.debugProcess().profileState.debuggerSettings.frameView.stackFrameFormat
        val response = server.stackTrace(arguments)
        val list = readAction { response.toFrameList(debugThreadContext) }
        // The true argument tells the container this is the last batch of frames.
        frameContainer.addStackFrames(list, true)
    }

    private fun StackTraceResponse.toFrameList(context: DebugThreadContext) = stackFrames.map {
        StackFrameItem(context.debugProcess(), it, context.frameSourcePosition(it)) }
}
