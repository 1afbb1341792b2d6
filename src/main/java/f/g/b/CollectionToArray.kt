/*
 * Copies a collection into an Object array while coping with its size changing during iteration.
 * Both functions start from the reported size, then grow or trim the array as the iterator
 * dictates. The two-argument form fills the caller's array when it is large enough and otherwise
 * makes a new array of the same component type.
 */
@file:JvmName("CollectionToArray")

package f.g.b

/**
 * Shared zero-length result for empty collections, so they allocate no new array.
 */
private val EMPTY = arrayOfNulls<Any?>(
	size = 0
)

public fun toArray(collection: Collection<*>): Array<Any?> {
	val size = collection.size
	if (size == 0) {
		return EMPTY
	}

	val iterator = collection.iterator()
	if (!iterator.hasNext()) {
		return EMPTY
	}

	// Sized from the reported size. The loop grows or trims it when the iterator yields more or
	// fewer elements.
	var result = arrayOfNulls<Any?>(size)
	var index = 0

	while (true) {
		val next = index + 1
		result[index] = iterator.next()
		if (next >= result.size) {
			if (!iterator.hasNext()) {
				return result
			}

			// the collection grew while iterating: enlarge by about half
			var newSize = next * 3 + 1 ushr 1
			// Growth is (next * 3 + 1) ushr 1, so next 10 gives 15. On overflow the value is not
			// larger than next, so it is capped just under Int.MAX_VALUE, and an error is thrown
			// once the cap is reached.
			if (newSize <= next) {
				// This branch is reached only from about 1,431,655,765 up, where 3 * next + 1
				// wraps past 2^32; for example, next 1,500,000,000 gives 102,516,352. Below that,
				// ushr reads the sum as unsigned, so next 1,000,000,000 still grows to
				// 1,500,000,000.
				if (next >= 2147483645) {
					throw java.lang.OutOfMemoryError()
				}

				newSize = 2147483645
			}

			// copyOf keeps the elements read so far and pads with null; the padding is trimmed
			// once the iterator ends.
			result = result.copyOf(newSize)
		} else if (!iterator.hasNext()) {
			// Fewer elements than the reported size, so the result is trimmed to the count read.
			return result.copyOf(next)
		}

		index = next
	}
}

public fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
	// A null array fails here, before the collection is read.
	if (array == null) {
		throw NullPointerException()
	}

	val size = collection.size
	if (size == 0) {
		if (array.size > 0) {
			// Empty collection: only the first slot is nulled, and the rest of the caller's array
			// is left as it was.
			array[0] = null
		}

		return array
	}

	val iterator = collection.iterator()
	if (!iterator.hasNext()) {
		if (array.size > 0) {
			array[0] = null
		}

		return array
	}

	// a too small array is replaced by a new one of the same component type
	var result: Array<Any?> = if (size <= array.size) {
		array
	} else {
		// newInstance keeps the runtime component type, so a String[] passed in yields a String[],
		// and the copyOf calls below keep that type too.
		java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
	}
	var index = 0

	while (true) {
		val next = index + 1
		result[index] = iterator.next()
		if (next >= result.size) {
			if (!iterator.hasNext()) {
				return result
			}

			// the collection grew while iterating: enlarge by about half
			var newSize = next * 3 + 1 ushr 1
			if (newSize <= next) {
				if (next >= 2147483645) {
					throw java.lang.OutOfMemoryError()
				}

				newSize = 2147483645
			}

			result = result.copyOf(newSize)
		} else if (!iterator.hasNext()) {
			// In this branch next is below result.size, so the null always fits. A caller's array
			// that is filled exactly is returned with no null marker.
			if (result === array) {
				// mark the end of the elements in the caller's array
				array[next] = null
				return array
			}

			// The result here is a new array, so it is trimmed to the element count.
			return result.copyOf(next)
		}

		index = next
	}
}
