package com.valmefen.sellermanager.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * @remake android shape 대신에 rgb 들어간 gradientdrawable 를 사용함
 */
public class ShapeBuilder {

	/**
	 * 선택에 따른 백그라운드 변환시 사용
	 * @param pressedDrawable
	 * @param normalDrawable
	 * @return
	 */
	public static Drawable createStateDrawable(Drawable pressedDrawable,
	        Drawable normalDrawable) {
	    StateListDrawable states = new StateListDrawable();
	    // The two specs are mutually exclusive, so each state matches exactly one entry whatever
	    // the add order.
	    int[] notPressed = { -android.R.attr.state_pressed };
	    int[] pressed = { android.R.attr.state_pressed };
	    states.addState(notPressed, normalDrawable);
	    states.addState(pressed, pressedDrawable);
	    return states;
	}
	
	/**
	 * GradientDrawable 생성
	 * @param gradientStartColor
	 * @param gradientEndColor
	 * @param strokeColor
	 * @param strokeWidth
	 * @param radius
	 * @return
	 */
	public static Drawable createGradientDrawable(int gradientStartColor, int gradientEndColor, int strokeColor, int strokeWidth, float radius){
		
		// BOTTOM_TOP puts the start color at the bottom edge.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {gradientStartColor, gradientEndColor});
		drawable.setStroke(strokeWidth, strokeColor);
		
		// A radius of 0 leaves square corners.
		if(0 != radius){
			drawable.setCornerRadius(radius);
		}
		
		return drawable;
	}
	
	/**
	 * 버튼용 백그라운드 생성
	 * @param strokeColor
	 * @param solidColor
	 * @param strokeWidth
	 * @param radius
	 * @return
	 */
	public static Drawable createButtonBackground(int strokeColor, int solidColor, int strokeWidth, float radius){
		// The darkened fill is passed as the pressed drawable, so the button darkens while
		// pressed; the stroke is the same in both.
		Drawable pressedBackground = createGradientDrawable(darkenColor(solidColor), darkenColor(solidColor), strokeColor, strokeWidth, radius);
		Drawable normalBackground = createGradientDrawable(solidColor, solidColor, strokeColor, strokeWidth, radius);
		return ShapeBuilder.createStateDrawable(pressedBackground, normalBackground);
	}
	
	private static int darkenColor(int color) {
		int alpha = Color.alpha(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Brightness is scaled to 80% with hue, saturation and alpha kept, e.g. value 1.0 becomes
        // 0.8.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(alpha, hsv);
    }
	
}
