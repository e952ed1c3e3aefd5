/*
 * Holds references to one root view, seven text labels, one ToggleButton and two image views in
 * public mutable fields. It has no methods, so every field starts null until a caller assigns it.
 */
package com.wellebex.lib.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientuikit.ui.widget.ToggleButton;

public class ViewHolder {
    public View         view;
    public TextView     label1;
    public TextView     label2;
    public TextView     label3;
    public TextView     label4;
    public TextView     label5;
    public TextView     label6;
    public TextView     label7;
    public ToggleButton toggleButton;
    public ImageView    image1;
    public ImageView    image2;
}
