/*
 * Swaps the arguments to compareTo, giving descending order; reversed() returns
 * NaturalOrderComparator.
 */
package util.compare

object ReverseOrderComparator : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
