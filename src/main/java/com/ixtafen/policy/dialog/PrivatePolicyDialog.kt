/*
 * A privacy dialog built from an HTML string resource that embeds the policy and terms links from
 * manifest meta-data. The links are made clickable and can be rewritten by a global replacer.
 * Accepting records consent through EwPolicySDK, which releases the waiting callback and actions.
 * Any other button opens the exit confirmation, which carries the publish area and replacer so
 * that going back rebuilds this dialog. The dialog cannot be cancelled, so only its buttons close
 * it.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener

/**
 * 隐私条款对话框：同意后记下同意并回调，不同意时弹出退出确认。
 */
class PrivatePolicyDialog private constructor(private val host: Context, @EwPolicySDK.PublishArea private val publishArea: Int) :
    Dialog(host, R.style.PolicyDialog), View.OnClickListener {

    init {
        setContentView(R.layout.ew_policy_dialog_private_policy)
        // Missing meta-data entries are filled in as empty strings.
        val html = host.getString(R.string.ew_policy_private_content,
            EwPolicySDK.metaString(host, "sdkX_policy_url"), EwPolicySDK.metaString(host, "sdkX_terms_url"))
        // fromHtml turns the anchors into URLSpans. Wrapping the result in a SpannableString lets
        // the spans be swapped below.
        val text = SpannableString(Html.fromHtml(html))
        replaceSpanFunc?.also { func ->
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                text.removeSpan(span)
                text.setSpan(func(span), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        findViewById<TextView>(R.id.ew_policy_content).apply {
            setText(text)
            // Without this movement method, taps on the spans would not reach their click
            // handling.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<View>(R.id.ew_policy_accept).setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_disagree).setOnClickListener(this)
        setCancelable(false)
    }

    override fun onClick(v: View?) {
        // The dialog is dismissed before acting, so the exit confirmation does not open on top of
        // it.
        dismiss()
        if (v?.id == R.id.ew_policy_accept) {
            EwPolicySDK.acceptPolicy(host)
        } else {
            // Without a FragmentActivity host, disagreeing just closes the dialog with no
            // confirmation.
            val activity = host as? FragmentActivity ?: return
            ExitConfirmPolicyDialog.Builder(activity)
                .setPublishArea(publishArea)
                .replaceURLSpan(replaceSpanFunc)
                .setListener(object : OnPrivatePolicyClickListener {
                    override fun onExit() {
                        EwPolicySDK.exitPolicy()
                    }
                })
                .show(activity.supportFragmentManager)
        }
    }

    companion object {
        /**
         * 替换条款链接（如改为应用内打开）
         */
        var replaceSpanFunc: ((URLSpan) -> URLSpan)? = null

        fun create(context: Context, args: Bundle): Dialog {
            // Uses the global area when the arguments carry none.
            return PrivatePolicyDialog(context, args.getInt("PublishArea", EwPolicySDK.publishArea))
        }

        /**
         * Lets a recreated dialog keep its area. Dialogs of any other type are ignored.
         */
        fun saveState(dialog: Dialog, outState: Bundle) {
            (dialog as? PrivatePolicyDialog)?.also { outState.putInt("PublishArea", it.publishArea) }
        }
    }
}
