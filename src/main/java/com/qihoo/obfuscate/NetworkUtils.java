/*
 * Static helpers for querying and toggling network state. Mobile data state is read and changed
 * through ReflectionInvoker: on ConnectivityManager for releases after Froyo, on the telephony
 * service object for older ones. When a toggle throws, the user is sent to a data settings screen
 * chosen by device model. isGprsEnabled and isNetworkConnected return false instead of throwing.
 */
package com.qihoo.obfuscate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;

/**
 * 
 * 网络工具Helper
 * 
 */
public final class NetworkUtils
{
    /**
     * Reports whether Wi-Fi is switched on, not whether it is connected.
     */
    public static boolean isWifiEnabled(final Context context)
    {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    // 关闭或者打开移动数据，出现异常时返回true并打开数据连接设置界面
    public static boolean setMobileDataEnabled(final Context context,
            final boolean enable)
    {
        // This is the return value: true only when an Exception was caught.
        boolean failed = false;
        // 正常完成时不打开设置界面
        boolean completed = false;
        try
        {
            final ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // When the current state already matches the request, nothing is changed, and that
            // still counts as success.
            boolean current = isMobileDataEnabled(conman);
            if (current != enable)
            {
                // Releases after Froyo use the ConnectivityManager setter; older ones go through
                // the object returned by getITelephony.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
                {
                    ReflectionInvoker.invokeMethod(conman,
                            "setMobileDataEnabled", new Class[]
                            { boolean.class }, new Object[]
                            { enable });
                }
                else
                {
                    Object telephonyService = ReflectionInvoker.invokeMethod(
                            (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE),
                            "getITelephony", null, null);
                    // If getITelephony returns null, nothing is toggled, yet the call still
                    // completes, so no settings screen opens and false is returned.
                    if (telephonyService != null)
                    {
                        Class[] clsArray = new Class[]
                        { String.class };
                        Object[] objArray = new Object[]
                        { "default" };
                        // Switching off disables the default APN type and then data connectivity;
                        // switching on enables them in the same order.
                        if (!enable)
                        {
                            ReflectionInvoker.invokeMethod(telephonyService,
                                    "disableApnType", clsArray, objArray);
                            ReflectionInvoker.invokeMethod(telephonyService,
                                    "disableDataConnectivity", new Class[0],
                                    new Object[0]);
                        }
                        else
                        {
                            ReflectionInvoker.invokeMethod(telephonyService,
                                    "enableApnType", clsArray, objArray);
                            ReflectionInvoker.invokeMethod(telephonyService,
                                    "enableDataConnectivity", new Class[0],
                                    new Object[0]);
                        }
                    }
                }
            }
            // Reached only when no step threw; until then the finally block treats the attempt as
            // unfinished and opens the settings screen.
            completed = true;
        }
        catch (Exception e)
        {
            failed = true;
        }
        finally
        {
            // This also runs for a Throwable that is not an Exception, which then propagates after
            // the settings screen has been started.
            if (!completed)
            {
                openDataSettings(context);
            }
        }
        return failed;
    }

    /**
     * 获取手机移动数据是否激活
     */
    private static boolean isMobileDataEnabled(final ConnectivityManager cm)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
    {
        // A null reply from the reflective getter counts as disabled.
        Boolean isOpen = (Boolean) ReflectionInvoker.invokeMethod(cm,
                "getMobileDataEnabled", new Class[0], new Object[0]);
        return isOpen == null ? false : isOpen;
    }

    /** 移动数据是否开启 */
    public static boolean isGprsEnabled(final Context context)
    {
        boolean isEnabled = false;
        try
        {
            ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any failure, including a missing method, is reported as disabled.
            isEnabled = isMobileDataEnabled(conman);
        }
        catch (Exception e)
        {
            isEnabled = false;
        }
        return isEnabled;
    }

    /** 判断网络是否连接 */
    public static boolean isNetworkConnected(Context context)
    {
        try
        {
            final ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns true as soon as any network is connected or connecting; a null manager or
            // list gives false, and any Throwable is turned into false.
            if (conman == null)
            {
                return false;
            }
            else
            {
                final NetworkInfo[] infoList = conman.getAllNetworkInfo();
                if (infoList != null)
                {
                    for (final NetworkInfo info : infoList)
                    {
                        if (info.isConnectedOrConnecting())
                        {
                            return true;
                        }
                    }
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Throwable ignored)
        {
        }
        return false;
    }

    /** 数据连接设置 */
    private static void openDataSettings(final Context context)
    {
        // Holds the package and class name of the settings activity; two device models and one
        // manufacturer get their own screens, and every other device gets the phone settings
        // screen.
        String[] componentName = new String[2];
        final String model = Build.MODEL;
        final String manufacturer = Build.MANUFACTURER;
        if (model.equalsIgnoreCase("ME525")
                || model.equalsIgnoreCase("MB525"))
        {
            componentName[0] = "com.motorola.blur.datamanager.app";
            componentName[1] =
                    "com.motorola.blur.datamanager.app.DataManagerAppPreferenceActivity";
        }
        else if (manufacturer.equalsIgnoreCase("HTC"))
        {
            componentName[0] = "com.android.settings";
            componentName[1] = "com.android.settings.WirelessSettings";
        }
        else
        {
            componentName[0] = "com.android.phone";
            componentName[1] = "com.android.phone.Settings";
        }
        try
        {
            // ACTION_VIEW with an explicit component; a null context starts nothing, and a missing
            // activity is only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(componentName[0], componentName[1]);
            if (context != null)
            {
                context.startActivity(intent);
            }
        }
        catch (ActivityNotFoundException anfe)
        {
            anfe.printStackTrace();
        }
    }
}
