package items

/** A row of a paged chat list; the rows compare by their message id. */
interface ListItem
