package app.paging.adapter

interface UseCase<P, R> {
    /**
     * The work of the use case, run by [dispatch].
     */
    suspend fun execute(params: P): R

    suspend fun dispatch(params: P): R = execute(params)
}
