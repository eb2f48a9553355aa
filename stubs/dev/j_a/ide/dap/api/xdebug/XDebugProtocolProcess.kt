// Stand-in.
package dev.j_a.ide.dap.api.xdebug

import dev.j_a.ide.dap.api.DebugServerDebuggee

interface XDebugProtocolProcess {
    val debuggee: DebugServerDebuggee
}
