/*
 * Plays the device side for tests: it grants Bluetooth permissions, enables the adapter, pairs
 * named devices and builds the module through its package. RecordingPromise stores how a call
 * settles and releases a latch, which call() and print() wait on. While print() waits, it drains
 * the printer's end of the shared socket.
 */
package com.altetia.imin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Records how a module call settled, as JavaScript would see it. */
class RecordingPromise : Promise {
    /**
     * Counts down once: the first settle releases the waiters, and later settles block nothing.
     */
    private val settled = CountDownLatch(1)
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    /**
     * Returns false if the promise has not settled within the timeout.
     */
    fun await(millis: Long = 10_000): Boolean = settled.await(millis, TimeUnit.MILLISECONDS)

    override fun toString(): String =
        if (code == null) "resolved $value" else "rejected $code: $message"

    override fun resolve(value: Any?) {
        this.value = value
        settled.countDown()
    }

    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
        this.code = code
        // Keeps the throwable's message when no message is given.
        this.message = message ?: throwable?.message
        settled.countDown()
    }

    /**
     * Each overload funnels into the four-argument reject, so every rejection is recorded the same
     * way.
     */
    override fun reject(code: String, message: String?) = reject(code, message, null, null)
    override fun reject(code: String, throwable: Throwable?) = reject(code, null, throwable, null)
    override fun reject(code: String, message: String?, throwable: Throwable?) = reject(code, message, throwable, null)
    override fun reject(throwable: Throwable) = reject(null, null, throwable, null)
    override fun reject(throwable: Throwable, userInfo: WritableMap) = reject(null, null, throwable, userInfo)
    override fun reject(code: String, userInfo: WritableMap) = reject(code, null, null, userInfo)
    override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = reject(code, null, throwable, userInfo)
    override fun reject(code: String, message: String?, userInfo: WritableMap) = reject(code, message, null, userInfo)
    @Deprecated("as in Promise")
    override fun reject(message: String) = reject(null, message, null, null)
}

/** The device user's and React Native's part: permissions, Bluetooth, paired devices, the module. */
object PrinterHost {
    /**
     * The standard Serial Port Profile UUID that the secure RFCOMM socket is created for.
     */
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    val adapter: BluetoothAdapter get() = BluetoothAdapter.getDefaultAdapter()

    /** The secure-SPP socket that Robolectric shares between all devices: the printer's end. */
    val printerSocket: BluetoothSocket
        get() = adapter.getRemoteDevice(address(0)).createRfcommSocketToServiceRecord(SPP_UUID)

    /**
     * The last byte is two uppercase hex digits: index 1 gives 00:11:22:33:44:01, and index 10
     * gives 00:11:22:33:44:0A.
     */
    fun address(index: Int): String = "00:11:22:33:44:%02X".format(index)

    fun start(paired: List<String>): IminPrinterModule {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
        // Each name becomes a bonded device at address(index), so its position in the list fixes
        // its address.
        shadowOf(adapter).setBondedDevices(paired.mapIndexed { index, name ->
            adapter.getRemoteDevice(address(index)).also { shadowOf(it).setName(name) }
        }.toSet())
        // single() throws unless the package returns exactly one module.
        return IminPrinterPackage().createNativeModules(BridgeReactContext(application)).single() as IminPrinterModule
    }

    /** Calls the module and waits until the promise settles. */
    fun call(method: (RecordingPromise) -> Unit): RecordingPromise {
        val promise = RecordingPromise()
        method(promise)
        // Throws IllegalStateException if the call neither resolves nor rejects within ten
        // seconds.
        check(promise.await()) { "promise never settled" }
        return promise
    }

    /** Prints, reading the printer's end while the print runs (its pipe holds only 1024 bytes). */
    fun print(module: IminPrinterModule, base64Data: String): Pair<RecordingPromise, String> {
        val promise = RecordingPromise()
        val sink = shadowOf(printerSocket).outputStreamSink
        val received = ByteArrayOutputStream()
        module.print(base64Data, promise)
        do {
            // Polls every 10 ms; the body still drains once after the promise settles, which
            // catches the last bytes.
            val done = promise.await(10)
            // Reads only what is already buffered, so the read never blocks, and it frees pipe
            // space for the module's writes.
            received.write(sink.readNBytes(sink.available()))
        } while (!done)
        return promise to received.toString(Charsets.UTF_8)
    }
}
