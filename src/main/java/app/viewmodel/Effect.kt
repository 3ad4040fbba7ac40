package app.viewmodel

/**
 * A one-off event a view model sends its screen, such as a message or a navigation.
 */
interface Effect
