package com.newscycle.android.mln.kotlin.extensions

import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that holds its value weakly: it reads null once the value is collected.
 */
class WeakRef<T>(value: T?) : ReadWriteProperty<Any?, T?> {
    private var reference = WeakReference(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}

/**
 * A read-only property that holds its value weakly and throws IllegalStateException once it is
 * collected.
 */
class CheckedWeakRef<T>(value: T) : ReadOnlyProperty<Any?, T> {
    private val reference = WeakReference(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            checkNotNull(reference.get()) { "${property.name} was collected" }
}
