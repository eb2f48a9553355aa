/*
 * Passes its source to the controller's loadSource, the same call LoadSourceAction makes.
 */
package dev.ide.dap.client

import org.eclipse.lsp4j.debug.Source

internal class ReloadSourceAction(
    private val controller: DapSessionController,
    private val source: Source,
) {
    suspend fun load() {
        controller.loadSource(source)
    }
}
