package faq

/** The questions of one FAQ category. */
class FaqsData(val status: String?, val message: String?, val items: List<FaqItem>?) {
    class FaqItem(val id: Int?, val question: String?, val answer: String?)
}
