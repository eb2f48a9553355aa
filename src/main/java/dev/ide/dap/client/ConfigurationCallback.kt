/*
 * A factory function object: each invocation builds a new DefaultDebugProtocolClient.
 */
package dev.ide.dap.client

internal object ConfigurationCallback : () -> DefaultDebugProtocolClient {
    override fun invoke() = DefaultDebugProtocolClient()
}
