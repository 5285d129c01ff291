package com.ralvibex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All screens are drawn by RalvibexApp; this activity only hosts it.
        setContent { RalvibexApp() }
    }
}
