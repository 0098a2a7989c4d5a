/*
 * A loading dialog that cannot be dismissed by back or an outside tap and shows one line of text.
 * The text is kept in a field, so a message given before onCreate is applied once the view is
 * built.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.privovel.xb.R;

public class SceneRunDialog extends AlertDialog {
    private TextView loadMessageTextView; 
    private String message = null;
	 
	/**
	 * Without a title, the text defaults to the msg_load_ing string resource.
	 */
	public SceneRunDialog(Context context) { 
        super(context,  
                R.style.loadingDialog); 
        setCancelable(false);
    	setCanceledOnTouchOutside(false);
        message = getContext().getResources().getString(R.string.msg_load_ing);
    } 
	
	public SceneRunDialog(Context context,String title) { 
        super(context,  
                R.style.loadingDialog); 
        message = title;
        setCancelable(false);
    	setCanceledOnTouchOutside(false);
    } 
	
	public SceneRunDialog(Context context, int theme,String title) { 
        super(context,  
        		theme); 
        message = title;
        setCancelable(false);
    	setCanceledOnTouchOutside(false);
    } 
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.scene_run_dialog); 
         
        loadMessageTextView = (TextView) findViewById(R.id.load_message_text);
        loadMessageTextView.setText(message);
    } 
    /**
     * The TextView is only assigned in onCreate, so this has to be called after the dialog has
     * been created, or the view field is still null.
     */
    public void setText(String title){
    	this.message = title;
    	loadMessageTextView.setText(title);
    }
    public void setText(int resId){
    	setText(getContext().getResources().getString(resId));
    }
    
}
