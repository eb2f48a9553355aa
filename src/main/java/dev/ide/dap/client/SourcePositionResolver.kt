/*
 * Sends a locations request for the stored reference to the debug server and sets the converted
 * source position on the navigatable, clearing it when the server returns nothing.
 */
package dev.ide.dap.client

import com.intellij.xdebugger.frame.XNavigatable

import dev.j_a.ide.dap.kotlin.services.SuspendingDebugProtocolServer

import org.eclipse.lsp4j.debug.LocationsArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

// Looks up a location reference on the debug server and points the navigatable at the result.
internal class SourcePositionResolver(
    private val navigatable: XNavigatable,
    private val owner: DapDebugProcess,
    private val locationReference: Int?,
) {
    suspend operator fun invoke(server: SuspendingDebugProtocolServer<out IDebugProtocolServer>) {
        // The qualified this reads the resolver's field, because inside apply the bare name refers
        // to the arguments' own property.
        val args = LocationsArguments().apply { this.locationReference = this@SourcePositionResolver.locationReference }
        val loc = server.locations(args)
        // A null reply clears any earlier position instead of leaving it stale.
        if (loc == null) {
            navigatable.setSourcePosition(null)
            return
        }
        navigatable.setSourcePosition(SourcePositionConverter.toSourcePosition(owner.session, loc.source, loc.line, loc.column))
    }
}
