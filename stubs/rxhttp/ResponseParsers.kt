// Stand-in for the operators that rxhttp-compiler generates into package rxhttp from the app's own
// parsers (model/api ResponseParser, ResponseListParser); RxHttp is not served by any registry here.
package rxhttp

import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.api.toResponseList as appToResponseList
import rxhttp.wrapper.param.BaseRxHttp

/** 按应用的信封 {code, message, result} 解析，返回 result；code 不是 200 抛 ApiException。 */
inline fun <reified T> BaseRxHttp.toResponseObj(): IAwait<T> = toParser(object : ResponseParser<T>() {})

/** 按应用的信封 {code, message, results | result} 解析出列表；code 不是 200 抛 ApiException。 */
inline fun <reified T> BaseRxHttp.toResponseList(): IAwait<List<T>> = appToResponseList<T>()
