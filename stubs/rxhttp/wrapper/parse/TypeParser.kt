// Stand-in for RxHttp (rxhttp.wrapper.parse), which no registry here serves: only what the app calls.
package rxhttp.wrapper.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 带类型的解析器。无参构造（子类或匿名子类 `object : XxxParser<Bean>() {}` 调用）
 * 从子类的泛型父类读出 T；也可直接传入类型。
 */
abstract class TypeParser<T> : Parser<T> {

    /** T 的实际类型（types[0]）。 */
    protected val types: Array<Type>

    protected constructor() {
        types = arrayOf(typeArgumentOf(javaClass))
    }

    constructor(type: Type) {
        types = arrayOf(type)
    }

    private companion object {
        /** 沿父类链找到第一个带实际类型参数的泛型父类，取它的第一个类型参数。 */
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
