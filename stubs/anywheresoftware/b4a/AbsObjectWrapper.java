// Stand-in for the B4J runtime's AbsObjectWrapper: holds the object that a B4X type wraps.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
	T object;

	public T getObject() {
		return object;
	}

	public void setObject(T o) {
		object = o;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static AbsObjectWrapper ConvertToWrapper(AbsObjectWrapper w, Object o) {
		w.setObject(o);
		return w;
	}
}
