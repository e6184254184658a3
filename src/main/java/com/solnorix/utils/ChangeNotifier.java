/*
 * Passes each change value to a weakly held set of listeners; a listener not referenced elsewhere
 * can be collected and silently drop out.
 */
package com.solnorix.utils;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 支持传播概念的通知机制
 */
public class ChangeNotifier<T> {
	
	private final WeakHashMap<ChangeListener, Integer> mListeners = new WeakHashMap<ChangeListener, Integer>();
	
	public void addListener(ChangeListener l) {
		mListeners.put(l, 1);
	}
	
	public final void removeListener(ChangeListener l) {
		mListeners.remove(l);
	}
	
	public final void removeAllListener() {
		mListeners.clear();
	}
	
	public void notifyChange(T data) {
		// Iterates over a copy, so a listener may add or remove listeners during onChange.
		for (ChangeListener l : new ArrayList<ChangeListener>(mListeners.keySet())) {
			if (l == null) {
				break; // 从头往后走，遇到空则排除
			}
			
			l.onChange(data);
		}
	}
	
	public interface ChangeListener<T> {
		void onChange(T data);
	}
}
