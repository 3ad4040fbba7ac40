package ir.melvono.baham.enums

/**
 * The numbers are stored codes. unSupported is -10, outside the range of real types.
 */
enum class StoryObjectType(val value: Int) {
    text(1), // without activity
    simplePoll(2), // single choice or text result
    multipleAnswerPoll(3), // multiple choice result
    quiz(4), // multiple choice with answer key 

    link(5), // WebPage
    seekbar(6),//int

    unSupported(-10)
}
