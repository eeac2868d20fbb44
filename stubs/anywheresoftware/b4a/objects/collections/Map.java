// Stand-in for the B4J runtime's Map: keys kept in insertion order.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Map extends AbsObjectWrapper<LinkedHashMap<Object, Object>> {
	public void Initialize() {
		setObject(new LinkedHashMap<>());
	}

	public Object Put(Object key, Object value) {
		return getObject().put(key, value);
	}

	public Object Get(Object key) {
		return getObject().get(key);
	}

	public Object Remove(Object key) {
		return getObject().remove(key);
	}

	public BA.IterableList Keys() {
		List l = new List();
		l.setObject(new ArrayList<>(getObject().keySet()));
		return l;
	}
}
