package response

import answers.AnswersData

/** The ready answers offered for one ticket. */
class ReadyAnswersResponse(val status: String?, val message: String?, val items: List<AnswersData.AnswerItem>?)
