// Stand-in for the AndBase library's AbDialogUtil (com.ab.util), written from this app's callers:
// plain framework dialogs, at most one per activity, closed by removeDialog.
package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.ab.fragment.AbAlertDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class AbDialogUtil {

    /** The dialog showing for each activity. */
    private static final Map<Context, Dialog> sDialogs = new HashMap<Context, Dialog>();

    /** Modal progress dialog; indeterminateDrawable 0 keeps the default spinner. */
    public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
        if (context == null) {
            return; // a fragment's request that starts after it left its activity
        }
        Context host = host(context);
        ProgressDialog dialog = new ProgressDialog(host);
        dialog.setIndeterminate(true);
        if (indeterminateDrawable != 0) {
            dialog.setIndeterminateDrawable(host.getResources().getDrawable(indeterminateDrawable));
        }
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        show(host, dialog);
    }

    /** Loading dialog (same as the progress dialog). */
    public static void showLoadDialog(Context context, int indeterminateDrawable, String message) {
        showProgressDialog(context, indeterminateDrawable, message);
    }

    /** Shows view as the content of a dialog on its activity; the animations are not used. */
    public static void showDialog(View view, int animEnter, int animExit, int animPopEnter, int animPopExit) {
        Context host = host(view.getContext());
        Dialog dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        show(host, dialog);
    }

    /** Confirm dialog: OK calls onPositiveClick, Cancel calls onNegativeClick. */
    public static void showAlertDialog(Context context, int icon, String title, String message,
            final AbAlertDialogFragment.AbDialogOnClickListener listener) {
        Context host = host(context);
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onNegativeClick();
                    }
                })
                .create();
        show(host, dialog);
    }

    /** Dismisses the dialog showing for the context's activity, if any. */
    public static void removeDialog(Context context) {
        Dialog dialog = sDialogs.remove(host(context));
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context owner = host(dialog.getContext());
        if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
            return; // its window is gone already
        }
        dialog.dismiss();
    }

    private static void show(final Context host, final Dialog dialog) {
        removeDialog(host);
        sDialogs.put(host, dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (sDialogs.get(host) == dialog) {
                    sDialogs.remove(host);
                }
            }
        });
        dialog.show();
    }

    /** The activity behind a context (the context itself when there is none). */
    private static Context host(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null) {
                break;
            }
            c = base;
        }
        return c instanceof Activity ? c : context;
    }
}
