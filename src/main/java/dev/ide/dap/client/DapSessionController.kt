/*
 * A suspending hook that fetches a DAP Source; DapDebugProcess implements it and caches the
 * result.
 */
package dev.ide.dap.client

import org.eclipse.lsp4j.debug.Source

internal interface DapSessionController {
    suspend fun loadSource(source: Source)
}
