package app.giftpocket

import app.nearby.adapter.ProfileHandler

/**
 * The presenter GiftPocketCreatorFragment creates through BaseFragment2: the overlay's ProfileHandler, which its
 * binding (OverlayBinding) takes as its model, under the name the fragment gives it.
 */
typealias StoriesViewModel = ProfileHandler
