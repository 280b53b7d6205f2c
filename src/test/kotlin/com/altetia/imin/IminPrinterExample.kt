/*
 * Drives the module end to end under Robolectric from system properties: it pairs the named
 * devices, finds and connects to a printer, prints the given data, then disconnects, printing each
 * promise's result.
 */
package com.altetia.imin

import com.facebook.react.bridge.ReadableMap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: does React Native's part under Robolectric and calls the module as JavaScript would.
 * Input: -Dpaired="Kitchen,MyInnerPrinter" (paired device names) and -Ddata=<Base64 to print>.
 */
@RunWith(RobolectricTestRunner::class)
class IminPrinterExample {
    @Test
    fun run() {
        // With no property, split yields one empty string that the filter drops, so no devices are
        // paired.
        val paired = System.getProperty("paired", "").split(",").filter { it.isNotBlank() }
        val module = PrinterHost.start(paired)
        println("paired: $paired")
        println("isConnected: ${PrinterHost.call { module.isConnected(it) }}")
        val found = PrinterHost.call { module.findInnerPrinter(it) }
        println("findInnerPrinter: $found")
        // A rejected find leaves value null, so the safe cast yields null and connect is skipped.
        val address = (found.value as? ReadableMap)?.getString("address")
        if (address == null) {
            println("no printer found: connect skipped")
        } else {
            println("connect: ${PrinterHost.call { module.connect(address, it) }}")
        }
        // Print runs even when connect was skipped, so the output shows how the module answers
        // then.
        val (printed, received) = PrinterHost.print(module, System.getProperty("data", ""))
        println("print: $printed")
        println("received:\n$received")
        println("isConnected: ${PrinterHost.call { module.isConnected(it) }}")
        println("disconnect: ${PrinterHost.call { module.disconnect(it) }}")
        println("isConnected: ${PrinterHost.call { module.isConnected(it) }}")
    }
}
