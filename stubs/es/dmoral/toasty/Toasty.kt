// Stand-in for Toasty (es.dmoral.toasty), which no registry here serves: only what the app calls, its global Config (Config.getInstance().allowQueue(..).apply() keeps the setting in Toasty.allowQueue); the app shows no Toasty toasts itself.
package es.dmoral.toasty

object Toasty {

    /** Whether toasts queue (set by Config.apply()). */
    @JvmStatic
    var allowQueue = true
        private set

    class Config private constructor() {
        private var allowQueue = true

        fun allowQueue(allowQueue: Boolean): Config {
            this.allowQueue = allowQueue
            return this
        }

        fun apply() {
            Toasty.allowQueue = allowQueue
        }

        companion object {
            @JvmStatic
            fun getInstance(): Config = Config()
        }
    }
}
