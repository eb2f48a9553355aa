/*
 * One stack frame: it keeps the DAP frame and a precomputed position. Evaluation goes through the
 * process evaluator, which uses the suspend context's thread rather than this frame.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XStackFrame
import org.eclipse.lsp4j.debug.StackFrame

internal class StackFrameItem(private val process: DapDebugProcess, val frame: StackFrame, private val position: XSourcePosition?) :
    XStackFrame() {
    override fun getSourcePosition() = position

    override fun getEvaluator() = process.getEvaluator()
}
