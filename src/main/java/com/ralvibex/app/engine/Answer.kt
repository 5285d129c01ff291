package com.ralvibex.app.engine

/** A yes/no answer, or unknown. */
enum class Answer { YES, NO, UNKNOWN }
