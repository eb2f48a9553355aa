package dev.ide.dap.client

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import java.io.File
import org.eclipse.lsp4j.debug.Source

// DAP lines are 1-based, the IDE's 0-based
internal object SourcePositionConverter {
    /**
     * A path that exists on disk wins; otherwise the file loaded by loadSource is used. The column
     * is ignored. A DAP line of 5 gives 4.
     */
    fun toSourcePosition(session: XDebugSession, source: Source?, line: Int, column: Int?) =
        (source?.path?.takeIf { File(it).exists() }?.let(::VirtualFile) ?: (session.debugProcess as DapDebugProcess).sources[source?.path ?: source?.name])
            ?.let { XSourcePosition(it, line - 1) }
}
