/*
 * Shows an alert whose negative button runs the cancel callback and whose positive button runs
 * retry. The dialog that was shown is kept so that dismiss() can close it later.
 */
package com.lanreren.appformembers.Presentation.Components

import android.content.Context

/** A two-button alert (cancel and retry) built from its props. */
class AlertDialog(private val context: Context, private val props: Props) {
    data class Props(
        val title: String,
        val message: String,
        val cancelText: String,
        val retryText: String,
        val onCancel: () -> Unit,
        val onRetry: () -> Unit
    )

    private var dialog: androidx.appcompat.app.AlertDialog? = null

    fun show() {
        // A second show() while the dialog is still up does nothing, so repeated calls do not
        // stack dialogs.
        if (dialog?.isShowing == true) return
        dialog = androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle(props.title)
            .setMessage(props.message)
            .setNegativeButton(props.cancelText) { _, _ -> props.onCancel() }
            .setPositiveButton(props.retryText) { _, _ -> props.onRetry() }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
