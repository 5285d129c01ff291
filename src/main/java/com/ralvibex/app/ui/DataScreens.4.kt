package com.ralvibex.app.ui

import androidx.compose.runtime.MutableState
import com.ralvibex.app.RalvibexViewModel

// Small helpers that read and write the stub form's field states, and the action that
// submits a stub and clears the form.

private fun readDate(date: MutableState<String>) = date.value
/**
 * These helpers only forward to value, with no trimming or checking, so raw typed text reaches the
 * view model.
 */
private fun writeDate(date: MutableState<String>, s: String) { date.value = s }
private fun readHours(hours: MutableState<String>) = hours.value
private fun writeHours(hours: MutableState<String>, s: String) { hours.value = s }
private fun readRate(rate: MutableState<String>) = rate.value
private fun writeRate(rate: MutableState<String>, s: String) { rate.value = s }
private fun readGross(gross: MutableState<String>) = gross.value
private fun writeGross(gross: MutableState<String>, s: String) { gross.value = s }
private fun readDeduction(ded: MutableState<String>) = ded.value
private fun writeDeduction(ded: MutableState<String>, s: String) { ded.value = s }
private fun readNet(net: MutableState<String>) = net.value
private fun writeNet(net: MutableState<String>, s: String) { net.value = s }
private fun readPhoto(photo: MutableState<String?>) = photo.value
private fun writePhoto(photo: MutableState<String?>, s: String?) { photo.value = s }

// The form is only cleared when the view model accepts the stub.
private fun submitStub(
  vm: RalvibexViewModel,
  date: MutableState<String>,
  hours: MutableState<String>,
  rate: MutableState<String>,
  gross: MutableState<String>,
  ded: MutableState<String>,
  net: MutableState<String>,
  photo: MutableState<String?>
) {
  // All arguments but the photo are plain strings passed by position, so swapping two of them
  // still compiles; their order must match the addStub parameters.
  val ok = vm.addStub(
    readDate(date),
    readHours(hours),
    readRate(rate),
    readGross(gross),
    readDeduction(ded),
    readNet(net),
    readPhoto(photo)
  )
  if (ok) {
    writeDate(date, "")
    writeHours(hours, "")
    writeRate(rate, "")
    writeGross(gross, "")
    writeDeduction(ded, "")
    writeNet(net, "")
    // The photo state is nullable, so it resets to null while the text fields reset to an empty
    // string.
    writePhoto(photo, null)
  }
}
