/*
 * Starts SensorService, with no extras, whenever a broadcast reaches this receiver, and logs that
 * it did so.
 */
package com.lorvolio.YemenMobileChat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class autostart  extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent arg1) { 
    Intent intent = new Intent(context, SensorService.class);
    context.startService(intent);
    Log.i("Autostart", "started");
  }
}
