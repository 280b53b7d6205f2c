/*
 * Exposes a React Native module that finds a paired Bluetooth printer by name, opens an RFCOMM
 * connection to it, and writes base64-decoded bytes to it. Every exposed method except isConnected
 * does its work on a new thread and settles the given promise there. connect stores the socket and
 * its output stream in two shared fields, which print, disconnect and isConnected read, so print
 * only succeeds after a connect has resolved. openBluetoothSocket tries secure SPP, then insecure
 * SPP, then raw channels 1 to 3, and returns the first socket that connects.
 * disconnectBluetoothSync closes both fields and sets them back to null.
 */
package com.altetia.imin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import java.io.IOException
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock

class IminPrinterModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val TAG = "IminPrinter"

    // Inner printer names to search for in paired devices
    private val INNER_PRINTER_NAMES = arrayOf(
        "InnerPrinter",
        "BluetoothPrinter",
        "innerprinter",
        "bluetoothprinter"
    )

    /**
     * Passed to both service-record socket factories in openBluetoothSocket; the raw-channel
     * attempts do not use it.
     */
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /**
     * Set together with bluetoothSocket by connect and cleared together by
     * disconnectBluetoothSync; print requires both to be non-null.
     */
    private var outputStream: OutputStream? = null
    private var bluetoothSocket: BluetoothSocket? = null

    // connect() calls run one at a time, so each sees and closes the socket of the one before.
    private val connectLock = ReentrantLock()

    override fun getName(): String {
        return NAME
    }

    /**
     * On API 31 and above both the connect and scan runtime permissions must be granted; below
     * that only the legacy BLUETOOTH permission is checked.
     */
    private fun hasBluetoothPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                reactApplicationContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                reactApplicationContext,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                reactApplicationContext,
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    @ReactMethod
    fun findInnerPrinter(promise: Promise) {
        // Runs off the calling thread and settles the promise exactly once: it resolves on the
        // first match or rejects with a code from the checks or the search.
        Thread {
            try {
                if (!hasBluetoothPermission()) {
                    promise.reject("PERMISSION_DENIED", "BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions are required. Please grant them in app settings.")
                    return@Thread
                }
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter == null) {
                    promise.reject("NO_BLUETOOTH", "Bluetooth not available on this device")
                    return@Thread
                }
                if (!bluetoothAdapter.isEnabled) {
                    promise.reject("BLUETOOTH_DISABLED", "Bluetooth is not enabled")
                    return@Thread
                }

                // Only bonded devices are searched, and the first device whose name matches wins.
                // For example, "My InnerPrinter 2" matches "InnerPrinter", while a device with a
                // null name becomes "" and matches nothing.
                val pairedDevices = bluetoothAdapter.bondedDevices
                for (device in pairedDevices) {
                    val deviceName = device.name ?: ""
                    for (printerName in INNER_PRINTER_NAMES) {
                        if (deviceName.contains(printerName, ignoreCase = true)) {
                            val result: WritableMap = Arguments.createMap()
                            result.putString("name", deviceName)
                            result.putString("address", device.address)
                            Log.d(TAG, "Found InnerPrinter: $deviceName at ${device.address}")
                            promise.resolve(result)
                            return@Thread
                        }
                    }
                }
                promise.reject("NOT_FOUND", "InnerPrinter not found in paired devices")
            } catch (e: Exception) {
                Log.e(TAG, "Error finding InnerPrinter: ${e.message}", e)
                promise.reject("ERROR", "Failed to find InnerPrinter: ${e.message}", e)
            }
        }.start()
    }

    @ReactMethod
    fun connect(address: String, promise: Promise) {
        Thread {
            // The lock is released in finally, so an early return from a failed check still
            // unlocks it.
            connectLock.lock()
            try {
                if (!hasBluetoothPermission()) {
                    promise.reject("PERMISSION_DENIED", "BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions are required. Please grant them in app settings.")
                    return@Thread
                }
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter == null) {
                    promise.reject("NO_BLUETOOTH", "Bluetooth not available")
                    return@Thread
                }
                if (!bluetoothAdapter.isEnabled) {
                    promise.reject("BLUETOOTH_DISABLED", "Bluetooth is not enabled")
                    return@Thread
                }

                // A malformed address makes this call throw, and the catch below rejects it as
                // CONNECTION_FAILED.
                val device = bluetoothAdapter.getRemoteDevice(address)
                val deviceName = device.name ?: address
                Log.d(TAG, "Connecting to inner printer: $deviceName ($address)")

                // Disconnect first if already connected
                disconnectBluetoothSync()
                // Discovery is stopped before connecting because an ongoing scan competes with the
                // RFCOMM connect.
                bluetoothAdapter.cancelDiscovery()

                bluetoothSocket = openBluetoothSocket(device)
                // The double-bang cannot fail, because openBluetoothSocket either returns a
                // connected socket or throws.
                outputStream = bluetoothSocket!!.outputStream

                Log.d(TAG, "Connected to inner printer: $deviceName")
                promise.resolve(true)
            } catch (e: Exception) {
                Log.e(TAG, "Connection error: ${e.message}", e)
                // Clears any partial state, for example a socket that connected but whose output
                // stream could not be obtained, so print later reports NOT_CONNECTED.
                disconnectBluetoothSync()
                promise.reject("CONNECTION_FAILED", "Failed to connect: ${e.message}", e)
            } finally {
                connectLock.unlock()
            }
        }.start()
    }

    private fun disconnectBluetoothSync() {
        try {
            outputStream?.close()
        } catch (e: Exception) {
            Log.w(TAG, "Bluetooth output stream close: ${e.message}")
        }
        try {
            bluetoothSocket?.close()
        } catch (e: Exception) {
            Log.w(TAG, "Bluetooth socket close: ${e.message}")
        }
        outputStream = null
        bluetoothSocket = null
    }

    /**
     * Makes up to five attempts in a fixed order and returns the first socket whose connect()
     * succeeds. connect() blocks the calling worker thread.
     */
    private fun openBluetoothSocket(device: BluetoothDevice): BluetoothSocket {
        var lastException: Exception? = null

        val socketFactories = listOf(
            "secure SPP" to { device.createRfcommSocketToServiceRecord(SPP_UUID) },
            "insecure SPP" to { device.createInsecureRfcommSocketToServiceRecord(SPP_UUID) }
        )

        for ((label, createSocket) in socketFactories) {
            var socket: BluetoothSocket? = null
            try {
                socket = createSocket()
                Log.d(TAG, "Trying $label for ${device.address}")
                socket.connect()
                return socket
            } catch (e: Exception) {
                lastException = e
                Log.w(TAG, "$label failed for ${device.address}: ${e.message}")
                // Each failed socket is closed before the next attempt, and close errors are
                // ignored so the loop keeps going.
                try { socket?.close() } catch (_: Exception) {}
            }
        }

        // Fall back to raw RFCOMM channels via the hidden createRfcommSocket method
        for (channel in 1..3) {
            var socket: BluetoothSocket? = null
            try {
                // The method is looked up by reflection. If it is missing or the invocation
                // throws, the exception is caught like a connect failure and the next channel is
                // tried.
                socket = device.javaClass
                    .getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                    .invoke(device, channel) as BluetoothSocket
                Log.d(TAG, "Trying RFCOMM channel $channel for ${device.address}")
                socket.connect()
                return socket
            } catch (e: Exception) {
                lastException = e
                Log.w(TAG, "RFCOMM channel $channel failed for ${device.address}: ${e.message}")
                try { socket?.close() } catch (_: Exception) {}
            }
        }

        // Reaching this line means all five attempts failed. lastException then holds the
        // exception from the last one, channel 3.
        throw lastException ?: IOException("Could not connect to inner printer")
    }

    @ReactMethod
    fun print(base64Data: String, promise: Promise) {
        Thread {
            try {
                // The check also reads isConnected, so a socket that the remote side dropped is
                // rejected here rather than failing inside write.
                if (bluetoothSocket == null || !bluetoothSocket!!.isConnected || outputStream == null) {
                    promise.reject("NOT_CONNECTED", "Not connected to inner printer")
                    return@Thread
                }

                // Malformed base64 throws IllegalArgumentException, which is reported as
                // PRINT_ERROR. The flush pushes the whole decoded buffer out before the promise
                // resolves.
                val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                outputStream!!.write(bytes)
                outputStream!!.flush()
                promise.resolve(true)
            } catch (e: Exception) {
                Log.e(TAG, "Print error: ${e.message}", e)
                promise.reject("PRINT_ERROR", e.message, e)
            }
        }.start()
    }

    @ReactMethod
    fun disconnect(promise: Promise?) {
        Thread {
            try {
                disconnectBluetoothSync()
                promise?.resolve(true)
            } catch (e: Exception) {
                Log.e(TAG, "Disconnect error: ${e.message}", e)
                promise?.reject("DISCONNECT_ERROR", "Failed to disconnect: ${e.message}", e)
            }
        }.start()
    }

    @ReactMethod
    fun isConnected(promise: Promise) {
        try {
            // A null socket reads as false, and any exception also resolves to false, so this
            // method never rejects.
            val connected = bluetoothSocket?.isConnected ?: false
            promise.resolve(connected)
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    companion object {
        const val NAME = "IminPrinter"
    }
}
