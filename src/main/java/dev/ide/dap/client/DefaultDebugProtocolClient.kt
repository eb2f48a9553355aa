/*
 * Receives the adapter's events and reverse requests and hands them to the DapDebugProcess in
 * debugProcess. The initialized event completes a deferred, so it survives arriving before the
 * back-link exists. The other handlers dereference debugProcess with !! and throw
 * NullPointerException while it is null.
 */
package dev.ide.dap.client

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.future.future
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.debug.*
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

internal class DefaultDebugProtocolClient : IDebugProtocolClient, DebugClientHolder {
    /**
     * Written by DapDebugProcess's constructor and read on the lsp4j listener thread.
     */
    @Volatile
    var debugProcess: DapDebugProcess? = null

    // The adapter may send initialized before debugProcess is set
    val initialized = CompletableDeferred<Unit>()

    override fun initialized() {
        // A repeated initialized event has no effect, since a completed deferred stays completed.
        initialized.complete(Unit)
    }

    override fun stopped(args: StoppedEventArguments) {
        debugProcess!!.session.positionReached(ExecutionStackProvider(debugProcess!!, args))
    }

    // On the listener thread, so that it is done before the next stopped event
    override fun continued(args: ContinuedEventArguments) = runBlocking { ResumeSession(this@DefaultDebugProtocolClient)(this) }

    override fun loadedSource(args: LoadedSourceEventArguments) {
        // A reason other than REMOVED starts a load on the process scope.
        if (args.reason != LoadedSourceEventArgumentsReason.REMOVED) debugProcess!!.launch { LoadSourceAction(debugProcess!!, args.source).load() }
    }

    /**
     * lsp4j answers the reverse request when this future completes: with null, or with an error if
     * StartSessionLambda throws.
     */
    override fun startDebugging(args: StartDebuggingRequestArguments) = debugProcess!!.scope.future<Void?> {
        StartSessionLambda(this@DefaultDebugProtocolClient, args).invoke(this)
        null
    }

    override fun findConfiguration() = debugProcess

    override fun findProcessHolder() = debugProcess!!.session.debugProcess
}
