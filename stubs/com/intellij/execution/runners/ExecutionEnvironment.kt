// Stand-in.
package com.intellij.execution.runners

import com.intellij.execution.configurations.RunProfileState
import com.intellij.openapi.project.Project

class ExecutionEnvironment(val project: Project, val state: RunProfileState)
