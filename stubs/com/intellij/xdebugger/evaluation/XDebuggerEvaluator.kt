// Stand-in.
package com.intellij.xdebugger.evaluation

import com.intellij.xdebugger.XExpression
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XValue

fun interface XDebuggerEvaluator {
    fun evaluate(expression: XExpression, callback: XEvaluationCallback, expressionPosition: XSourcePosition?)

    interface XEvaluationCallback {
        fun evaluated(result: XValue)

        fun errorOccurred(errorMessage: String)
    }
}
