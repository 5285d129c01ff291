package com.ralvibex.app

// Năm màn chính, mỗi tab một màn.
enum class Screen { CHECK, ALERTS, RECRUITER, HELP, MORE }
