// Stand-in.
package com.intellij.xdebugger

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.*
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator
import com.intellij.xdebugger.frame.XSuspendContext

class XExpression(val expression: String)

class XSourcePosition(val file: VirtualFile, val line: Int)

abstract class XDebugProcessStarter {
    abstract fun start(session: XDebugSession): XDebugProcess
}

abstract class XDebugProcess(val session: XDebugSession) {
    abstract fun sessionInitialized()

    abstract fun getBreakpointHandlers(): Array<XBreakpointHandler<*>>

    abstract fun getEvaluator(): XDebuggerEvaluator?

    abstract fun startStepOver(context: XSuspendContext)

    abstract fun startStepInto(context: XSuspendContext)

    abstract fun startStepOut(context: XSuspendContext)

    abstract fun resume(context: XSuspendContext)
}

class XDebugSession {
    lateinit var debugProcess: XDebugProcess
    val runContentDescriptor = RunContentDescriptor()
    val invalidBreakpoints = mutableMapOf<XLineBreakpoint<*>, String?>()

    @Volatile
    var suspendContext: XSuspendContext? = null

    /**
     * Only stores the context; IntelliJ's session also notifies its listeners.
     */
    fun positionReached(context: XSuspendContext) {
        suspendContext = context
    }

    private fun leave(action: (XSuspendContext) -> Unit) = suspendContext?.let {
        suspendContext = null
        action(it)
    }

    fun resume() = leave(debugProcess::resume)

    fun stepOver() = leave(debugProcess::startStepOver)

    fun stepInto() = leave(debugProcess::startStepInto)

    fun stepOut() = leave(debugProcess::startStepOut)

    /**
     * Does nothing here; IntelliJ updates how the breakpoint is shown.
     */
    fun setBreakpointVerified(breakpoint: XLineBreakpoint<*>) {}

    fun setBreakpointInvalid(breakpoint: XLineBreakpoint<*>, message: String?) {
        invalidBreakpoints[breakpoint] = message
    }
}

class XDebuggerManager {
    val breakpoints = mutableListOf<XLineBreakpoint<*>>()
    val sessions = mutableListOf<XDebugSession>()

    @Suppress("UNCHECKED_CAST")
    fun startSession(environment: ExecutionEnvironment, starter: XDebugProcessStarter) = XDebugSession().also { session ->
        session.debugProcess = starter.start(session)
        sessions += session
        for (handler in session.debugProcess.getBreakpointHandlers()) {
            // Every breakpoint goes to every handler, whatever its type; IntelliJ gives a handler
            // only breakpoints of its type class.
            breakpoints.forEach((handler as XBreakpointHandler<XLineBreakpoint<*>>)::registerBreakpoint)
        }
        session.debugProcess.sessionInitialized()
    }

    companion object {
        fun getInstance(project: Project) = project.debuggerManager
    }
}
