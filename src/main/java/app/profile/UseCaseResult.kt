/*
 * The three outcomes a use case can return, each carrying the server's ServerJson reply, which may
 * be null.
 */
package app.profile

import ir.melvono.baham.model.ServerJson

sealed class UseCaseResult {

    data class Success(
        val data: ServerJson?
    ) : UseCaseResult()

    data class NeedGoldenUser(
        val data: ServerJson?
    ) : UseCaseResult()

    data class NeedCoin(
        val data: ServerJson?
    ) : UseCaseResult()
}
