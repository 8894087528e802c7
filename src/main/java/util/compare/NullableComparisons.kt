/*
 * Compares nullable values with null sorting first, so compareNullable(null, 3) is -1.
 * naturalOrder casts the shared NaturalOrderComparator.
 */
package util.compare

object NullableComparisons {
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int =
        when {
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> (a as Comparable<Any>).compareTo(b)
        }

    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>

}
