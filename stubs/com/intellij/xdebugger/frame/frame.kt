// Stand-in.
package com.intellij.xdebugger.frame

import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator
import javax.swing.Icon

abstract class XSuspendContext {
    abstract fun computeExecutionStacks(container: XExecutionStackContainer)

    fun interface XExecutionStackContainer {
        fun addExecutionStack(executionStacks: List<XExecutionStack>, last: Boolean)
    }
}

abstract class XExecutionStack(val displayName: String) {
    abstract fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer)

    /**
     * Only addStackFrames exists here; IntelliJ's container also has errorOccurred.
     */
    fun interface XStackFrameContainer {
        fun addStackFrames(stackFrames: List<XStackFrame>, last: Boolean)
    }
}

abstract class XStackFrame {
    abstract fun getSourcePosition(): XSourcePosition?

    abstract fun getEvaluator(): XDebuggerEvaluator?
}

fun interface XNavigatable {
    fun setSourcePosition(sourcePosition: XSourcePosition?)
}

abstract class XValue {
    abstract fun computePresentation(node: XValueNode, place: XValuePlace)

    open fun computeSourcePosition(navigatable: XNavigatable) {}
}

fun interface XValueNode {
    fun setPresentation(icon: Icon?, type: String?, value: String, hasChildren: Boolean)
}

enum class XValuePlace { TREE }
