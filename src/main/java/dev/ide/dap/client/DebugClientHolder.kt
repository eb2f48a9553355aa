/*
 * Lets a protocol client return its DapDebugProcess and its session's XDebugProcess.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.XDebugProcess

internal interface DebugClientHolder {
    fun findConfiguration(): DapDebugProcess?

    fun findProcessHolder(): XDebugProcess?
}
