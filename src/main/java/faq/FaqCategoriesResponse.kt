package faq

/** The FAQ categories of the support desk. */
class FaqCategoriesResponse(val status: String?, val message: String?, val data: Data?) {
    class Data(val items: List<Category>?)

    class Category(val id: Int?, val title: String?)
}
