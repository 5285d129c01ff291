package com.ralvibex.app

import com.ralvibex.app.alerts.AlertDef

// Một tin trong bảng tin, đã gắn sẵn tình trạng "đã xem" và "đã lưu".
data class AlertItem(val def: AlertDef, val read: Boolean, val saved: Boolean)
