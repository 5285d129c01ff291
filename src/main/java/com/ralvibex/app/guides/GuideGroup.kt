package com.ralvibex.app.guides

/** A group of related guides. */
enum class GuideGroup { SCAMMED, SAFETY, DAILY, STREET, RIGHTS, LEAVING, CALLHOME, REPORT, HEALTH, STORIES, BANK, CHURCH }
