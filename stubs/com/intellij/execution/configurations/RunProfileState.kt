// Stand-in.
package com.intellij.execution.configurations

/**
 * There is no execute method here, unlike IntelliJ's interface.
 */
interface RunProfileState
