// Stand-in.
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers

private val edt = Dispatchers.Default.limitedParallelism(1)

/**
 * A one-at-a-time Default dispatcher, not Swing's event thread as in IntelliJ.
 */
val Dispatchers.EDT get() = edt

suspend fun <T> readAction(action: () -> T) = action()
