/*
 * Dialog button handler that opens updateUrl in whichever app handles ACTION_VIEW for it. The flag
 * lets a non-activity context start it.
 */
package com.brivetor.player.ui.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast

open class UpdateClickListener(private val context: Context, private val updateUrl: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(updateUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Não foi possível abrir o download", Toast.LENGTH_SHORT).show()
        }
    }
}
