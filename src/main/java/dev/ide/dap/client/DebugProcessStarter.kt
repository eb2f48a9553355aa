/*
 * Passed to XDebuggerManager.startSession, it builds the new session's DapDebugProcess from the
 * environment and debuggee it holds.
 */
package dev.ide.dap.client

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import dev.j_a.ide.dap.api.DebugServerDebuggee

internal class DebugProcessStarter(private val environment: ExecutionEnvironment, private val debuggee: DebugServerDebuggee) :
    XDebugProcessStarter() {
    override fun start(session: XDebugSession) = DapDebugProcess(session, environment, debuggee)
}
