// Stand-in for RxHttp (rxhttp.wrapper.parse), which no registry here serves: only what the app calls.
package rxhttp.wrapper.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A typed parser. The no-arg constructor (from `object : XxxParser<Bean>() {}`) reads T from
 * the generic superclass; the type may also be passed in.
 */
abstract class TypeParser<T> : Parser<T> {

    /** The actual type of T (types[0]). */
    protected val types: Array<Type>

    protected constructor() {
        types = arrayOf(typeArgumentOf(javaClass))
    }

    constructor(type: Type) {
        types = arrayOf(type)
    }

    private companion object {
        /** The first type argument of the first parameterized superclass. */
        fun typeArgumentOf(start: Class<*>): Type {
            var c: Class<*>? = start
            while (c != null && c != Any::class.java) {
                val s = c.genericSuperclass
                if (s is ParameterizedType) {
                    val arg = s.actualTypeArguments[0]
                    require(arg !is java.lang.reflect.TypeVariable<*>) {
                        "${start.name}: 解析器的类型参数必须是具体类型"
                    }
                    return arg
                }
                c = c.superclass
            }
            throw IllegalStateException("${start.name}: 缺少解析器的类型参数")
        }
    }
}
