package com.ralvibex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A family contact: name, relation, the number as typed and its E.164 form. */
@Entity(tableName = "family_contacts")
data class ContactEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val relation: String = "",
    val typedNumber: String,
    val e164: String,
)
