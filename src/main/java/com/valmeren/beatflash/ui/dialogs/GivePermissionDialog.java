package com.valmeren.beatflash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.beatflash.R;

/**
 * Explains why the app asks to draw over other apps and opens that setting for this package.
 * Only meant for Android M and later, where the permission is granted in settings.
 */
public class GivePermissionDialog extends Dialog {
    private Context mContext;
    private TextView tvGoSetting, tvCancel;

    public GivePermissionDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_give_permission);
        tvGoSetting = findViewById(R.id.tv_go_setting);
        tvCancel = findViewById(R.id.tv_cancel);
        tvGoSetting.setOnClickListener(view -> {
            mContext.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mContext.getPackageName())));
            dismiss();
        });
        tvCancel.setOnClickListener(view -> dismiss());
    }
}
