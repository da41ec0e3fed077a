/*
 * Decides whether the app is in a limited-time sale and reports it through SaleCallback. checkSale
 * first waits on a background NTP request for the current time. It then tests that time against a
 * hard-coded window and checks whether any package from a resource list is installed. A per-device
 * number in private SharedPreferences marks devices already handled. If the time cannot be
 * fetched, or neither case applies, the callback is not called.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public final class SaleChecker
{
  static final class NetworkTimeTask extends AsyncTask<Void, Void, Calendar>
  {
    /**
     * Returns the server time as a Calendar, or null when the request fails.
     */
    @Override protected Calendar doInBackground(Void ... nothing)
    {
      NtpClient client = new NtpClient();
      
      if (client.requestTime("time.euro.apple.com"))
      {
        Calendar bestDate = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT2"));
        bestDate.setTimeInMillis(client.time);
        
        return bestDate;
      }
          
      return null;
    }
  }
  
  /**
   * Builds the digit string 35 followed by seven digits, each a Build field's length modulo 10 (a
   * 12-character BOARD adds 2). It then combines that string's hash with the serial's hash in a
   * UUID and returns the UUID's hash.
   */
  public static int deviceId()
  {
    StringBuilder deviceId = new StringBuilder();
    deviceId.append("35");
    deviceId.append(Build.BOARD.length() % 10);
    deviceId.append(Build.BRAND.length() % 10);
    deviceId.append(Build.CPU_ABI.length() % 10);
    deviceId.append(Build.DEVICE.length() % 10);
    deviceId.append(Build.MANUFACTURER.length() % 10);
    deviceId.append(Build.MODEL.length() % 10);
    deviceId.append(Build.PRODUCT.length() % 10);
    
    String serial = "serial";
    // SERIAL is read by reflection; any failure keeps the literal placeholder string.
    try {
        Class<?> c = Build.class;
        Field f = c.getField("SERIAL");
        Object o = f.get(null);
        serial =  o.toString();
    }
    catch (Exception ignored) {}
    
    UUID deviceUuid = new UUID(deviceId.toString().hashCode(), serial.hashCode());
    
    return deviceUuid.hashCode(); 
  }
  
  public interface SaleCallback
  {
    public abstract void onResult(boolean shouldResetWorkspace);
  }
  
  public static void checkSale(Context context, SaleCallback callback)
  {
    Calendar bestDate = fetchNetworkTime();  
        
    Logger.s("SAlE validate");
    if (bestDate != null)
    {            
      Logger.s("today::" + bestDate.toString());
      
      Logger.s("after::" + isAfterSale(bestDate));
      
      // Sale window: May 4 11:00 through May 6 19:00, 2015
      boolean resource = false;
      if (
          (bestDate.get(Calendar.YEAR) == 2015 
          && bestDate.get(Calendar.MONTH) == Calendar.MAY))
      {
        // Inside the month, the first day counts from hour 11, the last day up to and including
        // hour 19 (19:59 still matches), and the middle day counts fully.
        int iDate = bestDate.get(Calendar.DATE); 
        if (iDate >= 4 && iDate <= 6)
        {
          if (iDate == 4)
          {
            if (bestDate.get(Calendar.HOUR_OF_DAY) >= 11)
            {
              resource = true;
            }
          }
          else if (iDate == 6)
          {
            if (bestDate.get(Calendar.HOUR_OF_DAY) <= 19)
            {
              resource = true;
            }
          }
          else
          {
            resource = true;              
          }
        }
      }
      
      if (resource && isSaleRegion(context))
      {
        boolean dataManage = false;
        
        SharedPreferences saleChecker = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);          
        int iDevice = deviceId();
        int testVal = saleChecker.getInt("turbo", -1);
        // A stored value that differs from this device's id means the device is seen for the first
        // time in the window, so the id is recorded and the callback gets true; a repeat run gets
        // false.
        if (testVal != iDevice)
        {
          dataManage = true;
          saleChecker.edit().putInt("turbo", iDevice).commit();
        }
        
        Logger.s("sale Time");

        callback.onResult(dataManage);
      }
      else if (isAfterSale(bestDate))
      {
        SharedPreferences saleChecker = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);          
        int iDevice = deviceId();
        int testVal = saleChecker.getInt("turbo", -1);
        
        Logger.s("after sale Time");
        
        // Only devices that took part in the sale are notified
        if (testVal == iDevice)
        {
          callback.onResult(false);
        }
      }
    }
  }
  
  private static Calendar fetchNetworkTime()
  {
    try
    {
      NetworkTimeTask runningTask = new NetworkTimeTask();      
      // execute().get() waits on the calling thread until the task finishes; interruption or task
      // failure yields null.
      Calendar bestDate = runningTask.execute().get();
      return bestDate;
    }
    catch (InterruptedException | ExecutionException e)
    {
      
    }
    
    return null;
  }
  
  private static boolean isAfterSale(Calendar today)
  {
    Calendar oakley = Calendar.getInstance(TimeZone.getTimeZone(""));
    oakley.set(2015, 4, 6, 19, 0);
    
    if (today.compareTo(oakley) == 1)
    {
      return true;
    }
    
    return false;
  }
  
  private static boolean isSaleRegion(Context context)
  {
    // Returns true as soon as any package named in the sale string array is installed, and false
    // for an empty array.
    String[] packages = context.getResources().getStringArray(R.array.sale);
    for (int i = 0; i < packages.length; ++i)
    {
      boolean packageInstalled = DeviceUtil.isPackageInstalled(context, packages[i]);
      if (packageInstalled)
      {
        return true;
      }
    }
    
    return false;
  }
}
