// Stand-in for the operators that rxhttp-compiler generates into package rxhttp from the app's own
// parsers (model/api ResponseParser, ResponseListParser); RxHttp is not served by any registry here.
package rxhttp

import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.api.toResponseList as appToResponseList
import rxhttp.wrapper.param.BaseRxHttp

/** Returns result from the {code, message, result} envelope; ApiException when code is not 200. */
inline fun <reified T> BaseRxHttp.toResponseObj(): IAwait<T> = toParser(object : ResponseParser<T>() {})

/** Returns the list from {code, message, results | result}; ApiException when code is not 200. */
inline fun <reified T> BaseRxHttp.toResponseList(): IAwait<List<T>> = appToResponseList<T>()
