/*
 * Shows an evaluate response as an IDE value: its type and result text, expandable when
 * variablesReference is positive. Navigation runs SourcePositionResolver with
 * valueLocationReference on the process scope.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.frame.XNavigatable
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.frame.XValuePlace
import org.eclipse.lsp4j.debug.EvaluateResponse

internal class DapValue(private val process: DapDebugProcess, private val response: EvaluateResponse) : XValue() {
    override fun computePresentation(node: XValueNode, place: XValuePlace) =
        node.setPresentation(null, response.type, response.result, response.variablesReference > 0)

    override fun computeSourcePosition(navigatable: XNavigatable) {
        process.launch(SourcePositionResolver(navigatable, process, response.valueLocationReference)::invoke)
    }
}
