package dev.ide.dap.client

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import org.eclipse.lsp4j.debug.ContinuedEventArguments
import org.eclipse.lsp4j.debug.StartDebuggingRequestArguments

class DebugSessionTest {
    private fun write(text: String) = File.createTempFile("test", ".py").apply { writeText(text) }.path

    private val program = write("def add(a, b):\n    c = a + b\n    return c\n\nx = add(1, 2)\nprint(x)\n")

    private fun stopAt(vararg lines: Int) = startSession(configuration(program), *lines.map { program to it }.toTypedArray())

    private fun top(session: XDebugSession) = describe(frames(stacks(session)[0])[0])

    private val XDebugSession.client get() = (debugProcess as DapDebugProcess).debuggee.client

    @Test fun startsSession() = assertEquals(configuration(program), (stopAt(2).debugProcess as DapDebugProcess).debuggeeSettings.configuration)

    @Test fun sendsBreakpointsAndReportsInvalidOnes() {
        val session = startSession(configuration(program), program to 3, "/no.py" to 1)
        assertEquals("add $program:3", top(session))
        assertEquals(listOf("Breakpoint in file that does not exist."), session.invalidBreakpoints.values.toList())
    }

    @Test fun listsThreads() = assertEquals(listOf("MainThread"), stacks(stopAt(2)).map { it.displayName })

    @Test fun listsFrames() = assertEquals(listOf("add $program:2", "<module> $program:5"), frames(stacks(stopAt(2))[0]).map(::describe))

    @Test fun evaluates() = assertEquals("3", evaluate(stopAt(2), "a + b"))

    @Test fun resumesAndFollowsContinued() {
        val session = stopAt(2, 6)
        session.resume()
        assertEquals("<module> $program:6", top(session))
        Thread.sleep(300)
        assertNotNull(session.suspendContext)
        session.client.continued(ContinuedEventArguments())
        assertNull(session.suspendContext)
    }

    @Test fun stepsOver() = assertEquals("add $program:3", top(stopAt(2).apply { stepOver() }))

    @Test fun stepsInto() = assertEquals("add $program:2", top(stopAt(5).apply { stepInto() }))

    @Test fun stepsOut() = assertEquals("<module> $program:5", top(stopAt(2).apply { stepOut() }))

    @Test fun opensNestedSession() {
        val child = write("y = 1\n")
        val project = Project()
        val parent = startSession(configuration(program), program to 2, child to 1, project = project)
        parent.client.startDebugging(StartDebuggingRequestArguments().also { it.configuration = configuration(child) }).get()
        val nested = XDebuggerManager.getInstance(project).sessions[1]
        assertEquals("<module> $child:1", top(nested))
        assertEquals(configuration(child), (nested.debugProcess as DapDebugProcess).debuggeeSettings.configuration)
    }
}
