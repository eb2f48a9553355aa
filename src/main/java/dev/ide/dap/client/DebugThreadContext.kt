/*
 * One thread's execution stack. Frames are fetched on request by StackTraceCoroutine on the
 * process scope, starting at firstFrameIndex. Each frame's DAP source and line are mapped to an
 * IDE position through SourcePositionConverter, which gives null when no file matches.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.frame.XExecutionStack
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.Thread

internal class DebugThreadContext(private val process: DapDebugProcess, private val thread: Thread) : XExecutionStack(thread.name) {
    fun thread() = thread

    fun debugProcess() = process

    fun frameSourcePosition(frame: StackFrame) =
        SourcePositionConverter.toSourcePosition(process.session, frame.source, frame.line, frame.column)

    override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) {
        process.launch { StackTraceCoroutine(it, container, this, firstFrameIndex).run() }
    }
}
