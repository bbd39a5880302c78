package com.drabenex.ads.core.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each event to every observer added, in the order they were added; observers may be added
 * or cleared while an event is delivered.
 */
class ObservableSupport<T> : EventPublisher<T> {
    /**
     * Copy-on-write: notify walks a snapshot, so observers added or cleared mid-event take effect
     * from the next event.
     */
    private val observers = CopyOnWriteArrayList<Observer<T>>()

    fun addObserver(observer: Observer<T>) {
        observers.add(observer)
    }

    fun clearObservers() {
        observers.clear()
    }

    override fun notify(event: T) {
        observers.forEach { it.notify(event) }
    }
}
