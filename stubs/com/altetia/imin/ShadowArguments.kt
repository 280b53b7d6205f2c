// Stand-in for react-android's Arguments.createMap(): its WritableNativeMap needs JNI that a desktop JVM cannot load, so under Robolectric it hands back react-android's own JavaOnlyMap.
package com.altetia.imin

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Arguments::class)
class ShadowArguments {
    companion object {
        @JvmStatic
        @Implementation
        fun createMap(): WritableMap {
            return JavaOnlyMap()
        }
    }
}
