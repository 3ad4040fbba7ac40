package response

/** The category a ticket is filed under. */
class CategoryResponse(val status: String?, val message: String?, val data: Data?) {
    class Data(val category: Category?)

    class Category(val id: Int?, val title: String?)
}
