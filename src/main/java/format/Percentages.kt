package format

/**
 * How much of [total] the first [done] units are, in whole percent; an unknown total (0 or
 * below) counts as nothing done yet.
 */
fun calculatePercentage(done: Long, total: Long): Int =
    if (total <= 0L) 0 else (done * 100 / total).toInt()
