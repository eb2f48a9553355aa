/*
 * Runs a Python program under debugpy with one breakpoint. It prints the stacks, evaluates an
 * expression, steps over and out, resumes, and waits for the debuggee to exit. The other functions
 * are helpers shared with the tests: startSession registers breakpoints before the session starts
 * and returns at the first stop, while await and result each give up after about ten seconds.
 */
package dev.ide.dap.client

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.*
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator.XEvaluationCallback
import com.intellij.xdebugger.frame.*
import dev.j_a.ide.dap.api.*
import java.io.File
import java.util.concurrent.*
import kotlin.system.exitProcess

/** The IDE's part of debugging a Python program with debugpy: `<program> <breakpoint line> <expression>`. */
fun main(args: Array<String>) {
    val program = File(args[0]).absolutePath
    // args[1] is a 1-based line number.
    val session = startSession(configuration(program), program to args[1].toInt())
    printStacks(session)
    println("${args[2]} = ${evaluate(session, args[2])}")
    session.stepOver()
    printStacks(session)
    session.stepOut()
    printStacks(session)
    session.resume()
    // The debuggee runs under debugpy's launcher, a child of the adapter
    ProcessHandle.current().children().flatMap { it.children() }.flatMap { it.children() }.forEach { it.onExit().join() }
    exitProcess(0)
}

fun configuration(program: String) = mapOf("program" to program, "console" to "internalConsole")

fun startSession(configuration: Map<String, Any?>, vararg breakpoints: Pair<String, Int>, project: Project = Project()): XDebugSession {
    XDebuggerManager.getInstance(project).breakpoints += breakpoints.map { XLineBreakpoint<Nothing>(it.first, it.second - 1) }
    val profileState = DebugServerRunProfileState(
        DebugServerSupport("debugpy", listOf("/usr/bin/python3", "-m", "debugpy.adapter")),
        DebugServerDebuggeeSettings(configuration),
        DebuggerSettings(FrameView()),
    )
    DebugServerRunner().execute(ExecutionEnvironment(project, profileState))
    // Throws "timed out" if no stop is reached within the polling limit.
    return XDebuggerManager.getInstance(project).sessions[0].also { session -> await<Any> { session.suspendContext } }
}

fun <T> await(value: () -> T?): T {
    // Up to 200 polls 50 ms apart, about ten seconds. The return inside let leaves await with the
    // first non-null value.
    repeat(200) { value()?.let { return it } ?: Thread.sleep(50) }
    error("timed out")
}

/**
 * The callback completes the future; after 10 seconds get throws TimeoutException.
 */
fun <T> result(start: (CompletableFuture<T>) -> Unit): T = CompletableFuture<T>().also(start).get(10, TimeUnit.SECONDS)

/**
 * Takes the first batch the container reports and ignores the last flag.
 */
fun stacks(session: XDebugSession) = result<List<XExecutionStack>> { await { session.suspendContext }.computeExecutionStacks { list, _ -> it.complete(list) } }

/**
 * Throws ClassCastException for any frame that is not a StackFrameItem.
 */
internal fun frames(stack: XExecutionStack) = result<List<StackFrameItem>> { stack.computeStackFrames(0) { list, _ -> it.complete(list.map { it as StackFrameItem }) } }

internal fun describe(frame: StackFrameItem) = frame.getSourcePosition().let { "${frame.frame.name} ${it?.file?.path}:${it?.line?.plus(1)}" }

fun printStacks(session: XDebugSession) = stacks(session).forEach { stack ->
    println(stack.displayName)
    frames(stack).forEach { println("  " + describe(it)) }
}

/**
 * Completes with the value's presentation text, or with "error: " followed by the message.
 */
fun evaluate(session: XDebugSession, expression: String) = result<String> { value ->
    session.debugProcess.getEvaluator()!!.evaluate(XExpression(expression), object : XEvaluationCallback {
        override fun evaluated(result: XValue) = result.computePresentation({ _, _, text, _ -> value.complete(text) }, XValuePlace.TREE)

        override fun errorOccurred(errorMessage: String) {
            value.complete("error: $errorMessage")
        }
    }, null)
}
