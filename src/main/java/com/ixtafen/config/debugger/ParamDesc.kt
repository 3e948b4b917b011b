package com.ixtafen.config.debugger

/**
 * Name and description of a remote parameter, as the debugger panel shows it.
 */
class ParamDesc(val name: String, val desc: String?)
