/*
 * Shows a page's JavaScript alert, confirm and prompt dialogs and its geolocation requests as app
 * dialogs, built by DialogView on the activity held by the WebViewChromeHandler passed in, and
 * forwards load progress to that handler. Every dialog shown goes into openDailog, so
 * closeAllDialog, which runs when the page closes its window, can dismiss them together. Between
 * Pause and Resume no JavaScript dialog is shown: each is cancelled at once and its message queued
 * in dialogInfos, and Resume replays the queue as plain notices. Each handled callback settles its
 * JsResult or geolocation callback on every button path and also when the dialog cannot be built.
 */
package com.privovel.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privovel.app.handler.WebViewChromeHandler;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WebView_ChromeClient extends WebChromeClient {

    /**
     * Must be a WebViewChromeHandler: the dialog and geolocation callbacks cast it to reach the
     * activity, and progress messages are sent to it.
     */
    Handler mHandler;
    /**
     * Set by Pause and cleared by Resume; while it is true, JavaScript dialogs are queued instead
     * of shown.
     */
    boolean isPause = false;

    public WebView_ChromeClient(Handler handler) {
        super();
        mHandler = handler;
    }

    public void closeAllDialog(){
    	// Dismisses every tracked dialog, skipping nulls, then empties both the tracked set and
    	// any queued messages, so Resume has nothing to replay.
    	Iterator<Dialog> iterator = openDailog.iterator();
    	while(iterator.hasNext()){
    		Dialog dialog = iterator.next();
    		if(dialog != null){
    			dialog.dismiss();
    		}
    	}
    	openDailog.clear();
    	if(dialogInfos != null){
    		dialogInfos.clear();
    	}
    }

    @Override
    public void onCloseWindow(WebView window) {
    	closeAllDialog();
    	super.onCloseWindow(window);
    }
    
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        // Without a live activity the request is denied at once. The third argument, false, means
        // the answer is not remembered, so the page asks again on its next request.
        Activity activity = (Activity) ((WebViewChromeHandler) mHandler)._activity.get();
        if (activity == null) {
            callback.invoke(origin, false, false);
            return;
        }
        try {
            // Confirm grants the request; cancel, a tap outside, or any exception while building
            // or showing the dialog denies it.
            Dialog newDialog = DialogView.CreateDialog(activity, "消息", origin + " 请求获取您的位置信息", "确定", "取消", false, null, true, new OnDialogClickListener() {
                @Override
                public void onCancelClick(Dialog dialog, View view, String aString) {
                    callback.invoke(origin, false, false);
                    dialog.dismiss();
                }

                @Override
                public void onClickOutSide(Dialog dialog) {
                    callback.invoke(origin, false, false);
                    dialog.dismiss();
                }

                @Override
                public void onConfirmClick(Dialog dialog, View view, String aString) {
                    callback.invoke(origin, true, false);
                    dialog.dismiss();
                }
            });
            openDailog.add(newDialog);
            newDialog.show();
        } catch (Exception e) {
            callback.invoke(origin, false, false);
        }
    }

    /**
     * Dialogs shown by this client, kept only so closeAllDialog can dismiss them; entries stay in
     * the set after a dialog is dismissed on its own.
     */
    Set<Dialog> openDailog = new HashSet<Dialog>();

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        // Returning true tells the WebView that the app handles the alert, so every path below
        // must settle result or the page's script stays blocked.
        if (!isPause) {
            Activity activity = (Activity) ((WebViewChromeHandler) mHandler)._activity.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            try {
            	// An alert has a single button, and every way out of it, including a tap outside,
            	// confirms.
            	Dialog newDialog = DialogView.CreateDialog(activity, "消息", message, "确定", null, false, null, true, new OnDialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog, View view, String aString) {
                        result.confirm();
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickOutSide(Dialog dialog) {
                        result.confirm();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(Dialog dialog, View view, String aString) {
                        result.confirm();
                        dialog.dismiss();
                    }
                });
                openDailog.add(newDialog);
                newDialog.show();
            } catch (Exception e) {
                result.confirm();
            }
        } else {
            // While paused, the page gets an immediate cancel and the message is kept for Resume.
            result.cancel();
            if (dialogInfos == null) {
                dialogInfos = new ArrayList<WebView_ChromeClient.DialogModle>();
            }
            dialogInfos.add(new DialogModle(message, result));
        }
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        if (!isPause) {
            Activity activity = (Activity) ((WebViewChromeHandler) mHandler)._activity.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            try {
            	// Only the confirm button confirms, so the page's confirm() returns true; cancel,
            	// a tap outside or a failure to build the dialog cancel it, and confirm() returns
            	// false.
            	Dialog newDialog = DialogView.CreateDialog(activity, "消息", message, "确定", "取消", false, null, true, new OnDialogClickListener() {
            		@Override
            		public void onCancelClick(Dialog dialog, View view, String aString) {
            			result.cancel();
            			dialog.dismiss();

            		}
            		@Override
            		public void onClickOutSide(Dialog dialog) {
            			dialog.dismiss();
            			result.cancel();

            		}

            		@Override
            		public void onConfirmClick(Dialog dialog, View view, String aString) {
            			result.confirm();
            			dialog.dismiss();
            		}
            	});
                openDailog.add(newDialog);
                newDialog.show();

            } catch (Exception e) {
                result.cancel();
            }
        } else {
            result.cancel();
            if (dialogInfos == null) {
                dialogInfos = new ArrayList<WebView_ChromeClient.DialogModle>();
            }
            dialogInfos.add(new DialogModle(message, result));
        }
        return true;
    }




    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {

        if (!isPause) {

          
            Activity activity = (Activity) ((WebViewChromeHandler) mHandler)._activity.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            try {
            	// The true flag and defaultValue ask DialogView for a prefilled input box. Confirm
            	// passes the typed text back as prompt()'s return value; every other path cancels,
            	// so prompt() returns null.
            	Dialog newDialog = DialogView.CreateDialog(activity, "消息", message, "确定", "取消", true,
                        defaultValue, true, new OnDialogClickListener() {

                            @Override
                            public void onCancelClick(Dialog dialog, View view, String aInputString) {
                                result.cancel();
                                dialog.dismiss();

                            }
                            @Override
                            public void onClickOutSide(Dialog dialog) {
                                result.cancel();
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick(Dialog dialog, View view, String aInputString) {
                                result.confirm(aInputString);
                                dialog.dismiss();
                            }
                        });
                openDailog.add(newDialog);
                newDialog.show();
            } catch (Exception e) {
                result.cancel();
            }
        } else {
            result.cancel();
            if (dialogInfos == null) {
                dialogInfos = new ArrayList<WebView_ChromeClient.DialogModle>();
            }
            dialogInfos.add(new DialogModle(message, result));
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Sends PROGRESS_UPDATE with the 0-100 percentage in arg1 to the handler's thread.
        mHandler.obtainMessage(WebViewChromeHandler.PROGRESS_UPDATE, newProgress, 0).sendToTarget();
        super.onProgressChanged(view, newProgress);
    }


    List<DialogModle> dialogInfos;

    /**
     * Pairs a message that arrived during a pause with the JsResult that was cancelled at that
     * moment.
     */
    private class DialogModle {

        public DialogModle(String message, JsResult result) {
            this.message = message;
            this.result = result;
        }

        private String message;
        private JsResult result;

        public String getMessage() {
            return message;
        }

        public JsResult getResult() {
            return result;
        }

    }

    public void Pause() {
        isPause = true;
    }

    public void Resume() {
        // Clears the pause first, so new dialogs show directly. The replay shows each queued
        // message as a one-button notice and skips any entry whose dialog fails to build. It stops
        // early if the activity is gone, and the queue is emptied in either case.
        isPause = false;
        if (dialogInfos != null) {
            for (final DialogModle info : dialogInfos) {

                Activity activity = (Activity) ((WebViewChromeHandler) mHandler)._activity.get();
                if (activity == null) break;
                try {
                	Dialog newDialog = DialogView.CreateDialog(activity, "消息", info.getMessage(), "确定", null, false, null, true, new OnDialogClickListener() {
                        @Override
                        public void onCancelClick(Dialog dialog, View view, String aString) {
                            info.getResult().confirm();
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickOutSide(Dialog dialog) {
                            info.getResult().confirm();
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog, View view, String aString) {
                            info.getResult().confirm();
                            dialog.dismiss();
                        }
                    });
                    openDailog.add(newDialog);
                    newDialog.show();
                } catch (Exception e) {
                }
            }
            dialogInfos.clear();
        }
    }

}
