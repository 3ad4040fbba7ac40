package app.gift.pocket

/**
 * The presenter GiftPocketStatusFragment's base creates: the binding's Placeholder, which its layout's binding takes
 * as its variable (the fragment loads and shows the pocket itself).
 */
typealias GiftPocketStatusViewModel = Placeholder
