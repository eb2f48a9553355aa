// Stand-in.
package com.intellij.xdebugger.breakpoints

abstract class XBreakpointProperties<T>

/**
 * fileUrl holds a plain path here; IntelliJ's is a URL.
 */
class XLineBreakpoint<P : XBreakpointProperties<*>>(val fileUrl: String, val line: Int)

fun interface XBreakpointHandler<B> {
    fun registerBreakpoint(breakpoint: B)
}
