/*
 * Looks up Throwable's public addSuppressed method once, by reflection, when the companion is
 * first loaded.
 */
package app.reflect

import java.lang.reflect.Method

abstract class SuppressedMethodLookup {
    companion object {
        /**
         * Matches only the overload taking exactly one Throwable; stays null on a runtime where no
         * such method exists.
         */
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed"
                    && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

        init {
            Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
