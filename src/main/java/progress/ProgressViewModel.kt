package progress

/**
 * The variable that the migration progress card's binding takes. The dialog sets the card's views
 * itself, so no expression of the layout reads from it.
 */
class ProgressViewModel
