/*
 * Builds and at once shows AppCompat alert dialogs for confirmations and choices. Each method
 * fills in a title, text or list and buttons, and hands the caller's listeners to those buttons. A
 * null listener still closes the dialog on click, so the Cancel and OK buttons do nothing else.
 * The context must be able to show a window with an AppCompat theme, such as a running activity.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norvelin.reflect_android.model.Reflect;

import java.util.ArrayList;

public class DialogUtil {
    /**
     * A single OK button, so the dialog can only be dismissed.
     */
    public static void showSimpleDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The listener runs only for the action button; Cancel just dismisses.
     */
    public static void showOneActionDialog(Context context, String title, String message,
                                           String action, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(action, listener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * action1 takes the positive slot and action2 the negative one, so each listener gets only its
     * own button's clicks.
     */
    public static void showTwoActionDialog(Context context, String title, String message,
                                           String action1, DialogInterface.OnClickListener listener1,
                                           String action2, DialogInterface.OnClickListener listener2) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(action1, listener1)
                .setNegativeButton(action2, listener2)
                .show();
    }

    /**
     * The neutral "Previous Reflects" button sits apart from the other two; Cancel closes without
     * calling either listener.
     */
    public static void showReflectConnectionDialog(Context context,
                                                   DialogInterface.OnClickListener newListener,
                                                   DialogInterface.OnClickListener previousListener) {
        new AlertDialog.Builder(context)
                .setTitle("Connect to Reflect")
                .setMessage("Set up a new Reflect or connect to one you have used before.")
                .setPositiveButton("New Reflect", newListener)
                .setNeutralButton("Previous Reflects", previousListener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The pick listener gets the index of the chosen mirror in the list.
     */
    public static void showPreviousReflectsDialog(Context context, ArrayList<Reflect> reflects,
                                                  DialogInterface.OnClickListener pickListener,
                                                  DialogInterface.OnClickListener scanListener) {
        // Names keep the list order, so the index the pick listener receives can be used directly
        // with reflects.get; an empty list gives a dialog with only its buttons.
        String[] names = new String[reflects.size()];
        for (int i = 0; i < reflects.size(); i++) {
            names[i] = reflects.get(i).getName();
        }
        // No message is set, because an AlertDialog message is shown in place of the item list.
        new AlertDialog.Builder(context)
                .setTitle("Previous Reflects")
                .setItems(names, pickListener)
                .setPositiveButton("Scan", scanListener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Only the "Wifi Settings" button reaches the listener; what happens on that click is left to
     * it.
     */
    public static void showReflectWifiDialog(Context context, String title, String message,
                                             DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Wifi Settings", listener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The destructive action is reachable only through the "Delete" button.
     */
    public static void showDeleteConfirmationDialog(Context context, String title, String message,
                                                    DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Delete", listener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Cancel is the neutral button here, so the negative slot belongs to Thumbs Down and
     * downListener runs only for a thumbs-down.
     */
    public static void showRateDialog(Context context, DialogInterface.OnClickListener upListener,
                                      DialogInterface.OnClickListener downListener) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this workout")
                .setMessage("Did you enjoy this workout?")
                .setPositiveButton("Thumbs Up", upListener)
                .setNegativeButton("Thumbs Down", downListener)
                .setNeutralButton("Cancel", null)
                .show();
    }
}
