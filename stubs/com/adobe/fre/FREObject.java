// Stand-in for the Adobe AIR runtime (not shipped with the app): an ActionScript value as the
// native side sees it, with only the members the project calls.
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject
{
	/** The plain value (String, Double, Integer, Boolean) or null for an object or AS3 null. */
	protected final Object value;
	/** The AS3 class name for an object; null for a plain value. */
	public final String className;
	public final Map<String, FREObject> properties = new LinkedHashMap<String, FREObject>();

	protected FREObject(Object value, String className)
	{
		this.value = value;
		this.className = className;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException { return new FREObject(value, null); }
	public static FREObject newObject(int value) throws FREWrongThreadException { return new FREObject(value, null); }
	public static FREObject newObject(double value) throws FREWrongThreadException { return new FREObject(value, null); }
	public static FREObject newObject(boolean value) throws FREWrongThreadException { return new FREObject(value, null); }

	/**
	 * Constructor arguments are ignored here; AIR runs the class's constructor with them.
	 */
	public static FREObject newObject(String className, FREObject[] constructorArgs) throws FREWrongThreadException
	{
		return new FREObject(null, className);
	}

	/** Null when the value is AS3 null. */
	public static FREObject wrap(Object value)
	{
		return value == null ? null : new FREObject(value, null);
	}

	public Object value()
	{
		return value;
	}

	private Object typed(Class<?> type)
	{
		if (!type.isInstance(value))
		{
			// AIR throws FRETypeMismatchException here instead.
			throw new IllegalStateException("type mismatch: " + this + " is not " + type.getSimpleName());
		}
		return value;
	}

	public int getAsInt() throws FREWrongThreadException
	{
		if (value instanceof Double && (Double) value == Math.rint((Double) value)) return ((Double) value).intValue();
		return (Integer) typed(Integer.class);
	}

	public double getAsDouble() throws FREWrongThreadException
	{
		return ((Number) typed(Number.class)).doubleValue();
	}

	public boolean getAsBool() throws FREWrongThreadException
	{
		return (Boolean) typed(Boolean.class);
	}

	public String getAsString() throws FREWrongThreadException
	{
		return (String) typed(String.class);
	}

	public FREObject getProperty(String name) throws FREWrongThreadException
	{
		return properties.get(name);
	}

	public void setProperty(String name, FREObject property) throws FREWrongThreadException
	{
		properties.put(name, property);
	}

	/** Answers hasOwnProperty, the one method the project calls. */
	public FREObject callMethod(String methodName, FREObject[] args) throws FREWrongThreadException
	{
		if ("hasOwnProperty".equals(methodName))
		{
			return newObject(properties.containsKey(args[0].getAsString()));
		}
		throw new IllegalStateException("no such method: " + methodName);
	}

	@Override
	public String toString()
	{
		return className == null ? String.valueOf(value) : className + properties;
	}
}
