package answers

/** The ready answers the support desk offers; kept as JSON in the support store between visits. */
class AnswersData(val items: ArrayList<AnswerItem>, val status: String?, val message: String?) {
    class AnswerItem(val id: Int?, val text: String?)
}
