/*
 * Binary searches over the sorted prefix of a long or int array, plus shared empty arrays. Each
 * search returns the match index, or the complement of the insertion point, so a negative result
 * means the value was not found.
 */
package util.arrays

object SortedArrayUtils {
    val EMPTY_OBJECTS: Array<Any?> = emptyArray()
    val EMPTY_INTS: IntArray = IntArray(0)

    // Searches the first [size] elements; returns the index of [value], or the bitwise complement of its insertion point.
    fun binarySearchLongs(arr: LongArray, size: Int, value: Long): Int {
        var left = 0
        // With size 0, right is -1 and the loop is skipped, so the result is 0.inv(), which is -1.
        var right = size - 1
        while (left <= right) {
            // The unsigned shift keeps the midpoint correct even if left + right overflows Int.
            val mid = (left + right) ushr 1
            val current = arr[mid]
            left = when {
                current < value -> mid + 1
                current > value -> {
                    right = mid - 1
                    left
                }

                else -> return mid
            }
        }
        // For example, arr [10, 20, 30] with value 25 narrows until left is 2 and returns -3.
        // Applying inv() to that gives back the insertion index 2.
        return left.inv()
    }

    /**
     * This is the same search as binarySearchLongs, over an IntArray, with the array passed last.
     */
    fun binarySearchInts(size: Int, value: Int, arr: IntArray): Int {
        var left = 0
        var right = size - 1
        while (left <= right) {
            val mid = (left + right) ushr 1
            val current = arr[mid]
            left = when {
                current < value -> mid + 1
                current > value -> {
                    right = mid - 1
                    left
                }

                else -> return mid
            }
        }
        return left.inv()
    }
}
