package ir.melvono.baham.model

import java.io.Serializable

/** How one request (named by its fnname) ended: whether it succeeded, and its error text when not. */
class FNName(val ok: Boolean, val errorMessage: String?) : Serializable
