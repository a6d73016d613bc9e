/*
 * Service that only writes a debug log line when created; onBind returns null, so binding to it
 * yields no interface.
 */
package com.welsavel.engineer.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welsavel.engineer.utils.LogUtil;

public class MyService extends Service {

     @Override
     public void onCreate() {
          super.onCreate();
          LogUtil.getLogger().d("-----------------com.jbang.engineer.push********************");
     }

     @Override
     @Nullable
     public IBinder onBind(Intent intent) {
          return null;
     }
}
