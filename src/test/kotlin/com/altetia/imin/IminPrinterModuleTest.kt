/*
 * Checks the module's promise results against Robolectric's Bluetooth, with PrinterHost pairing
 * named devices at indexed addresses. Each test starts a fresh module, and connected() also
 * connects it to the device at index 1. The printer end of the shared socket is what print() reads
 * and what the tests close or make fail.
 */
package com.altetia.imin

import android.Manifest
import com.facebook.react.bridge.ReadableMap
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IminPrinterModuleTest {
    /**
     * Index 1 is "InnerPrinter" in the list that connected() pairs.
     */
    private val printer = PrinterHost.address(1)

    private fun connected(): IminPrinterModule {
        val module = PrinterHost.start(listOf("Kitchen", "InnerPrinter"))
        // Comparing toString makes a failed connect report its rejection code and message.
        assertEquals("resolved true", PrinterHost.call { module.connect(printer, it) }.toString())
        return module
    }

    @Test
    fun findInnerPrinterResolvesTheFirstPairedDeviceWhoseNameContainsAPrinterNameInAnyCase() {
        // The second and third names both match, and the second must win; its "PRINTER" matches
        // only when case is ignored.
        val module = PrinterHost.start(listOf("Kitchen", "Shop bluetoothPRINTER 2", "InnerPrinter"))
        val found = PrinterHost.call { module.findInnerPrinter(it) }.value as ReadableMap
        assertEquals("Shop bluetoothPRINTER 2", found.getString("name"))
        assertEquals(PrinterHost.address(1), found.getString("address"))
    }

    @Test
    fun connectResolvesTrueAndIsConnectedThenSaysTrue() {
        val module = connected()
        assertEquals(true, PrinterHost.call { module.isConnected(it) }.value)
    }

    @Test
    fun printWritesTheDecodedBytesToThePrinter() {
        val (printed, received) = PrinterHost.print(connected(), "SGkK")
        // The test expects "SGkK" to reach the printer as "Hi\n".
        assertEquals(true to "Hi\n", printed.value to received)
    }

    @Test
    fun disconnectResolvesTrueAndLeavesNoConnection() {
        val module = connected()
        assertEquals(true, PrinterHost.call { module.disconnect(it) }.value)
        assertEquals(false, PrinterHost.call { module.isConnected(it) }.value)
        // After disconnect, print must reject instead of writing.
        assertEquals("NOT_CONNECTED", PrinterHost.call { module.print("SGkK", it) }.code)
    }

    @Test
    fun findAndConnectRejectWithoutBluetoothScanOrWithBluetoothOff() {
        val module = PrinterHost.start(listOf("InnerPrinter"))
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        assertEquals("PERMISSION_DENIED", PrinterHost.call { module.findInnerPrinter(it) }.code)
        assertEquals("PERMISSION_DENIED", PrinterHost.call { module.connect(PrinterHost.address(0), it) }.code)
        // Scan is granted back before Bluetooth is turned off, so the last two checks see only the
        // disabled adapter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(PrinterHost.adapter).setEnabled(false)
        assertEquals("BLUETOOTH_DISABLED", PrinterHost.call { module.findInnerPrinter(it) }.code)
        assertEquals("BLUETOOTH_DISABLED", PrinterHost.call { module.connect(PrinterHost.address(0), it) }.code)
    }

    @Test
    fun findInnerPrinterRejectsNotFoundWhenNoPairedNameMatches() {
        // The bare word "Printer" must not count as a match.
        val module = PrinterHost.start(listOf("Kitchen", "Printer"))
        assertEquals("NOT_FOUND", PrinterHost.call { module.findInnerPrinter(it) }.code)
    }

    @Test
    fun printRejectsNotConnectedOnceThePrinterDropsTheSocket() {
        val module = connected()
        // Closing the shared printer end ends the module's connection from the other side.
        PrinterHost.printerSocket.close()
        assertEquals("NOT_CONNECTED", PrinterHost.call { module.print("SGkK", it) }.code)
    }

    @Test
    fun printRejectsMalformedBase64AndWritesNothing() {
        val (printed, received) = PrinterHost.print(connected(), "=abc")
        // The empty output means decoding fails before any byte is written.
        assertEquals("PRINT_ERROR" to "", printed.code to received)
    }

    @Test
    fun connectFallsBackToInsecureSppWhenSecureSppFails() {
        // Every secure connect now throws, yet connected() still expects true, so the module must
        // fall back to insecure SPP.
        shadowOf(PrinterHost.printerSocket).setConnectException(IOException("secure SPP refused"))
        val module = connected()
        assertEquals(true, PrinterHost.call { module.isConnected(it) }.value)
    }

    @Test
    fun connectRejectsConnectionFailedAndDropsTheEarlierConnection() {
        val module = connected()
        // The failed connect must also drop the connection made by connected().
        assertEquals("CONNECTION_FAILED", PrinterHost.call { module.connect("not an address", it) }.code)
        assertEquals(false, PrinterHost.call { module.isConnected(it) }.value)
    }
}
