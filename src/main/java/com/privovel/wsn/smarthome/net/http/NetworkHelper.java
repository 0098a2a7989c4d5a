/*
 * Reports the device's network state from Android's ConnectivityManager through one lazily created
 * shared instance. getNetworkInfo builds a multi-line text summary of the active network, adds the
 * first non-loopback address found on the local interfaces, and writes the summary to the debug
 * log. NetworkConnectStatus reduces the mobile and Wi-Fi connection state to a code of 0, 1 or 2,
 * and isOffline turns that code into a boolean. The only state kept is the shared instance.
 */
package com.privovel.wsn.smarthome.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkHelper
{
    public static final String SYSTEM_PROPERTY = NetworkHelper.class.getName();
    private static final String TAG = "NetStatusHelper";
    private static NetworkHelper INSTANCE;

    /**
     * Creates the instance on the first call, then returns that same object on every later call.
     */
    public static NetworkHelper getInstance()
    {
        if (INSTANCE == null)
        {
            System.getProperty(SYSTEM_PROPERTY);
            try
            {
                INSTANCE = new NetworkHelper();
            }
            catch (Exception e)
            {
                INSTANCE = new NetworkHelper();
            }
        }
        return INSTANCE;
    }

    /**
     * Walks each interface and each of its addresses in enumeration order and returns the first
     * address that is not loopback, which can be IPv4 or IPv6 depending on that order. It returns
     * null when no such address exists or when any exception is thrown during the walk.
     */
    private static String GetHostIp()
    {
        try
        {
            Enumeration nilist = NetworkInterface.getNetworkInterfaces();
            while (nilist.hasMoreElements())
            {
                NetworkInterface ni = (NetworkInterface) nilist.nextElement();
                Enumeration ialist = ni.getInetAddresses();
                while (ialist.hasMoreElements())
                {
                    InetAddress address = (InetAddress) ialist.nextElement();
                    if (!address.isLoopbackAddress())
                    {
                        return address.getHostAddress().toString();
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }

        return null;
    }

    /**
     * Returns "NetworkInfo:null" when the context or the active network is missing. Otherwise it
     * returns one "Label:value" line per field, and a null host address or extra info is written
     * as the text null.
     */
    public String getNetworkInfo(Context context)
    {
        if (context == null)
        {
            return "NetworkInfo:null";
        }

        ConnectivityManager lConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = lConnectivityManager.getActiveNetworkInfo();
        if (info == null)
        {
            return "NetworkInfo:null";
        }

        StringBuilder lSB = new StringBuilder();
        lSB.append("NetworkInfo:");
        lSB.append("\n");
        lSB.append("HostIp:");
        lSB.append(GetHostIp());
        lSB.append("\n");
        lSB.append("ExtraInfo:");
        lSB.append(info.getExtraInfo());
        lSB.append("\n");
        lSB.append("Reason:");
        lSB.append(info.getReason());
        lSB.append("\n");
        lSB.append("Subtype:");
        lSB.append(info.getSubtype());
        lSB.append("\n");
        lSB.append("SubtypeName:");
        lSB.append(info.getSubtypeName());
        lSB.append("\n");
        lSB.append("Type:");
        lSB.append(info.getType());
        lSB.append("\n");
        lSB.append("TypeName:");
        lSB.append(info.getTypeName());
        lSB.append("\n");
        // The same text is logged and then returned, so callers get exactly what appears in the
        // log.
        Log.d(TAG, lSB.toString());
        return lSB.toString();
    }

    /**
     * 返回网络连接状态：
     * 
     * @return 0表示断开连接。 1表示接入到移动互联网。 2表示接入到无线网。
     */
    public int NetworkConnectStatus(Context ctx)
    {
        if (ctx == null)
        {
            return 0;
        }
        // Mobile is tested before Wi-Fi, so when both report connected the result is 1, not 2.
        try
        {

            // 获取手机的连接服务管理器，这里是连接管理器类
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobile != null && mobile.isConnected())
            {
                return 1;
            }
            else if (wifi != null && wifi.isConnected())
            {
                return 2;
            }
            else
            {
                return 0;

            }
        }
        catch (Exception e)
        {
            // Any failure while querying the manager is printed and reported as disconnected.
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isOffline(Context ctx)
    {
        // True when neither link is connected, including when ctx is null.
        return NetworkConnectStatus(ctx) == 0;
    }
}
