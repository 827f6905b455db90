package numbers

/**
 * The share of [total] that this amount makes, in whole percent (0 when the total is 0): the
 * progress that a transfer shows.
 */
infix fun Number.pcTo(total: Number): Int =
    if (total.toLong() == 0L) 0 else (toLong() * 100 / total.toLong()).toInt()
