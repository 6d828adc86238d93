package hzy.app.networklibrary.base

import android.app.Application

/**
 * The library's application: holds the instance for code without a context. init() runs once the
 * user has agreed to the privacy terms (the app's subclass calls it).
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    open fun init() {
        CrashHandler.init(this)
    }

    companion object {
        private lateinit var instance: App

        fun instance(): App = instance
    }
}
