package app.address2

/** A row of the stamp editor list: a section title or an option. */
interface StampItem
