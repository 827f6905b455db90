/*
 * Lazily yields a chain of non-null values: initializer supplies the first, nextFunction derives
 * each following value from the previous one, and the first null ends the sequence.
 */
package app.sequences

import java.util.NoSuchElementException

public class GeneratorSequence<T : Any>(
  public val initializer: () -> T?,
  public val nextFunction: (T) -> T?
) : Sequence<T> {

   override fun iterator(): Iterator<T> = object : Iterator<T> {
      // -2: not started, -1: next value pending, 0: done, 1: value ready
      var current: T? = null
      var state = -2

      fun computeNext() {
         // Only the first call, in state -2, runs the initializer; later calls feed the last
         // returned value into nextFunction.
         current = if (state == -2) initializer.invoke() else nextFunction.invoke(current!!)
         state = if (current == null) 0 else 1
      }

      override fun hasNext(): Boolean {
         if (state < 0) computeNext()
         return state == 1
      }

      override fun next(): T {
         if (state < 0) computeNext()
         if (state == 0) throw NoSuchElementException()
         val result = current as T
         state = -1
         return result
      }
   }
}
