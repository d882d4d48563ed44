/*
 * Static factory methods that return preconfigured AlertDialog builders for confirm, message, list
 * and single-choice dialogs, plus one that returns a ready WaitDialog. Each builder method starts
 * from getDialog, adds a message or items, an optional title and fixed or caller-supplied button
 * labels, and returns the builder so the caller can adjust it further before creating or showing
 * it. The shorter overloads forward to the fuller ones with an empty title or a null listener. A
 * title is applied only when it is non-empty.
 */
package com.calmevel.android.k3a.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.calmevel.android.k3a.R;

public class DialogHelper {

    /**
     * Only this overload passes the message through Html.fromHtml, so markup such as <b> renders;
     * every other method sets the message as plain text. The negative button has a null listener,
     * so tapping it just dismisses the dialog.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("\u786e\u5b9a", listener);
        builder.setNegativeButton("\u53d6\u6d88", null);
        return builder;
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener
            negativeListener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(message);
        builder.setPositiveButton("\u786e\u5b9a", positiveListener);
        builder.setNegativeButton("\u53d6\u6d88", negativeListener);
        return builder;
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String message, String okStr, String cancelStr, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener
            negativeListener) {
        // Passes an empty title, which the next overload's TextUtils.isEmpty check turns into no
        // title at all.
        return getConfirmDialog(context, "", message, okStr, cancelStr, positiveListener, negativeListener);
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message, String okStr, String cancelStr, DialogInterface.OnClickListener positiveListener, DialogInterface
            .OnClickListener negativeListener) {
        AlertDialog.Builder builder = getDialog(context);
        // Both null and "" skip setTitle, leaving the builder untitled.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okStr, positiveListener);
        builder.setNegativeButton(cancelStr, negativeListener);
        return builder;
    }

    /**
     * Every builder method in this class goes through here, so this is the single place where the
     * base builder is created.
     */
    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder getMessageDialog(Context context, String message) {
        // With a null listener the positive button only dismisses the dialog.
        return getMessageDialog(context, message, null);
    }

    public static AlertDialog.Builder getMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(message);
        builder.setPositiveButton("\u786e\u5b9a", listener);
        return builder;
    }

    public static AlertDialog.Builder getSelectDialog(Context context, String[] array, DialogInterface.OnClickListener listener) {
        return getSelectDialog(context, "", array, listener);
    }

    public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] array, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = getDialog(context);
        // Tapping an item calls the listener with that item's index as the which argument, and the
        // list dialog then closes.
        builder.setItems(array, listener);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        // The only button is a positive one with no listener, so it closes the dialog without
        // choosing anything.
        builder.setPositiveButton("\u53d6\u6d88", null);
        return builder;
    }

    /**
     * Unlike the other methods, this returns a dialog instance rather than a builder, styled with
     * R.style.loading_progress; the caller must show it.
     */
    public static WaitDialog getWaitDialog(Context context, String message) {
        WaitDialog dialog = new WaitDialog(context, R.style.loading_progress);
        dialog.setMessage(message);
        return dialog;
    }

    public static AlertDialog.Builder getSingleChoiceDialog(Context context, String[] array, int select, DialogInterface.OnClickListener listener) {
        return getSingleChoiceDialog(context, "", array, select, listener);
    }

    public static AlertDialog.Builder getSingleChoiceDialog(Context context, String title, String[] array, int select, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = getDialog(context);
        // select is the index checked when the dialog opens. The listener fires on each tap with
        // the tapped index, and unlike setItems the dialog stays open until a button is pressed.
        builder.setSingleChoiceItems(array, select, listener);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setNegativeButton("\u53d6\u6d88", null);
        return builder;
    }
}
