/*
 * Gathers the picture-in-picture calls PlayerActivity makes into one object marked as needing API
 * 26: a params builder, a mode check and the request to enter the mode.
 */
package com.brivetor.player.ui.player

import android.app.PictureInPictureParams
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
object PlayerPipHelper {

    fun newParamsBuilder(): PictureInPictureParams.Builder {
        return PictureInPictureParams.Builder()
    }

    fun ensureSupported() {
        // Intentionally empty
    }

    fun isInPipMode(activity: PlayerActivity): Boolean = activity.isInPictureInPictureMode

    fun enterPipMode(activity: PlayerActivity, params: PictureInPictureParams): Boolean {
        return activity.enterPictureInPictureMode(params)
    }
}
