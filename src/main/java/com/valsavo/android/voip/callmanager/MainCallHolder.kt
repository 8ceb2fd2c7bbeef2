/*
 * Keeps a map from each live call to its CallState, together with a list of lifecycle callbacks.
 * Callers get a CallHolder through forTrigger and drive each call through it: add creates the
 * entry, the transition methods each set one flag on a copied state, and remove deletes the entry.
 * Every change runs under the MainCallHolder lock, and each registered callback is then told of
 * the new state in registration order. Chain wraps one call so several transitions can be applied
 * in sequence through the same checked CallHolder methods.
 */
package com.valsavo.android.voip.callmanager

import com.valsavo.android.voip.callmanager.trigger.CallTrigger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Хранилище для всех видов вызовов. Позволяет изменить статус звонка. После изменения статуса дергает
 * соответсвтующий колбек у [CallLifecycleCallback].
 *
 * Вызовы добавлять и удалять нужно обязательно через [CallHolder].
 */
class MainCallHolder<CALL : Call> {

    /**
     * Здесь хранятся все вызовы в данный момент. Если вызова нет, значит он завершен и удален.
     */
    private val states = mutableMapOf<CALL, CallState>()
    /**
     * Здесь хранятся все колбеки, которые были добавлены. Их все нужно оповестить после изменения
     * статуса вызова
     */
    private val callbacks = CopyOnWriteArrayList<CallLifecycleCallback<CALL>>()

    /**
     * Finds the first entry whose state is active. mutableMapOf keeps insertion order, so with
     * several active calls the earliest added one wins. This read does not take the lock.
     */
    internal val activeCall: CALL? get() {
        return states.entries.firstOrNull { it.value.isActive }?.key
    }

    internal val activeCallState: CallState? get() {
        return states.entries.firstOrNull { it.value.isActive }?.value
    }

    /**
     * Registering the same callback twice throws IllegalStateException, so each callback is
     * notified once per change.
     */
    internal fun addCallback(callback: CallLifecycleCallback<CALL>) {
        if (callbacks.contains(callback)) throw IllegalStateException("This callback already added")

        callbacks.add(callback)
    }

    /**
     * Removing a callback that was never added does nothing rather than failing.
     */
    internal fun removeCallback(callback: CallLifecycleCallback<CALL>) {
        if (!callbacks.contains(callback)) return

        callbacks.remove(callback)
    }

    /**
     * Returns a new CallHolder on every call and keeps only the trigger's name.
     */
    internal fun forTrigger(trigger: CallTrigger<CALL>): CallHolder {
        return CallHolder(trigger.name)
    }

    /**
     * Its methods lock the outer MainCallHolder, so holders made for different triggers see and
     * change one shared map.
     */
    inner class CallHolder(
        val name: String
    ) {

        val activeCall: CALL? get() {
            return states.entries.firstOrNull { it.value.isActive }?.key
        }

        val activeCallState: CallState? get() {
            return states.entries.firstOrNull { it.value.isActive }?.value
        }

        /**
         * Returns the calls in insertion order, including ended calls that have not been removed
         * yet.
         */
        fun getCalls(): List<CALL> {
            return states.entries.map { it.key }
        }

        /**
         * The lock is the MainCallHolder, not this CallHolder instance. Each forTrigger call makes
         * a new CallHolder, and holders for different triggers share that lock.
         */
        fun add(call: CALL): CALL = synchronized(this@MainCallHolder) {
            // A call that is already present makes add throw IllegalStateException, so the same
            // call can be added again only after remove. Callbacks run inside the synchronized
            // block and hold the lock while notified. JVM monitors are reentrant, so a callback
            // may call back into this holder on the same thread.
            check(!states.containsKey(call)) {"Call already added. Don't change call values outside CallHolder" }

            check(!states.containsKey(call)) { "Call already added." }

            states[call] = CallState(true)

            callbacks.forEach { callback -> callback.onAdded(call, states[call]!!, this) }

            call
        }

        /**
         * Each transition below follows one pattern. It throws IllegalStateException if the call
         * is unknown or its flag is already set. Otherwise it stores a copy of the state with that
         * flag set, notifies every callback with the new state, and returns the call. Flags are
         * only ever set here, so each transition succeeds at most once for each time the call is
         * added.
         */
        fun active(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before activate. Don't change call values outside CallHolder" }

            check(!states[call]!!.isActive) { "Call already active." }

            states[call] = states[call]!!.copy(
                isActive = true
            )

            callbacks.forEach { callback -> callback.onActive(call, states[call]!!, this) }

            call
        }

        fun start(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before start. Don't change call values outside CallHolder" }

            check(!states[call]!!.isStarted) { "Call already started." }

            states[call] = states[call]!!.copy(
                isStarted = true
            )

            callbacks.forEach { callback -> callback.onStarted(call, states[call]!!, this) }

            call
        }

        fun accept(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before accept. Don't change call values outside CallHolder" }

            check(!states[call]!!.isAccepted) { "Call already accepted." }

            states[call] = states[call]!!.copy(
                isAccepted = true
            )

            callbacks.forEach { callback -> callback.onAccepted(call, states[call]!!, this) }

            call
        }

        fun decline(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before decline. Don't change call values outside CallHolder" }

            check(!states[call]!!.isDeclined) { "Call already declined." }

            states[call] = states[call]!!.copy(
                isDeclined = true
            )

            callbacks.forEach { callback -> callback.onDeclined(call, states[call]!!, this) }

            call
        }

        fun miss(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before miss. Don't change call values outside CallHolder" }

            check(!states[call]!!.isMissed) { "Call already missed." }

            states[call] = states[call]!!.copy(
                isMissed = true
            )

            callbacks.forEach { callback -> callback.onMissed(call, states[call]!!, this) }

            call
        }

        fun stop(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before stop. Don't change call values outside CallHolder" }

            check(!states[call]!!.isStopped) { "Call already stopped." }

            states[call] = states[call]!!.copy(
                isStopped = true
            )

            callbacks.forEach { callback -> callback.onStopped(call, states[call]!!, this) }

            call
        }

        fun end(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before end. Don't change call values outside CallHolder" }

            check(!states[call]!!.isEnded) { "Call already ended." }

            states[call] = states[call]!!.copy(
                isEnded = true
            )

            callbacks.forEach { callback -> callback.onEnded(call, states[call]!!, this) }

            call
        }

        fun remove(call: CALL): CALL = synchronized(this@MainCallHolder) {
            check(states.containsKey(call) && states[call] != null) { "Call should be added before remove. Don't change call values outside CallHolder" }

            check(states.containsKey(call)) { "Call already removed." }

            // The removed flag is set first, so onRemoved callbacks get a state marked removed
            // while the call is still in the map and visible through getCalls.
            states[call] = states[call]!!.copy(
                isRemoved = true
            )

            callbacks.forEach { callback -> callback.onRemoved(call, states[call]!!, this) }

            // Once the entry is gone, every transition on this call fails its first check until
            // the call is added again.
            states.remove(call)

            call
        }

        fun chain(call: CALL): Chain {
            return Chain(call)
        }

        /**
         * Throws NullPointerException when no call is active. Otherwise the chain is bound to the
         * call that is active at this moment, and it keeps that call even if another call becomes
         * active later.
         */
        fun chainActive(): Chain {
            if (activeCall == null || activeCallState == null) throw NullPointerException("Active call or call state null")

            return Chain(activeCall!!)
        }

        /**
         * Each step delegates to the CallHolder method of the same name and returns this Chain.
         * For example, chain(call).add().start().end() applies three transitions in order. If a
         * step throws, the later steps are skipped and the earlier ones stay applied.
         */
        inner class Chain(private val call: CALL) {

            fun add(): Chain {
                this@CallHolder.add(call)
                return this
            }

            fun active(): Chain {
                this@CallHolder.active(call)
                return this
            }

            fun start(): Chain {
                this@CallHolder.start(call)
                return this
            }

            fun accept(): Chain {
                this@CallHolder.accept(call)
                return this
            }

            fun decline(): Chain {
                this@CallHolder.decline(call)
                return this
            }

            fun miss(): Chain {
                this@CallHolder.miss(call)
                return this
            }

            fun stop(): Chain {
                this@CallHolder.stop(call)
                return this
            }

            fun end(): Chain {
                this@CallHolder.end(call)
                return this
            }

            /**
             * After remove the call is gone from the map, so any further step on this Chain
             * throws.
             */
            fun remove(): Chain {
                this@CallHolder.remove(call)
                return this
            }
        }
    }
}
