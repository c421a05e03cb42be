/*
 * Colors bottom-tab labels and icons for the selected or unselected state. The Play variants take
 * only a TextView and color just its text.
 */
package com.valmeren.beatflash.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class BottomTabUtils {

    public static void selectedColor(@NonNull TextView textView, @NonNull ImageView imageView){
        //set text and icon selected color
        textView.setTextColor(Color.parseColor("#ffffff"));
        // SRC_IN replaces the icon's colors with the given one while keeping its transparent
        // areas, so the shape stays and only the tint changes.
        imageView.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
    }


    public static void unselectedColor(@NonNull TextView textView, @NonNull ImageView imageView){
        //set text and icon unselected color
        textView.setTextColor(Color.parseColor("#4C4D4E"));
        imageView.setColorFilter(Color.parseColor("#4C4D4E"), PorterDuff.Mode.SRC_IN);
    }

    public static void selectedColorPlay(@NonNull TextView textView){
        //set text selected color
        textView.setTextColor(Color.parseColor("#ffffff"));
    }

    public static void unselectedColorPlay(@NonNull TextView textView){
        //set text unselected color
        textView.setTextColor(Color.parseColor("#4C4D4E"));
    }

}
