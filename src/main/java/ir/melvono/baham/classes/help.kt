package ir.melvono.baham.classes

/**
 * One help entry as the server's "gethelpdetail" answer gives it (read with Gson).
 */
class help {
    var ID: Int = 0
    var Name: String? = null
    var Color: String? = null
    var Color2: String? = null
    var EnName: String? = null
}
