package dev.ide.dap.client

import kotlinx.coroutines.CoroutineScope

/** Resumes the session of the client's debug process. */
internal class ResumeSession(
    private val client: DefaultDebugProtocolClient,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        client.debugProcess!!.session.resume()
    }
}
