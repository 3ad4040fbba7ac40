/*
 * Holds a position plus width and height; the no-argument constructor leaves all three at zero.
 */
package ir.melvono.baham.model

class PostSpan {
    var Pos: Int=0
    var width: Int=0
    var height: Int=0

    constructor()

    constructor(pos: Int, width: Int, height: Int) {
        Pos = pos
        this.width = width
        this.height = height
    }

}
