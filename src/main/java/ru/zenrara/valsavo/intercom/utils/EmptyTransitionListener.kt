/*
 * Implements every TransitionListener callback as a no-op, so subclasses override only the events
 * they need.
 */
package ru.zenrara.valsavo.intercom.utils

import androidx.transition.Transition

abstract class EmptyTransitionListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
