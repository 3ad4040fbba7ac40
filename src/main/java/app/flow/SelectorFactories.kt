package app.flow

import r.c_2
import r.g_2
import r.h_2
import r.r_2

import s.l0_2
import s.l_2

val sharedConfig = l_2.l(500, easing = l0_2.m())

fun makeEndSelector(): (h_2) -> r_2 = { selector -> selector.endTransform() }

fun h_2.endTransform(): r_2 {
    val directions = h_2.a_2.a
    val end = directions.e()
    val endRequired = g_2.a(this, end, sharedConfig)
    // Required and overshoot parts are built from the same direction so they combine into one
    // transition.
    val endOvershoot = g_2.b(this, directions.e(), sharedConfig)
    return c_2.f(endRequired, endOvershoot)
}

fun makeStartSelector(): (h_2) -> r_2 = { selector -> selector.startTransform() }

fun h_2.startTransform(): r_2 {
    val directions = h_2.a_2.a
    val start = directions.b()
    val startRequired = g_2.a(this, start, sharedConfig)
    val startOvershoot = g_2.b(this, directions.b(), sharedConfig)
    return c_2.f(startRequired, startOvershoot)
}

fun makeIndexedSelector(): (h_2, Int) -> r_2 = { selector, index -> selector.indexedTransform(index) }

// The index does not affect the transition; it always starts from the same side.
fun h_2.indexedTransform(index: Int): r_2 {
    val directions = h_2.a_2.a
    val start = directions.b()
    val startRequired = g_2.a(this, start, sharedConfig)
    val startOvershoot = g_2.b(this, directions.b(), sharedConfig)
    return c_2.f(startRequired, startOvershoot)
}
