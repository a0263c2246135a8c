// A small stand-in for Android_CN_OAID (com.github.gzu-liyujiang:Android_CN_OAID), which no
// registry serves here, with only the members this app calls.
package com.github.gzuliyujiang.oaid

interface IGetter {
    fun onOAIDGetComplete(result: String?)

    fun onOAIDGetError(error: Exception?)
}
