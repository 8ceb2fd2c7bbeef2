/*
 * Robolectric tests of BaseCallManager. A test submits triggers whose body runs on a CallHolder.
 * CallBackgroundTrigger bodies run off the main thread (the log names Dispatchers.IO), and
 * CallMainThreadTrigger bodies run on the main looper. The lifecycle callback writes each call
 * event to events, and the logger writes one line per finished trigger (INFO on success, ERROR
 * with the exception's message on failure). So waitFor on logs.size counts finished triggers, and
 * the test then reads the manager's activeCall and activeCallState.
 */
package com.valsavo.android.voip.callmanager

import android.os.Looper
import com.valsavo.android.voip.callmanager.log.CallManagerLogger
import com.valsavo.android.voip.callmanager.trigger.CallBackgroundTrigger
import com.valsavo.android.voip.callmanager.trigger.CallMainThreadTrigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class CallManagerTest {

    /**
     * Not a data class, so equality is identity: assertEquals against activeCall holds only for
     * the same instance.
     */
    private class TestCall(val id: String) : Call

    /**
     * The name given here is what callHolder.name reports in callbacks ("accepted door 1 by
     * Accept") and what the logs quote.
     */
    private class Trigger(name: String, val body: MainCallHolder<TestCall>.CallHolder.() -> Unit) :
        CallBackgroundTrigger<TestCall>(name) {
        override suspend fun invoke(callHolder: MainCallHolder<TestCall>.CallHolder) = callHolder.body()
    }

    /**
     * Every instance is named MainTrigger; only the thread it runs on differs from Trigger.
     */
    private class MainTrigger(val body: MainCallHolder<TestCall>.CallHolder.() -> Unit) :
        CallMainThreadTrigger<TestCall>("MainTrigger") {
        override suspend fun invoke(callHolder: MainCallHolder<TestCall>.CallHolder) = callHolder.body()
    }

    /**
     * Synchronized because the callbacks and the logger write from trigger threads while the test
     * thread reads and polls.
     */
    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val logs: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh manager with no
     * calls.
     */
    private val manager = BaseCallManager<TestCall>()
        .addLifecycleCallback(object : EmptyCallCallback<TestCall>() {
            override fun onAdded(call: TestCall, state: CallState, callHolder: MainCallHolder<TestCall>.CallHolder) { events += "added ${call.id}" }
            override fun onActive(call: TestCall, state: CallState, callHolder: MainCallHolder<TestCall>.CallHolder) { events += "active ${call.id}" }
            override fun onStarted(call: TestCall, state: CallState, callHolder: MainCallHolder<TestCall>.CallHolder) { events += "started ${call.id}" }
            override fun onAccepted(call: TestCall, state: CallState, callHolder: MainCallHolder<TestCall>.CallHolder) { events += "accepted ${call.id} by ${callHolder.name}" }
            override fun onEnded(call: TestCall, state: CallState, callHolder: MainCallHolder<TestCall>.CallHolder) { events += "ended ${call.id}" }
            override fun onRemoved(call: TestCall, state: CallState, callHolder: MainCallHolder<TestCall>.CallHolder) {
                events += "removed ${call.id} isRemoved=${state.isRemoved}"
            }
        })
        .setLogger(object : CallManagerLogger() {
            override fun log(message: String, level: CallManagerLogger.Companion.Level?, tag: String?, t: Throwable?) {
                // Joins level, message and the throwable's message; trim drops the trailing space
                // left when there is no throwable.
                logs += "$level $message ${t?.message ?: ""}".trim()
            }
        })

    /** Runs the main looper until [done], as the app's main thread would. */
    private fun waitFor(done: () -> Boolean) {
        // A five-second deadline. Idling the shadow main looper runs main-thread trigger work, and
        // the short sleep lets the background threads progress between polls.
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A failure here prints both lists to show how far the triggers got.
        assertTrue("timed out; events=$events logs=$logs", done())
    }

    @Test
    fun triggersStartAcceptAndEndACall() {
        val call = TestCall("door 1")
        // One trigger chains add, active and start, so a single log line appears and the callbacks
        // fire in that order.
        manager.trigger(Trigger("Start") { chain(call).add().active().start() })
        waitFor { logs.size == 1 }
        assertEquals(call, manager.activeCall)
        assertTrue(manager.activeCallState!!.isStarted)

        // chainActive works on the current active call, so no call reference is passed.
        manager.trigger(Trigger("Accept") { chainActive().accept() })
        waitFor { logs.size == 2 }
        assertTrue(manager.activeCallState!!.isAccepted)

        // end then remove in one trigger; after it both activeCall and activeCallState are null,
        // and onRemoved already sees isRemoved as true.
        manager.trigger(Trigger("End") { chainActive().end().remove() })
        waitFor { logs.size == 3 }
        assertNull(manager.activeCall)
        assertNull(manager.activeCallState)
        assertEquals(
            listOf("added door 1", "active door 1", "started door 1", "accepted door 1 by Accept",
                "ended door 1", "removed door 1 isRemoved=true"),
            events
        )
        // Three success lines and no error: every trigger finished normally.
        assertTrue(logs.all { it.startsWith("INFO Success trigger") })
    }

    @Test
    fun holderRejectsASecondAddAndTheRemoveOfAnUnknownCall() {
        val call = TestCall("a")
        // The first add succeeds and fires onAdded. The second throws, so the trigger ends with
        // one ERROR line naming the trigger, its dispatcher and the message, and the event list
        // holds only the first add.
        manager.trigger(Trigger("AddTwice") { add(call); add(call) })
        waitFor { logs.size == 1 }
        assertEquals("ERROR Error trigger AddTwice on dispatcher Dispatchers.IO Call already added. Don't change call values outside CallHolder", logs[0])
        assertEquals(listOf("added a"), events)

        // A call the holder never added cannot be removed; the error comes from the same kind of
        // holder check.
        manager.trigger(Trigger("RemoveUnknown") { remove(TestCall("b")) })
        waitFor { logs.size == 2 }
        assertTrue(logs[1], logs[1].startsWith("ERROR Error trigger RemoveUnknown") && logs[1].endsWith("Call should be added before remove. Don't change call values outside CallHolder"))

        // no call is active yet: chainActive refuses
        manager.trigger(Trigger("AcceptNone") { chainActive().accept() })
        waitFor { logs.size == 3 }
        // With nothing active, chainActive throws, and no call becomes active as a result.
        assertTrue(logs[2], logs[2].endsWith("Active call or call state null"))
        assertNull(manager.activeCall)
    }

    @Test
    fun mainThreadTriggersRunOnTheMainThreadAndBackgroundOnesOffIt() {
        // Written from the trigger threads and read only after waitFor has seen both log lines.
        var mainThread: Thread? = null
        var backgroundThread: Thread? = null
        // Both triggers are queued at once; the order they finish in does not matter, since the
        // wait counts two log lines.
        manager.trigger(MainTrigger { mainThread = Thread.currentThread() })
        manager.trigger(Trigger("Background") { backgroundThread = Thread.currentThread() })
        waitFor { logs.size == 2 }
        // The main trigger runs only because waitFor idles the main looper; without idling its
        // body would never run.
        assertEquals(Looper.getMainLooper().thread, mainThread)
        assertTrue(backgroundThread != null && backgroundThread != Looper.getMainLooper().thread)
    }
}
