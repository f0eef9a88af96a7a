package com.obreno.wawapak.game.lord.window;

import java.util.ArrayList;

/**
 * Base class for objects that keep a list of observers to be noticed of
 * their changes.
 * 
 * <pre>
 * Two classes are abstracted as follows:
 *  (1) an Observer is the interface/abstract class/super class implemented by/extended by 
 *      all the potential observers, in Java there are no difference between them;
 * 
 *  (2) an Observable is the object with a list of observers. when an Observable wants to 
 *      notify the Observers, it simply traverses all the observers and invoke the method
 *      defined in Observer interface (notifyObservers() is not mandatory as it may depend 
 *      on a variable number of parameters)
 * 
 *  (Observable)A ---notify---> (Observers)1,2,3
 *    |
 *    v
 *  (Observable)B ---notify---> (Observers)4,5,6,7
 * </pre>
 * 
 * @param <T>
 *            the observer type to be added for the concrete Observable
 */
public abstract class Observable<T> {
	/** the observers, also used as lock */
    protected final ArrayList<T> observers = new ArrayList<T>();

    /** add observer to the list */
    public void registerObserver(T observer) {
        // A null observer is rejected before the lock is taken.
        if(observer == null) {
            throw new IllegalArgumentException("observer is null");
        }
        // The contains check and the add share one lock, so two threads cannot both register the
        // same observer.
        synchronized(observers) {
        	//check if the same observer was already registered
            if(observers.contains(observer)) {
                // Duplicates are rejected, so each observer is in the list once and is notified
                // once per traversal.
                throw new IllegalArgumentException("observer "+observer+" is already registered!");
            }
            observers.add(observer);
        }
    }
    
    /** remove observer */
    public void unregisterObserver(T observer) {
        if(observer == null) {
            throw new IllegalArgumentException("observer is null");
        }
        synchronized(observers) {
        	//check if the observer is already removed
            if(!observers.contains(observer)) {
                // Removing an observer that is not in the list throws; it is not ignored.
                throw new IllegalArgumentException("observer "+observer+" was not registered!");
            }
            observers.remove(observer);
        }
    }
    
    /** clear the observers */
    public void unregisterAll() {
        // Takes the same lock as register and unregister, so it cannot interleave with them.
        synchronized(observers) {
            observers.clear();
        }
    }
}
