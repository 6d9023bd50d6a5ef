/*
 * Text view whose background is a drawable built by ShapeBuilder from four style values: border
 * color, border width, corner radius and fill color. Construction reads the CustomBtn attributes
 * into the fields. onFinishInflate draws the first background, and each setter stores one value
 * and rebuilds the whole drawable. A view made in code without inflation keeps the field defaults
 * and gets no built background until one of the setters runs.
 */
package com.valmefen.sellermanager.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.util.ShapeBuilder;

public class BtnSelector extends TextView {

    /**
     * Border width in pixels; the dimension attribute is truncated to int, so a 1.5 px value
     * becomes 1.
     */
    private int borderWidth = 0;
    private int borderColor = 0;
    /**
     * Opaque white unless backColor is given.
     */
    private int backColor = 0xffffffff;
    private Float cornerRadius = 0f;

    public BtnSelector(Context context) {
        // Passes null attributes, so readAttributes falls back to every field default.
        this(context, null);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomBtn, 0, 0);
        try {
            // Each lookup uses the current field as its default, so attributes left out of the XML
            // keep the initializer values.
            borderColor = arr.getColor(R.styleable.CustomBtn_borderColor, borderColor);
            borderWidth = (int)arr.getDimension(R.styleable.CustomBtn_borderWidth, borderWidth);
            cornerRadius = arr.getDimension(R.styleable.CustomBtn_corner_radius, cornerRadius);
            backColor = arr.getColor(R.styleable.CustomBtn_backColor, backColor);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            arr.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after XML inflation, so the attribute values read in the constructor are already in
        // place.
        applyBackground();
    }

    // 아래 함수들은 XML 에 정의된 값들을 실시간 변경할 때

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        applyBackground();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyBackground();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        applyBackground();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        applyBackground();
    }

    public BtnSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @SuppressLint("NewApi")
    private void applyBackground() {
        Drawable background = ShapeBuilder.createButtonBackground(borderColor, backColor, borderWidth, cornerRadius);
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }
}
