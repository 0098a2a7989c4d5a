/*
 * Wraps each device, user, password, fingerprint, call-log, alarm-contact and setting request of
 * the shared HttpManager in a static helper. Each helper turns the library's three callbacks into
 * calls on a screen's IView and a CallBack. The request helpers share the same leading parameters:
 * a Context for the manager and any progress dialog, the IView to report to, a method tag passed
 * back so one view can tell its requests apart, the success CallBack, and positional string
 * arguments copied in order into the request. In most helpers a response code of 200 sends the
 * payload, a merged list or the server message to callSuccess, other codes go to view.error,
 * httpException goes to view.exception and complet goes to view.complete. Write requests delegate
 * that code check to common, while list requests also send empty results to view.successNotData.
 */
package com.norvivex.jwl.utils;

import android.app.Dialog;
import android.content.Context;

import com.bribevex.android.jwlandroidlib.ResponseBean.BaseBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDeviceFingerBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.Response;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseAlarmContactsBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseDeviceListBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseIncallLogBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseSettingBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseUserListBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.alarmContacts;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.call_back.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own: every member is static, and the only data a helper shares with its
 * anonymous callback is the captured dialog, view, callBack and method values.
 */
public class JWLHttpUtil {
    /**
     * Public no-argument constructor with an empty body; nothing needs an instance, because the
     * helpers are called statically.
     */
    public JWLHttpUtil() {
    }

    /**
     * Reads only args[0] and args[1], and extra arguments are ignored. With fewer than two
     * arguments, the array access throws ArrayIndexOutOfBoundsException out of this call before
     * any request is sent.
     */
    public static void getDeviceList(Context context, IView view, String method, CallBack callBack, String... args) {
        // The dialog is obtained and shown before the request is issued, and is held in a local
        // that the anonymous callback captures so that it can dismiss it later.
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).getDeviceList(args[0], args[1], new HttpDataCallBack<ResponseDeviceListBean>() {

            @Override
            public void httpDateCallback(ResponseDeviceListBean responseDeviceListBean) {
                // The dialog is dismissed first, so the view's success, empty or error handling
                // runs with it already gone.
                DialogUtils.cancleDialog(dialog);
                // A code of 200 marks success. Any other code is an application-level failure
                // whose server message goes to view.error, tagged with method.
                if (responseDeviceListBean.getResponse().getCode() == 200) {
                    // Null and empty device lists are both treated as no data, so callSuccess only
                    // receives a list with at least one device. For example, an empty device array
                    // from the server leads to successNotData(method).
                    if (responseDeviceListBean.getData().getDevices() != null && responseDeviceListBean.getData().getDevices().size() != 0) {
                        callBack.callSuccess(responseDeviceListBean.getData().getDevices());
                    } else {
                        view.successNotData(method);
                    }
                } else {
                    view.error(responseDeviceListBean.getResponse().getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                // This helper dismisses the dialog on the exception path as well as when a
                // response arrives.
                DialogUtils.cancleDialog(dialog);
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                // complet is forwarded with the method tag and does not touch the dialog, so
                // dismissal depends on the response and exception branches above.
                view.complete(method);
            }
        });
    }

    /**
     * Runs without a progress dialog and needs four positional arguments, args[0] to args[3], in
     * the order incallLogs takes them.
     */
    public static void getIncallLogs(Context context, IView view, String method, CallBack callBack, String... args) {
        HttpManager.getInstance(context).incallLogs(args[0], args[1], args[2], args[3], new HttpDataCallBack<ResponseIncallLogBean>() {
            @Override
            public void httpDateCallback(ResponseIncallLogBean responseIncallLogBean) {
                if (responseIncallLogBean.getResponse().getCode() == 200) {
                    // No null or empty check is made here. The call-log list is passed to
                    // callSuccess as returned, so an empty list still counts as success and
                    // successNotData is never called by this helper.
                    callBack.callSuccess(responseIncallLogBean.getData().getIncallLogs());
                } else {
                    view.error(responseIncallLogBean.getResponse().getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                // Failures from the request layer go straight to view.exception; there is no
                // dialog to dismiss in this helper.
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs four positional arguments. Shows a dialog and reports through common, so a successful
     * delete delivers the server message string, not data.
     */
    public static void delIncallLogs(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).delIncallLogs(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                // Dismissing the dialog before calling common means the view's callSuccess or
                // error handling never sees the dialog still showing.
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Runs without a dialog and needs four positional arguments, which are forwarded to
     * queryBindResult.
     */
    public static void binIsOk(Context context, IView view, String method, CallBack callBack, String... args) {
        HttpManager.getInstance(context).queryBindResult(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                // Only a 200 code reaches callSuccess, and it carries the server message rather
                // than data.
                if (baseBean.getResponse().getCode() == 200) {
                    callBack.callSuccess(baseBean.getResponse().getMessage());
                } else {
                    // Every other code goes to successNotData instead of view.error, so this
                    // helper never calls view.error. A non-200 answer therefore reaches the view
                    // as an empty result rather than as a failure.
                    view.successNotData(method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs four positional arguments, which are forwarded to setDeviceUserStatus under this
     * different helper name. The outcome is reported through common.
     */
    public static void setDoorbell(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).setDeviceUserStatus(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                // This helper dismisses the dialog on the exception path as well as on a response.
                DialogUtils.cancleDialog(dialog);
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                // complet reports the method tag to the view, regardless of which of the two
                // branches above ran.
                view.complete(method);
            }
        });
    }

    /**
     * Needs only three positional arguments, args[0] to args[2]. The result reaches the view
     * through common as a message string or an error.
     */
    public static void deleteDevice(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).deleteDevice(args[0], args[1], args[2], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                // The dialog is dismissed before the response code is examined.
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });

    }

    /**
     * Needs four positional arguments. Shows a dialog and reports the rename outcome through
     * common.
     */
    public static void updateDeviceName(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).updateDeviceName(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                // A 200 code gives callSuccess the server message; anything else gives view.error
                // the same message with the method tag.
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs seven positional arguments, args[0] to args[6], forwarded in order to
     * modifyPasswordName.
     */
    public static void modifyPasswordName(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).modifyPasswordName(args[0], args[1], args[2], args[3], args[4], args[5], args[6], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                // This helper dismisses the dialog on the exception path as well as on a response.
                DialogUtils.cancleDialog(dialog);
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs seven positional arguments forwarded in order to modifyFingerName. The result is
     * reported through common.
     */
    public static void modifyFingerName(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).modifyFingerName(args[0], args[1], args[2], args[3], args[4], args[5], args[6], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Runs without a dialog and needs three positional arguments. It merges the grouped password
     * entries from the response into one list for the caller.
     */
    public static void getDevicePasswordUserList(Context context, IView view, String method, CallBack callBack, String... args) {
        HttpManager.getInstance(context).getDevicePasswordUserList(args[0], args[1], args[2], new HttpDataCallBack<ReponseDevicePasswordBean>() {
            @Override
            public void httpDateCallback(ReponseDevicePasswordBean reponseDevicePasswordBean) {
                if (reponseDevicePasswordBean.getResponse().getCode() == 200) {
                    // A raw List collects entries from five groups in the fixed order admin,
                    // alarm, local, normal, temp. Elements keep whatever types the groups hold, so
                    // consumers must cast them. Example: admin with 1 entry, alarm null, local
                    // with 2, normal empty and temp with 3 yields six entries: the admin one, the
                    // two local ones, then the three temp ones.
                    List list = new ArrayList();
                    // A null group is skipped, which avoids calling size on null. For an empty
                    // group the size check only skips a loop that would run zero times anyway.
                    if (reponseDevicePasswordBean.getData().getAdmin() != null && reponseDevicePasswordBean.getData().getAdmin().size() != 0) {
                        for (int i = 0; i < reponseDevicePasswordBean.getData().getAdmin().size(); i++) {
                            list.add(reponseDevicePasswordBean.getData().getAdmin().get(i));
                        }
                    }
                    if (reponseDevicePasswordBean.getData().getAlarm() != null && reponseDevicePasswordBean.getData().getAlarm().size() != 0) {
                        for (int i = 0; i < reponseDevicePasswordBean.getData().getAlarm().size(); i++) {
                            list.add(reponseDevicePasswordBean.getData().getAlarm().get(i));
                        }
                    }
                    if (reponseDevicePasswordBean.getData().getLocal() != null && reponseDevicePasswordBean.getData().getLocal().size() != 0) {
                        for (int i = 0; i < reponseDevicePasswordBean.getData().getLocal().size(); i++) {
                            list.add(reponseDevicePasswordBean.getData().getLocal().get(i));
                        }
                    }
                    if (reponseDevicePasswordBean.getData().getNormal() != null && reponseDevicePasswordBean.getData().getNormal().size() != 0) {
                        for (int i = 0; i < reponseDevicePasswordBean.getData().getNormal().size(); i++) {
                            list.add(reponseDevicePasswordBean.getData().getNormal().get(i));
                        }
                    }
                    if (reponseDevicePasswordBean.getData().getTemp() != null && reponseDevicePasswordBean.getData().getTemp().size() != 0) {
                        for (int i = 0; i < reponseDevicePasswordBean.getData().getTemp().size(); i++) {
                            list.add(reponseDevicePasswordBean.getData().getTemp().get(i));
                        }
                    }
                    // The merged list is passed to callSuccess even when every group was skipped,
                    // so this helper reports an empty result as success with an empty list rather
                    // than calling successNotData.
                    callBack.callSuccess(list);
                } else {
                    view.error(reponseDevicePasswordBean.getResponse().getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Runs without a dialog and needs three positional arguments. It merges the grouped
     * fingerprint entries into one list.
     */
    public static void getDeviceFingerprintUserList(Context context, IView view, String method, CallBack callBack, String... args) {
        HttpManager.getInstance(context).getDeviceFingerprintUserList(args[0], args[1], args[2], new HttpDataCallBack<ReponseDeviceFingerBean>() {
            @Override
            public void httpDateCallback(ReponseDeviceFingerBean reponseDeviceFingerBean) {
                if (reponseDeviceFingerBean.getResponse().getCode() == 200) {
                    // Merges four groups in the order admin, local, normal, alarm. This differs
                    // from the password helper's order and has no temp group, so positions in the
                    // two merged lists do not correspond.
                    List list = new ArrayList();
                    if (reponseDeviceFingerBean.getData().getAdmin() != null && reponseDeviceFingerBean.getData().getAdmin().size() != 0) {
                        for (int i = 0; i < reponseDeviceFingerBean.getData().getAdmin().size(); i++) {
                            list.add(reponseDeviceFingerBean.getData().getAdmin().get(i));
                        }
                    }
                    if (reponseDeviceFingerBean.getData().getLocal() != null && reponseDeviceFingerBean.getData().getLocal().size() != 0) {
                        for (int i = 0; i < reponseDeviceFingerBean.getData().getLocal().size(); i++) {
                            list.add(reponseDeviceFingerBean.getData().getLocal().get(i));
                        }
                    }
                    if (reponseDeviceFingerBean.getData().getNormal() != null && reponseDeviceFingerBean.getData().getNormal().size() != 0) {
                        for (int i = 0; i < reponseDeviceFingerBean.getData().getNormal().size(); i++) {
                            list.add(reponseDeviceFingerBean.getData().getNormal().get(i));
                        }
                    }
                    if (reponseDeviceFingerBean.getData().getAlarm() != null && reponseDeviceFingerBean.getData().getAlarm().size() != 0) {
                        for (int i = 0; i < reponseDeviceFingerBean.getData().getAlarm().size(); i++) {
                            list.add(reponseDeviceFingerBean.getData().getAlarm().get(i));
                        }
                    }

                    // An empty merged list is reported through successNotData here, so callSuccess
                    // only receives at least one entry. Example: all four groups null or empty
                    // gives size 0 and leads to successNotData(method).
                    if (list.size() != 0) {
                        callBack.callSuccess(list);
                    } else {
                        view.successNotData(method);
                    }

                } else {
                    view.error(reponseDeviceFingerBean.getResponse().getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Needs seven positional arguments forwarded in order to updateTempPassword. The outcome is
     * reported through common.
     */
    public static void updateTempPassword(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).updateTempPassword(args[0], args[1], args[2], args[3], args[4], args[5], args[6], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs four positional arguments. Shows a dialog and reports the delete outcome through
     * common.
     */
    public static void delTempPassword(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).delTempPassword(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                // The server message is the only thing passed to callSuccess on a 200 code.
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs three positional arguments. Shows a dialog and delivers the device user list.
     */
    public static void getDeviceUserList(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).getDeviceUserList(args[0], args[1], args[2], new HttpDataCallBack<ResponseUserListBean>() {
            @Override
            public void httpDateCallback(ResponseUserListBean responseUserListBean) {
                DialogUtils.cancleDialog(dialog);
                if (responseUserListBean.getResponse().getCode() == 200) {
                    // As with devices, null and empty user lists both lead to successNotData, so
                    // callSuccess never receives an empty list from this helper.
                    if (responseUserListBean.getData().getDeviceUsers() != null && responseUserListBean.getData().getDeviceUsers().size() != 0) {
                        callBack.callSuccess(responseUserListBean.getData().getDeviceUsers());
                    } else {
                        view.successNotData(method);
                    }
                } else {
                    // A non-200 code reports the server message with the method tag, and no list
                    // is delivered.
                    view.error(responseUserListBean.getResponse().getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Needs five positional arguments, forwarded to addDeviceUserSingle under this differently
     * ordered name. The result is reported through common.
     */
    public static void addSingleDeviceUser(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).addDeviceUserSingle(args[0], args[1], args[2], args[3], args[4], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Needs five positional arguments forwarded in order to manageDeviceUserStatus. Shows a dialog
     * and reports through common.
     */
    public static void manageDeviceUserStatus(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).manageDeviceUserStatus(args[0], args[1], args[2], args[3], args[4], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs four positional arguments. Shows a dialog and reports the removal outcome through
     * common.
     */
    public static void delDeviceUser(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).delDeviceUser(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                // The dialog is dismissed before the view is told the result, in the same order as
                // the other write helpers.
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Needs five positional arguments. Its callback receives a bare Response rather than a
     * BaseBean wrapper.
     */
    public static void setting(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).setting(args[0], args[1], args[2], args[3], args[4], new HttpDataCallBack<Response>() {
            @Override
            public void httpDateCallback(Response response) {
                DialogUtils.cancleDialog(dialog);
                // Because there is no wrapper, the code and message are read directly and common
                // cannot take this object. The outcome matches common: on 200 the message goes to
                // callSuccess, otherwise it goes to view.error with the method tag.
                if (response.getCode() == 200) {
                    callBack.callSuccess(response.getMessage());
                } else {
                    view.error(response.getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs five positional arguments. Shows a dialog and delivers the alarm contact list.
     */
    public static void getAlarmContactsList(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).getAlarmContactsList(args[0], args[1], args[2], args[3], args[4], new HttpDataCallBack<ResponseAlarmContactsBean>() {
            @Override
            public void httpDateCallback(ResponseAlarmContactsBean responseAlarmContactsBean) {
                DialogUtils.cancleDialog(dialog);
                if (responseAlarmContactsBean.getResponse().getCode() == 200) {
                    // The typed list is read once into a local, so the null and size checks and
                    // the delivered value all refer to the same object.
                    ArrayList<alarmContacts> alarmContacts = responseAlarmContactsBean.getData().getAlarmContacts();
                    // Null and empty contact lists both lead to successNotData, so callSuccess
                    // only receives at least one contact.
                    if (alarmContacts != null && alarmContacts.size() != 0) {
                        callBack.callSuccess(alarmContacts);
                    } else {
                        view.successNotData(method);
                    }
                } else {
                    view.error(responseAlarmContactsBean.getResponse().getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Needs seven positional arguments forwarded in order to addAlarmContacts. Shows a dialog and
     * reports through common.
     */
    public static void addAlarmContacts(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).addAlarmContacts(args[0], args[1], args[2], args[3], args[4], args[5], args[6], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Needs six positional arguments, one fewer than adding a contact. The outcome is reported
     * through common.
     */
    public static void editAlarmContacts(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).editAlarmContacts(args[0], args[1], args[2], args[3], args[4], args[5], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);

            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }


    /**
     * Needs three positional arguments. Shows a dialog and delivers the single settings object
     * rather than a list.
     */
    public static void getDeviceSetting(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).getDeviceSetting(args[0], args[1], args[2], new HttpDataCallBack<ResponseSettingBean>() {
            @Override
            public void httpDateCallback(ResponseSettingBean responseSettingBean) {
                DialogUtils.cancleDialog(dialog);
                if (responseSettingBean.getResponse().getCode() == 200) {
                    // The settings value is the nested ResponseSettingBean.Data.ResponseSetting
                    // type, and that is the object type handed to callSuccess.
                    ResponseSettingBean.Data.ResponseSetting deviceSetting = responseSettingBean.getData().getDeviceSetting();
                    // Only null is treated as no data. Any non-null settings object is passed
                    // through, whatever its fields hold.
                    if (deviceSetting != null) {
                        callBack.callSuccess(deviceSetting);
                    } else {
                        view.successNotData(method);
                    }
                } else {
                    view.error(responseSettingBean.getResponse().getMessage(), method);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs four positional arguments forwarded to incallRedirectUser. Shows a dialog and reports
     * through common.
     */
    public static void incallRedirectUser(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).incallRedirectUser(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }

    /**
     * Needs four positional arguments. Shows a dialog and reports the delete outcome through
     * common.
     */
    public static void delAlarmContacts(Context context, IView view, String method, CallBack callBack, String... args) {
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        HttpManager.getInstance(context).delAlarmContacts(args[0], args[1], args[2], args[3], new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                DialogUtils.cancleDialog(dialog);
                // A 200 code yields the server message on callSuccess; other codes go to
                // view.error with the method tag.
                common(view,callBack,baseBean,method);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.exception(responeThrowable);
            }

            @Override
            public void complet() {
                view.complete(method);
            }
        });
    }
    /**
     * Shared result handler for requests whose body carries no payload. Code 200 forwards the
     * server message string to callSuccess; any other code forwards the same message, tagged with
     * method, to view.error. It reads bean.getResponse() directly, so each caller passes the bean
     * it received in httpDateCallback and dismisses its dialog first.
     */
    public static void common(IView view,CallBack callBack,BaseBean bean,String method){
        if (bean.getResponse().getCode() == 200) {
            callBack.callSuccess(bean.getResponse().getMessage());
        } else {
            view.error(bean.getResponse().getMessage(), method);
        }
    }
}
