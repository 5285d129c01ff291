package com.ralvibex.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.R

// Value and update helpers for the family screen's contact form, and the helpers
// that open an intent and add a contact.

private fun familyNameValue(nameDelegate: MutableState<String>) = nameDelegate.value
/**
 * Each name is overloaded: the one-argument form reads the field and the two-argument form writes
 * it.
 */
private fun familyNameValue(nameDelegate: MutableState<String>, value: String) { nameDelegate.value = value }
private fun familyRelationValue(relationDelegate: MutableState<String>) = relationDelegate.value
private fun familyRelationValue(relationDelegate: MutableState<String>, value: String) { relationDelegate.value = value }
private fun familyNumberValue(numberDelegate: MutableState<String>) = numberDelegate.value
private fun familyNumberValue(numberDelegate: MutableState<String>, value: String) { numberDelegate.value = value }

// Clears the form fields only once the view model has accepted the contact.
private fun addFamilyContact(
    vm: RalvibexViewModel,
    nameDelegate: MutableState<String>,
    relationDelegate: MutableState<String>,
    numberDelegate: MutableState<String>
) {
    // Rejected input stays in the fields so it can be edited.
    if (vm.addContact(familyNameValue(nameDelegate), familyRelationValue(relationDelegate), familyNumberValue(numberDelegate))) {
        familyNameValue(nameDelegate, "")
        familyRelationValue(relationDelegate, "")
        familyNumberValue(numberDelegate, "")
    }
}

private fun openContactIntent(context: Context, vm: RalvibexViewModel, uri: String, action: String) {
    // Uri.parse does not validate, so a malformed uri is not caught here.
    val intent = Intent(action, Uri.parse(uri))
    // Only a false result from startOrFalse sets the intent_failed notice.
    if (!startOrFalse(context, intent)) vm.notice = context.getString(R.string.intent_failed)
}
