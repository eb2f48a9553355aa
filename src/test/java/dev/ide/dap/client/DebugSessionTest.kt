/*
 * Runs real debugpy sessions on temporary Python files with the Example.kt helpers. It checks
 * breakpoint reporting, stepping, evaluation, resuming, nested sessions started by the adapter and
 * sources loaded by reference.
 */
package dev.ide.dap.client

import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import com.intellij.xdebugger.*
import java.io.File
import kotlin.test.*
import org.eclipse.lsp4j.debug.*

class DebugSessionTest {
    // Writes the text to a new temporary .py file and returns its path.
    private fun write(text: String) = File.createTempFile("test", ".py").apply { writeText(text) }.path

    private val program = write("def add(a, b):\n    c = a + b\n    return c\n\nx = add(1, 2)\nprint(x)\n")

    private fun top(session: XDebugSession) = describe(frames(stacks(session)[0])[0])

    private val XDebugSession.client get() = (debugProcess as DapDebugProcess).debuggee.client

    @Test fun sendsBreakpointsStepsEvaluatesAndResumes() {
        val session = startSession(configuration(program), program to 5, program to 6, "/no.py" to 1)
        assertEquals("Breakpoint in file that does not exist.", session.invalidBreakpoints.values.single())
        assertEquals("add $program:2", top(session.apply { stepInto() }))
        assertEquals("add $program:3", top(session.apply { stepOver() }))
        // c = a + b has run with a = 1 and b = 2.
        assertEquals("3", evaluate(session, "c"))
        assertEquals("<module> $program:5", top(session.apply { stepOut() }))
        assertEquals("<module> $program:6", top(session.apply { resume() }))
        java.lang.Thread.sleep(300)
        assertNotNull(session.suspendContext)
        // continued is handled synchronously, so the context must already be cleared when the call
        // returns.
        session.client.continued(ContinuedEventArguments())
        assertNull(session.suspendContext)
    }

    @Test fun opensNestedSession() {
        val child = write("y = 1\n")
        val project = Project()
        // child:1 sits in the shared project manager, so the nested session started for child
        // registers it and stops there.
        val parent = startSession(configuration(program), program to 2, child to 1, project = project)
        // Sends the reverse request as the adapter would, then blocks until it is answered.
        parent.client.startDebugging(StartDebuggingRequestArguments().also { it.configuration = configuration(child) }).get()
        assertEquals("<module> $child:1", top(XDebuggerManager.getInstance(project).sessions[1]))
    }

    @Test fun loadsReferencedSource() {
        // The code compiled under the name 'g' has a linecache entry but no file on disk, so its
        // text must come from the adapter.
        val generated = write("import linecache\ns = 'x = 1\\ny = 2\\n'\nlinecache.cache['g'] = (len(s), None, s.splitlines(True), 'g')\nexec(compile(s, 'g', 'exec'))\n")
        // With justMyCode off, stepping into exec enters the generated code.
        val session = startSession(configuration(generated) + ("justMyCode" to false), generated to 4).apply { stepInto() }
        val source = frames(stacks(session)[0])[0].frame.source
        session.client.loadedSource(LoadedSourceEventArguments().apply { reason = LoadedSourceEventArgumentsReason.NEW; this.source = source })
        // Loading runs on the process scope, so this polls until the cached file yields a
        // position.
        val position = await { frames(stacks(session)[0])[0].getSourcePosition() }
        assertEquals("x = 1", (position.file as LightVirtualFile).content.lines()[position.line])
    }
}
