package com.valmeren.beatflash.widgets.quickactions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmeren.beatflash.models.Music;

import java.util.ArrayList;

/**
 * Popup menu shown under a row's option button, one row per ActionItem in the order added.
 * Tapping a row closes the popup and reports the item's id to the listeners.
 */
public class QuickAction {
    private final Context context;
    private final LinearLayout container;
    private final PopupWindow popupWindow;
    private ArrayList<Music> list;
    private int position;
    private OnActionItemClickListener onActionItemClickListener;
    private OnActionItemBeatClickListener onActionItemBeatClickListener;

    /**
     * The orientation is kept for the callers; rows are always stacked vertically.
     */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, dp(4), 0, dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F0212121"));
        background.setCornerRadius(dp(6));
        container.setBackground(background);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside touches to dismiss the popup on older releases.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(dp(8));
    }

    public void addActionItem(ActionItem item) {
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(10), dp(32), dp(10));
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setCompoundDrawablePadding(dp(12));
        TypedValue ripple = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
            row.setBackgroundResource(ripple.resourceId);
        }
        row.setClickable(true);
        row.setOnClickListener(v -> onItemClick(item.getActionId()));
        container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show(View anchor) {
        show(anchor, null, -1);
    }

    public void showViewBeat(View anchor) {
        show(anchor);
    }

    /**
     * The list and position are handed back to the OnActionItemClickListener with the tapped id.
     */
    public void show(View anchor, ArrayList<Music> list, int position) {
        this.list = list;
        this.position = position;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAsDropDown(anchor);
    }

    private void onItemClick(int actionId) {
        popupWindow.dismiss();
        // The list listener needs the song list, so it is only told when show was given one.
        if (onActionItemClickListener != null && list != null) {
            onActionItemClickListener.onItemClick(list, position, actionId);
        }
        if (onActionItemBeatClickListener != null) {
            onActionItemBeatClickListener.onItemClick(actionId);
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.onActionItemClickListener = listener;
    }

    public void setOnActionItemBeatClickListener(OnActionItemBeatClickListener listener) {
        this.onActionItemBeatClickListener = listener;
    }

    public interface OnActionItemClickListener {
        void onItemClick(ArrayList<Music> list, int position, int actionId);
    }

    public interface OnActionItemBeatClickListener {
        void onItemClick(int actionId);
    }
}
