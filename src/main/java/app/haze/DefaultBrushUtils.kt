/*
 * resolveOrDefault casts the provider's value to u3_2 and uses s0_2.a() when that value is null.
 */
package app.haze

import r1.s0_2
import r1.u3_2

private val DEFAULT_PROVIDER = BrushProvider(3)

fun BrushProvider.resolveOrDefault(): u3_2 {
    return get() as u3_2? ?: s0_2.a()
}

fun getDefaultProvider(): BrushProvider {
    return DEFAULT_PROVIDER
}
