/*
 * Holds two players' optional names and image strings plus a game id that defaults to empty.
 */
package ir.melvono.baham.model

class QuizGame {
    var firstPlayerImage: String? = null
    var secondPlayerImage: String? = null
    var firstPlayerName: String? = null
    var secondPlayerName: String? = null
    var gameId: String = ""
        set(value) {
            field = value
        }
}
