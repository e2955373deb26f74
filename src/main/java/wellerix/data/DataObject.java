/*
 * Numbers every instance per runtime class through the static RUNNINGID map: each constructor
 * takes the last id stored for its class plus one, setId(type, id) can only raise that counter,
 * and resetIds must run before the first instance is built, since the map is null until then.
 */
package wellerix.data;

import wellerix.gui.view.ViewObject;

import java.util.HashMap;

public abstract class DataObject<V extends ViewObject> implements Cloneable {
	
	protected V view;
	protected int id;	
	
	protected static HashMap<java.lang.Class<?>, Number> RUNNINGID;
	
	{
		this.view = null;
	}
	
	public DataObject() {
		if(!RUNNINGID.containsKey(this.getClass()))
			RUNNINGID.put(this.getClass(), 0);
		
		this.id = RUNNINGID.get(this.getClass()).intValue() + 1;
		RUNNINGID.put(this.getClass(), this.id);
	}
	
	/**
	 * Example: with a counter of 5, id 3 is ignored and id 8 makes the next instance get 9.
	 */
	public static void setId(java.lang.Class<?> type, int id){
        System.out.println("Die ID von " + type + " wurde auf " + id + " gesetzt.");
		if(id != Integer.MIN_VALUE && id != Integer.MAX_VALUE
				&& (!RUNNINGID.containsKey(type) || id > RUNNINGID.get(type).intValue()))
			{
				if(RUNNINGID.containsKey(type))
					RUNNINGID.remove(type);
				
				RUNNINGID.put(type, id);
			}
	}
	
	public static void resetIds(){
		RUNNINGID = new HashMap<java.lang.Class<?>, Number>();
        System.out.println("Bin hier - leider");
	}
	
	public void setId(int newId) {
		this.id = newId;
	}
	
	public boolean hasView() {
		return true;
	}
	
	public int getId() {
		return this.id;
	}
	
	public V getView(){
		return this.view;
	}
	
	public void setView(V v){
		this.view = v;
	}
	
}
