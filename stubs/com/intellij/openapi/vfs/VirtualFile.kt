// Stand-in.
package com.intellij.openapi.vfs

open class VirtualFile(val path: String)
