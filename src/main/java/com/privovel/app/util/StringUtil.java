/*
 * String helpers: clipboard copying chosen by API level, a colored-number span, whitespace
 * replacement and trimming of repeated separators; the replace methods return "" for null input.
 */
package com.privovel.app.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	@SuppressWarnings("deprecation")
	public static void copy(String str,Context c){  
    	// The SDK string is parsed as an int; level 12 and up uses the ClipData clipboard, older
    	// levels the text clipboard, and both copy the trimmed string.
    	if(Integer.valueOf(Build.VERSION.SDK) >= 12) copy1(str, c);
    	else copy2(str, c);
        
    }  
	@SuppressLint("NewApi")
	private static void copy1(String str,Context c){  
    	android.content.ClipboardManager clipboard = (android.content.ClipboardManager) c.getSystemService (Context.CLIPBOARD_SERVICE); // 得到 剪贴板管理器   
        clipboard.setPrimaryClip(ClipData.newPlainText(null, str.trim()));
    }  
	
	@SuppressWarnings("deprecation")
	private static void copy2(String str,Context c){  
    	android.text.ClipboardManager clipboard = (android.text.ClipboardManager) c.getSystemService (Context.CLIPBOARD_SERVICE); // 得到 剪贴板管理器   
        clipboard.setText(str.trim());
    } 
	
	public static  SpannableStringBuilder getNumWithColor(int color,String before,int num,String after) {
		String m = before+num+" "+after;
		SpannableStringBuilder style=new SpannableStringBuilder(m);
		// The span runs from the end of before to the start of after, covering the number and its
		// space: before "Total ", num 5, after "items" gives "Total 5 items" with indices 6 to 8,
		// "5 ", colored.
		style.setSpan(new ForegroundColorSpan(color), before.length(), m.lastIndexOf(after),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		return style;
	}
	
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s* matches every whitespace run, so all whitespace is removed, not only tabs and
			// line breaks.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	// 验证字符串是否为空
	public static boolean isEmpty(String str) {
		if (null == str || (null != str && str.trim().equals("")))
			return true;
		else
			return false;
	}
	/**
	 * 替换
	 */
	public static String replaceMoreSpace(String str,String rep) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s+");
			Matcher m = p.matcher(str);
			dest = m.replaceAll(rep);
		}
		return dest;
	}
	
	public static String replaceWrap(String str,String rep) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll(rep);
		}
		// Each tab, CR or LF first becomes rep, then every whitespace run collapses to one space,
		// so a whitespace rep ends up as a single space.
		str =  replaceMoreSpace(dest," ");
		return str;
	}
	
	public static String clear(String revealPart,String para) {
		if(revealPart==null){
			revealPart = "";
		}
		// Doubled separators are collapsed until none remain, then one trailing and one leading
		// para are cut: clear(",a,,,b,", ",") goes to ",a,,b,", then ",a,b,", then "a,b".
		String para1 = para + para;
		while(revealPart.indexOf(para1)>=0){
			revealPart = revealPart.replace(para1, para);
		}
		
		if(revealPart.endsWith(para)){
			revealPart = revealPart.substring(0, revealPart.length() - para.length());
		}
		
		if(revealPart.startsWith(para)){
			revealPart = revealPart.substring(para.length());
		}
		
		return revealPart; 
	}
	
	
}
