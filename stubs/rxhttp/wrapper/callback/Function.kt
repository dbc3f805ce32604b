// Stand-in for RxHttp (rxhttp.wrapper.callback), which no registry here serves: only what the app calls.
package rxhttp.wrapper.callback

/**
 * A one-argument function; App.kt assembles common params with it (RxHttpPlugins.setOnParamAssembly).
 */
fun interface Function<T, R> {
    fun apply(t: T): R
}
