// Stand-in for RxHttp (rxhttp.wrapper.callback), which no registry here serves: only what the app calls.
package rxhttp.wrapper.callback

/**
 * 一个参数的函数，App.kt 用它给每个请求装配公共参数（RxHttpPlugins.setOnParamAssembly）。
 */
fun interface Function<T, R> {
    fun apply(t: T): R
}
