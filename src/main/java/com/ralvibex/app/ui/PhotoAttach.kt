/*
 * Lets a form field hold at most one photo file path, which the caller owns through path and
 * onPath. With no path it offers a camera capture into a file made by PhotoStore, or a gallery
 * pick copied in through importFrom. With a path it shows a scaled preview and a remove action.
 * Camera results arrive only after another activity returns, so the target path is kept across
 * that gap, and any failure sets a local flag that shows an error line.
 */
package com.ralvibex.app.ui

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralvibex.app.R
import com.ralvibex.app.data.PhotoStore
import java.io.File

/** Adds/removes one optional photo. Capture (camera) or import (gallery). */
@Composable
fun PhotoAttach(
    label: String,
    photos: PhotoStore,
    path: String?,
    onPath: (String?) -> Unit,
) {
    // Saved with rememberSaveable because the screen can be recreated while the camera activity is
    // open; plain remember would lose the path, and the result could be neither reported nor
    // cleaned up.
    var pendingPath by rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, so the error line does not survive recreation; each button clears it before
    // a new attempt.
    var failed by remember { mutableStateOf(false) }

    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val f = pendingPath?.let { File(it) }
        // A capture counts only when the contract reports success and the file exists with at
        // least one byte. If pendingPath is null, nothing is reported or deleted.
        if (ok && f != null && f.exists() && f.length() > 0L) onPath(f.absolutePath)
        else f?.delete()   // cancelled/failed: don't keep an empty file
        // Cleared in both branches so a later result never reuses an old path.
        pendingPath = null
    }
    // A null uri means the picker was closed without a choice, which is not shown as a failure.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            val p = photos.importFrom(uri)
            // A null from importFrom is taken as a failed copy.
            if (p != null) onPath(p) else failed = true
        }
    }

    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(label, style = MaterialTheme.typography.bodyLarge)
        if (path != null) {
            // Downsampled preview of the attached photo
            val bmp = remember(path) {
                // Keyed on path so decoding runs once per photo, not on every recomposition.
                // runCatching turns a decode error into null, which hides the preview but keeps
                // the remove button.
                runCatching {
                    // Decodes at a quarter of each side, so a 4000x3000 photo becomes about
                    // 1000x750, a sixteenth of the pixels.
                    val options = BitmapFactory.Options().apply { inSampleSize = 4 }
                    BitmapFactory.decodeFile(path, options)?.asImageBitmap()
                }.getOrNull()
            }
            if (bmp != null) {
                Image(bmp, label, Modifier.fillMaxWidth().heightIn(max = 180.dp), contentScale = ContentScale.Fit)
            }
            Text(stringResource(R.string.photo_attached), style = MaterialTheme.typography.bodySmall)
            // The file is deleted before the path is cleared, so no stored file is left without a
            // path pointing to it.
            TextButton(onClick = { photos.delete(path); onPath(null) }) {
                Icon(Icons.Filled.Delete, null); Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.photo_remove))
            }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = {
                        failed = false
                        try {
                            // The file is created and its path stored before launch, so the result
                            // callback can find it. If any of these three calls throws, the
                            // pending path is dropped and the error is shown.
                            val f = photos.newFile()
                            pendingPath = f.absolutePath
                            camera.launch(photos.uriForCamera(f))
                        } catch (_: Exception) { pendingPath = null; failed = true }
                    },
                    modifier = Modifier.heightIn(min = TouchTarget),
                ) {
                    Icon(Icons.Filled.PhotoCamera, null); Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.photo_take))
                }
                OutlinedButton(
                    onClick = {
                        failed = false
                        try { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
                        catch (_: Exception) { failed = true }
                    },
                    modifier = Modifier.heightIn(min = TouchTarget),
                ) {
                    Icon(Icons.Filled.PhotoCamera, null); Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.photo_pick))
                }
            }
            // The error is shown only while no photo is attached.
            if (failed) Text(stringResource(R.string.photo_failed), color = RiskRed, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
