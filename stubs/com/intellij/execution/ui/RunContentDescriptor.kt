// Stand-in.
package com.intellij.execution.ui

class RunContentDescriptor
