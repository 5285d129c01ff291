package com.ralvibex.app.data

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.util.UUID

/**
 * Guarda FOTOS (talón de pago, capturas) como ARCHIVOS — no como BLOB en la BD.
 */
class PhotoStore(private val context: Context) {

    /**
     * The getter calls mkdirs on every access, so the folder is recreated if it was removed.
     */
    private val dir: File
        get() = File(context.filesDir, "photos").apply { mkdirs() }

    /** Crea un archivo destino nuevo en el almacén de fotos. */
    fun newFile(): File = File(dir, "${UUID.randomUUID()}.jpg")

    /** Content Uri (FileProvider) para que la Cámara escriba en [file]. */
    fun uriForCamera(file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    /** Copia la foto elegida (content://) al almacén y devuelve su ruta absoluta. */
    fun importFrom(uri: Uri): String? = try {
        val out = newFile()
        // A null stream returns null before any output file is created.
        context.contentResolver.openInputStream(uri)?.use { input ->
            out.outputStream().use { output -> input.copyTo(output) }
        }?.let { out.absolutePath }
    } catch (e: Exception) {
        // Any read or write error yields null, meaning no photo.
        null          /* sin foto si falla; nada rompe */
    }

    /** Borra el archivo de una foto (al eliminar el registro que la usaba). */
    fun delete(path: String?) {
        // A null path or a failed delete is ignored without error.
        if (path != null) runCatching { File(path).delete() }
    }
}
