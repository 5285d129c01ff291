package com.ralvibex.app

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// Dựng [RalvibexViewModel] cần Context, nên viết tay thay vì dùng factory mặc định
// (mặc định chỉ dựng được ViewModel không có tham số). Dùng applicationContext.
class RalvibexViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored: every request yields an RalvibexViewModel, so this factory suits only
     * that ViewModel type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RalvibexViewModel(context.applicationContext) as T
}
