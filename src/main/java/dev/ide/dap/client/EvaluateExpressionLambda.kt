/*
 * Sends two requests in order to the debug server: a stackTrace request for one frame of the given
 * thread, then an evaluate request tied to that frame. The frame's id, source, line and column are
 * copied into the evaluate arguments.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.XExpression
import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.EvaluateResponse
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.Thread
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

// Evaluates the expression in the context of the thread's topmost stack frame.
internal class EvaluateExpressionLambda(
    private val thread: Thread,
    private val expression: XExpression,
) {
    /**
     * Returns null without evaluating when the thread reports no frames; otherwise returns the
     * server's evaluate response.
     */
    suspend fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>): EvaluateResponse? {
        val topFrame = server.stackTrace(
            StackTraceArguments().apply {
                threadId = thread.id
                // Start 0 with one level asks for only the topmost frame.
                startFrame = 0
                levels = 1
            },
        ).stackFrames.firstOrNull() ?: return null
        return server.evaluate(
            EvaluateArguments().apply {
                // The qualified this is needed because the apply receiver has its own expression
                // property, which would otherwise shadow the field.
                expression = this@EvaluateExpressionLambda.expression.expression
                frameId = topFrame.id
                source = topFrame.source
                line = topFrame.line
                column = topFrame.column
            },
        )
    }
}
