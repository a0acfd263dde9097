/*
 * Shows a centred toast built from the toast_hud layout, with an optional icon and a message. One
 * static instance is created on the first call and then reused. Every later call inflates a fresh
 * view and sets the view, gravity and duration on that one instance before it is shown.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class HudToast extends Toast {

    /**
     * Shared by all callers and constructed with the context from the first call only.
     */
    private static HudToast sharedToast = null;

    public HudToast(Context context) {
        super(context);
    }

    /**
     * @param resid   icon resource id, 0 hides the icon
     */
    public static HudToast createHud(Context context, int resid, CharSequence message, int duration) {
        if (sharedToast == null) {
            sharedToast = new HudToast(context);
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root view becomes the toast's view directly.
        View toastView = inflater.inflate(R.layout.toast_hud, null);
        ImageView icon = (ImageView) toastView.findViewById(R.id.ImageView);
        TextView msg = (TextView) toastView.findViewById(R.id.message);
        if (resid == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(resid);
        }
        msg.setText(message);

        sharedToast.setView(toastView);
        sharedToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        sharedToast.setDuration(duration);
        return sharedToast;
    }

    public static void showHud(Context context, int resid, String message) {

        sharedToast = createHud(context, resid, message, 100);

        sharedToast.show();
    }
}
