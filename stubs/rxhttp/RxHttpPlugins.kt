// Stand-in for RxHttp (rxhttp.RxHttpPlugins), which no registry here serves: only what the app calls.
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.callback.Function
import rxhttp.wrapper.param.Param

/**
 * RxHttp 的全局设置：发请求用的 OkHttpClient（未 init 时用默认的 OkHttpClient），
 * 以及对每个请求参数的公共装配（请求可用 setAssemblyEnabled(false) 跳过）。
 */
object RxHttpPlugins {

    @Volatile
    private var okClient: OkHttpClient? = null

    @Volatile
    private var onParamAssembly: Function<in Param<*>, out Param<*>>? = null

    @JvmStatic
    fun init(client: OkHttpClient): RxHttpPlugins {
        okClient = client
        return this
    }

    @JvmStatic
    fun setOnParamAssembly(assembly: Function<in Param<*>, out Param<*>>?): RxHttpPlugins {
        onParamAssembly = assembly
        return this
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient =
        okClient ?: synchronized(this) { okClient ?: OkHttpClient().also { okClient = it } }

    /** 对启用了装配的请求参数应用公共装配。 */
    internal fun onParamAssembly(param: Param<*>): Param<*> {
        val assembly = onParamAssembly ?: return param
        if (!param.isAssemblyEnabled) return param
        return assembly.apply(param)
    }
}
