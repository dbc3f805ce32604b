// Stand-in for RxHttp (rxhttp.RxHttpPlugins), which no registry here serves: only what the app calls.
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.callback.Function
import rxhttp.wrapper.param.Param

/**
 * Global settings: the OkHttpClient that sends requests (a default one until init), and the
 * assembly applied to each request's params (skipped with setAssemblyEnabled(false)).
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

    /** Applies the common assembly to params that have it enabled. */
    internal fun onParamAssembly(param: Param<*>): Param<*> {
        val assembly = onParamAssembly ?: return param
        if (!param.isAssemblyEnabled) return param
        return assembly.apply(param)
    }
}
