/*
 * Restarts TokenService1 on creation and on every memory-trim callback whenever the process named
 * by Process_Name is not running. The same start and stop calls are exposed through a
 * StrongService binder returned from onBind. START_STICKY asks the system to recreate this service
 * after it is killed.
 */
package com.evtevo.hiconicsdoctor.manage.daemon;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.evtevo.library.base.BaseService;
import com.evtevo.framework.util.L;

import java.util.Timer;
import java.util.TimerTask;

public class TokenService2 extends BaseService{
	
	private String TAG=getClass().getName();
	private String Process_Name="com.evtevo.cdmanager:TokenService1";
	
	private TimerTask task;
	private Timer timer;
	     
   /**
    * Binder stub whose methods start or stop TokenService1 through the base context; keepService1
    * calls it directly in this process, and bound clients reach it through onBind.
    */
   private StrongService startS1=new StrongService.Stub() {
	
	@Override
	public void stopService() throws RemoteException {
		Intent i=new Intent(getBaseContext(),TokenService1.class);
    	getBaseContext().stopService(i);
	}
	
	@Override
	public void startService() throws RemoteException {
		Intent i=new Intent(getBaseContext(),TokenService1.class);
    	getBaseContext().startService(i);
	}
};
    @Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
    	keepService1();
    }
    @Override
    public void onCreate() {
    	super.onCreate();
    	task=new TimerTask() {
			
			@Override
			public void run() {
				 L.i(TAG, "TokenService2 is run");
			}
		};
		// A daemon timer, so it does not hold the process open; the task runs once, 10 seconds
		// after creation, and only logs.
		timer=new Timer(true);
		timer.schedule(task, 10000);
        
        L.i(TAG, "TokenService2 is run");
  
        keepService1();
    }
    
    
    
    private void keepService1(){
    	boolean isRun = DaemonUtils.isProessRunning(TokenService2.this,Process_Name);
        if(!isRun){
        	try {
        		startS1.startService();
        	} catch (RemoteException e) {
        		e.printStackTrace();
        	}
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	L.v(TAG, "onStartCommand");
        return START_STICKY;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	L.v(TAG, "onBind");
        return startS1.asBinder();
    }
}
