package com.microsoft.clarity.q

/** What one attempt of a retried task gave: a [Success] ends the retries, a [Failure] counts an attempt. */
internal abstract class Outcome

internal open class Success : Outcome()

internal open class Failure : Outcome()
