/*
 * Shows short toasts, centered on screen, with custom white 18 sp text, through one shared
 * instance created on first use. Each call cancels the previous toast, so only the newest message
 * stays visible. It also drops the previous call's text view before building a new one.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private static ToastHelper instance;

    private Toast toast = null;
    private TextView messageView = null;
    private Context mContext = null;

    public static ToastHelper getInstance()
    {
        // Double-checked creation: the outer check avoids locking once the instance exists, and
        // the inner check stops two threads that both saw null from creating two instances.
        if(instance == null)
        {
            synchronized (SocketService.class)
            {
                if(instance == null)
                    instance = new ToastHelper();
            }
        }
        return instance;
    }

    public void showToast(Context context, String message)
    {

        if(toast != null) toast.cancel();

        // The toast is made with null text. Its default view is then reused as a LinearLayout that
        // holds the new TextView, which carries the message.
        toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // This cast relies on the toast's default view being a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        if(messageView != null)
        {
            messageView.setVisibility(View.INVISIBLE);
            linearLayout.removeView(messageView);
        }

        messageView = new TextView(context);
        messageView.setTextSize(18);
        messageView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff) );
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 on the left and right and 80 below the text inside the toast
        // layout.
        para.setMargins(20, 0, 20, 80);
        messageView.setLayoutParams(para);
        linearLayout.setGravity(Gravity.CENTER);
        toast.setView(linearLayout);
        linearLayout.addView(messageView);
        linearLayout.setBackgroundColor(Color.argb(0xB2,0x40,0x40,0x40));
        linearLayout.setBackgroundResource(R.drawable.background_toast);
        messageView.setText(message);
        toast.show();
    }
}
