// Stand-in.
package com.intellij.testFramework

import com.intellij.openapi.vfs.VirtualFile

class LightVirtualFile(name: String, val content: String) : VirtualFile(name)
