/*
 * Position plus width and height; the no-arg constructor leaves all three at zero.
 */
package ir.melvono.baham.classes

class PostSpan {
    var Pos: Int = 0
    var width: Int = 0
    var height: Int = 0

    constructor() {}

    constructor(Pos: Int, w: Int, h: Int) {
        this.Pos = Pos
        width = w
        height = h

    }
}
