/*
 * Converts colors between packed Android ints and hue/saturation/lightness, with each HSL
 * component between 0 and 1. setLightness and getLightness unpack a color into RGB and run
 * RGBtoHSL. setLightness then swaps in the new lightness and runs HSLtoRGB before packing the
 * color again.
 */
package com.privovel.wsn.smarthome.colorpicker;

import android.graphics.Color;

public class ColorConverter {
	
	/**
	 * The result is built with Color.rgb, so it is fully opaque whatever alpha the input had.
	 */
	public static int setLightness(int color, float l) {
		// RGB->HSL
		RGB c = new RGB(Color.red(color), Color.green(color), Color.blue(color));
		HSL hsl = RGBtoHSL(c);	

		hsl.setL(l);

		// HSL->RGB
		RGB nRgb = HSLtoRGB(hsl);
		return Color.rgb(nRgb.getRed(), nRgb.getGreen(), nRgb.getBlue());
	}
	
	public static float getLightness(int color){
		RGB c = new RGB(Color.red(color), Color.green(color), Color.blue(color));
		HSL hsl = RGBtoHSL(c);	
		return hsl.getL();
	}
	
	public static HSL RGBtoHSL(RGB rgb){
		float r, g, b;
		r = rgb.getRed() / 256.0f;
		g = rgb.getGreen() / 256.0f;
		b = rgb.getBlue() / 256.0f;
		
		float max, min;
		float h, s, l;
		
		max = Math.max(r, Math.max(g, b));
		min = Math.min(r, Math.min(g, b));
		
		// Equal channels are a grey with no hue, and this branch also avoids dividing by max - min
		// when it is zero.
		if(r == g && g == b){
			h = 0;
			s = 0;
			l = r;
		} else {
			l = (max + min) / 2;
			if(l < 0.5){
				s = (max - min) / (max + min);
			} else {
				s = (max - min) / (2 - max - min);
			}
			// Hue comes from the sector of the largest channel and is then scaled to 0..1. A
			// red-dominant color with blue above green gives a negative value, which the wrap
			// below lifts into range.
			if(r == max){
				h = (g - b) / (max - min);
			} else if(g == max){
				h = 2 + (b - r) / (max - min);
			} else {
				h = 4 + (r - g) / (max - min);
			}
			h /= 6;
			if(h < 0){
				h++;
			}
		}
		return new HSL(h, s, l);
	}
	
	public static RGB HSLtoRGB(HSL hsl){
		float h, s, l, r, g, b;
		h = hsl.getH();
		s = hsl.getS();
		l = hsl.getL();
		
		if(s == 0){
			r = l;
			g = l;
			b = l;
		} else {
			float tr, tg, tb, temp;
			float p, q;
			if(l < 0.5){
				q = l * (1 + s);
			} else {
				q = l + s - (l * s);
			}
			p = 2 * l - q;
			
			// The three channels sample one curve at hue offsets of +1/3, 0 and -1/3, wrapped into
			// 0..1. Example with h=0, s=1, l=0.5: q=1 and p=0; tr=1/3 gives r=q, tg=0 gives g=p,
			// and tb wraps to 2/3 and gives b=p, so the result is red 255, 0, 0.
			tr = h + (1.0f / 3.0f);
			tg = h;
			tb = h - (1.0f / 3.0f);
			
			if(tr > 1){
				tr--;
			}
			if(tb < 0){
				tb++;
			}
			
			// The curve rises from p to q below 1/6, holds q up to 1/2, falls back to p by 2/3,
			// and then stays at p.
			if(tr < (1.0f / 6.0f)){
				temp = p + ((q - p) * 6 * tr);
				r = temp;
			} else if(tr < 0.5){
				r = q;
			} else if(tr < (2.0f / 3.0f)){
				temp = p + ((q - p) * ((2.0f / 3.0f) - tr) * 6);
				r = temp;
			} else {
				r = p;
			}
			
			if(tg < (1.0f / 6.0f)){
				temp = p + ((q - p) * 6 * tg);
				g = temp;
			} else if(tg < 0.5){
				g = q;
			} else if(tg < (2.0f / 3.0f)){
				temp = p + ((q - p) * ((2.0f / 3.0f) - tg) * 6);
				g = temp;
			} else {
				g = p;
			}
			
			if(tb < (1.0f / 6.0f)){
				temp = p + ((q - p) * 6 * tb);
				b = temp;
			} else if(tb < 0.5){
				b = q;
			} else if(tb < (2.0f / 3.0f)){
				temp = p + ((q - p) * ((2.0f / 3.0f) - tb) * 6);
				b = temp;
			} else {
				b = p;
			}
		}
		r = 0xff & (((int)(r * 255)) & 0xff);
		g = 0xff & (((int)(g * 255)) & 0xff);
		b = 0xff & (((int)(b * 255)) & 0xff);
		return new RGB((int)r, (int)g, (int)b); 
	}
	
}
