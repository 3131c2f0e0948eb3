/*
 * Routes named events to listeners. registerEventListener adds a listener to a per-name list.
 * sendEvent can be called from any thread: it packs the name into a Bundle and the arguments into
 * the message object, then posts to the main-thread handler. handleMessage copies the name's list
 * under the shared lock and calls each listener in registration order, so listeners added or
 * removed during delivery only affect later events. A list stays in the map once created, even
 * when it becomes empty.
 */
package com.evtevo.hiconicsdoctor.manage.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Static registry from event name to listeners. Events are delivered through a Handler on the main
 * looper, so onEvent runs on the main thread.
 */
public class EventManager {

	public interface EventListener {
		public void onEvent(String name, Object... obj);
	}

	private static Map<String, List<EventListener>> eventListenerMap = new HashMap<String, List<EventListener>>();
	static{
		eventListenerMap = Collections.synchronizedMap(eventListenerMap);
	}
	
	/**
	 * Guards the compound get-then-put and iterate-then-remove steps, which the synchronized
	 * wrappers cover only call by call.
	 */
	private static Object lock = new Object();
	
	public static void registerEventListener(String name, EventListener l) {
		synchronized (lock) {
			List<EventListener> listeners = eventListenerMap.get(name);
			if (listeners == null) {
				listeners = new ArrayList<EventListener>();
				listeners = Collections.synchronizedList(listeners);
				eventListenerMap.put(name, listeners);
			}
			// A listener added twice for the same name is stored twice and called twice per event.
			listeners.add(l);
		}
	}

	public static void unregisterEventListener(String name, EventListener l) {
		synchronized (lock) {
			List<EventListener> listeners = eventListenerMap.get(name);
			if(listeners != null){
				// Removes only the first entry equal to l.
				listeners.remove(l);
			}
		}
	}

	public static void unregisterEventListener(EventListener l) {
		synchronized (lock) {
			Collection<List<EventListener>> listenersList = eventListenerMap.values();
			for (List<EventListener>listeners : listenersList) {
				ListIterator<EventListener> it = listeners.listIterator();
				while(it.hasNext()){
					// Compares by identity and removes every occurrence of l under every name.
					if(it.next() == l){
						it.remove();
					}
				}
			}
		}
	}
	
	private static Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String name = data.getString("name");
			List<EventListener> listeners = eventListenerMap.get(name);
			if(listeners != null){
				List<EventListener> listeners1 ;
				synchronized (lock) {
					 listeners1 = new ArrayList<EventListener>(listeners);
				}
				for(EventListener l : listeners1){
					try {
						// An exception from one listener is printed and the remaining listeners
						// still run.
						l.onEvent(name, (Object[]) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	};
	public static void sendEvent(String name,Object... args){
		Message msg = handler.obtainMessage();
		msg.obj = args;
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
