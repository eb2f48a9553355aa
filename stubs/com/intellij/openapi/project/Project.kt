// Stand-in.
package com.intellij.openapi.project

import com.intellij.xdebugger.XDebuggerManager

class Project {
    val debuggerManager = XDebuggerManager()
}
