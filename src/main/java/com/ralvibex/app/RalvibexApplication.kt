package com.ralvibex.app

import android.app.Application
import com.ralvibex.app.diag.AppLog
import com.ralvibex.app.diag.CrashReports

// Application: còn sống cả quá trình app — chỗ để cài kho nhật ký và bẫy ghi lỗi
// trước khi màn đầu vẽ ra.
class RalvibexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppLog.init(this)        // kho nhật ký, dùng được ngay từ khởi động
        CrashReports.install()   // cài bẫy ghi lỗi
        // Runs after AppLog.init, so the log store is set up before this first entry.
        AppLog.log("start v0.1.0")
    }
}
