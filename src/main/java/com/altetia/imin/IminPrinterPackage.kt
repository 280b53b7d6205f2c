/*
 * Supplies React Native with one native module for the given context and no view managers.
 */
package com.altetia.imin

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Hands IminPrinterModule to React Native, which registers it under IminPrinterModule.NAME. */
class IminPrinterPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // A new module per call; PrinterHost.start takes it with single(), so this list must hold
        // exactly one.
        return listOf(IminPrinterModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
