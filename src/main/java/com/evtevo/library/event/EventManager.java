/*
 * Delivers named events to registered listeners on the main thread. Listeners live in a static map
 * from event name to list, which is changed only while holding lock. sendEvent packs the name into
 * a Bundle and the arguments into Message.obj and posts the message to the main-looper handler.
 * That handler snapshots the list for the name and calls each listener in registration order.
 * Delivery is asynchronous, so a listener registered before the message is handled still receives
 * it.
 */
package com.evtevo.library.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EventManager {
	private static Map<String, List<EventListener>> eventListenerMap = new HashMap<String, List<EventListener>>();
	private static Object lock = new Object();
	private static Handler handler;
	
	static {
		eventListenerMap = Collections.synchronizedMap(eventListenerMap);
		// The handler is created during class loading and is bound to the main looper. Every
		// listener runs on the main thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String name = msg.getData().getString("name");
				List<EventListener> listeners = eventListenerMap.get(name);
				if (listeners != null) {
					final List<EventListener> copy;
					synchronized (lock) {
						// Copying under the lock lets a listener register or unregister during its
						// callback without disturbing this loop.
						copy = new ArrayList<EventListener>(listeners);
					}
					for (EventListener l : copy) {
						// A listener's exceptions are printed and swallowed, so one failure does
						// not stop the rest.
						try {
							l.onEvent(name, (Object[]) msg.obj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	public static void registerEventListener(String name, EventListener l) {
		synchronized(lock) {
			List<EventListener> listeners = eventListenerMap.get(name);
			if (listeners == null) {
				listeners = new ArrayList<EventListener>();
				listeners =	Collections.synchronizedList(listeners);
				eventListenerMap.put(name, listeners);
			}
			// Duplicates are not checked, so registering the same listener twice makes it run
			// twice per event.
			listeners.add(l);
		}
	}
	
	public static void unregisterEventListener(String name, EventListener l) {
		synchronized(lock) {
			List<EventListener> listeners = eventListenerMap.get(name);
			if (listeners != null) {
				// List.remove drops only the first equal entry; a list emptied this way stays in
				// the map.
				listeners.remove(l);
			}
		}
	}
	
	public static void unregisterEventListener(EventListener l) {
		synchronized(lock) {
			Collection<List<EventListener>> listenersList = eventListenerMap.values();
			Iterator<List<EventListener>> listeIt = listenersList.iterator();
			
			while(listeIt.hasNext()) {
				List<EventListener> listeners = listeIt.next();
				ListIterator<EventListener> listIt = listeners.listIterator();
				while (listIt.hasNext()) {
					// Compares by identity and removes every occurrence under every name.
					if (listIt.next() == l) {
						listIt.remove();
					}
				}
			}
		}
	}
	
	public static void sendEvent(String name, Object...args) {
		Message msg = handler.obtainMessage();
		msg.obj = args;
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	public interface EventListener {
		void onEvent(String name, Object...args);
	}
}
