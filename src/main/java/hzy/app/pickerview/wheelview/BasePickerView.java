/*
 * Inflates one layout holding a title bar and three NumberPicker wheels and wraps it in a Dialog.
 * Subclasses fill the wheels in their own constructors after this one runs, and they supply
 * onConfirm. The confirm button calls onConfirm and then closes the dialog, while cancel only
 * closes it. isDialog picks a centred dialog or one at the bottom of the screen.
 */
package hzy.app.pickerview.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hzy.app.networklibrary.R;

/** A dialog with a title bar (cancel, title, confirm) over up to three wheels. */
public abstract class BasePickerView {
    protected final Dialog dialog;
    protected final View rootView;
    protected final TextView titleView;
    protected final NumberPicker[] wheels = new NumberPicker[3];
    protected final String title;

    protected BasePickerView(Context context, String title, int colorRes, boolean isDialog) {
        // A null title becomes empty so it can be shown and later restored as text.
        this.title = title == null ? "" : title;
        rootView = LayoutInflater.from(context).inflate(R.layout.picker_dialog, null);
        titleView = rootView.findViewById(R.id.picker_title);
        titleView.setText(this.title);
        // A colour of 0 keeps the title colour set in the layout.
        if (colorRes != 0) {
            titleView.setTextColor(ContextCompat.getColor(context, colorRes));
        }
        wheels[0] = rootView.findViewById(R.id.picker_wheel1);
        wheels[1] = rootView.findViewById(R.id.picker_wheel2);
        wheels[2] = rootView.findViewById(R.id.picker_wheel3);
        for (NumberPicker wheel : wheels) {
            // Blocking focus on the wheel's inner text field keeps values from being typed, so
            // they change only by scrolling.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Wheels stop at their ends instead of wrapping around.
            wheel.setWrapSelectorWheel(false);
        }
        rootView.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(v);
                dismiss();
            }
        });
        dialog = new Dialog(context);
        // This must come before setContentView, and the framework enforces that order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own background visible,
            // spread across the full width.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract void onConfirm(View v);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
