/*
 * Invokes methods and reads or writes fields by name through reflection, including private
 * members. call picks a method whose parameter types accept the runtime types of the arguments,
 * with boxed wrappers matching their primitives, and searches from the object's class upward until
 * Object. Field access looks only at fields declared on the object's own class; failures are
 * logged and swallowed, so getField returns null and setField leaves the field unchanged.
 */
package com.tortetro.anysdklib.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class DynamicExecutor {
    private static final String TAG="DynamicExecutor";

    /**
     * Private constructor: the class only offers static methods.
     */
    private DynamicExecutor() {
    }

    /**
     * The search starts at the runtime class of obj, so obj must be non-null.
     */
    public static Object call(Object obj, String methodName, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return call(obj.getClass(), obj, methodName, args);
    }

    private static Object call(Class<?> cls, Object obj, String methodName, Object... args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        try {
            Class<?>[] parameterTypes;
            // No arguments means a lookup for a zero-parameter method.
            if(args == null || args.length == 0) {
                args = new Object[0];
                parameterTypes = new Class[0];
            } else {
                // Throws NoSuchMethodException when this class declares no matching method, which
                // the catch below turns into a superclass search.
                parameterTypes = getParameterTypes(cls, methodName, args);
            }

            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            // Lets private and protected methods be invoked.
            method.setAccessible(true);
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
            return method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            // walk up the class hierarchy until Object is reached
            if(cls == Object.class) {
                throw new NoSuchMethodException("Didn\'t find any method named " + methodName + "() accept parameters " + Arrays.toString(args) + " in class " + obj.getClass().getName() + " and its super classes.");
            } else {
                // Example: a method declared only in a parent class fails the lookup on the child,
                // then is found on the parent in this recursive call.
                return call(cls.getSuperclass(), obj, methodName, args);
            }
        }
    }

    /**
     * Uses getDeclaredField on the runtime class, so an inherited field throws
     * NoSuchFieldException.
     */
    private static void set(Object obj, String fieldName, Object fieldValue) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        Class<?> cls = obj.getClass();
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, fieldValue);
    }

    public static void setField(Object obj, String fieldName, Object fieldValue){
        try {
            set(obj,fieldName,fieldValue);
        } catch (Exception e) {
            LogTool.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Returns null both on failure and when the field itself holds null; primitive values come
     * back boxed.
     */
    public static Object getField(Object obj, String fieldName){
        Object fieldValue = null;
        try{
            Class<?> cls = obj.getClass();
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            fieldValue = field.get(obj);
        } catch (Exception e) {
            LogTool.e(TAG,e.getMessage(),e);
        }

        return fieldValue;
    }

    /**
     * Returns the parameter types of the first declared method with this name whose arity matches
     * and whose parameters accept every argument; getDeclaredMethods has no guaranteed order, so
     * among several matching overloads the choice is not fixed.
     */
    private static Class<?>[] getParameterTypes(Class<?> cls, String methodName, Object[] args) throws NoSuchMethodException {
        Method[] methods = cls.getDeclaredMethods();
        if(methods.length > 0) {
            for(Method method : methods) {
                if(method.getName().equals(methodName)) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    if(args.length == parameterTypes.length) {
                        boolean found = true;

                        // a null argument matches any parameter type
                        for (int i = 0; i < parameterTypes.length; i++) {
                            Class parameterType = parameterTypes[i];
                            Object arg = args[i];
                            // Example: args (5, "x") are Integer and String, which match (int,
                            // String) through the boxing check and also match (Object,
                            // CharSequence).
                            if (arg == null || isInstanceOfClassType(arg.getClass(), parameterType)) {
                                found = found && true;
                            } else {
                                // Once an argument fails, found stays false for the rest of the
                                // loop.
                                found = found && false;
                            }
                        }

                        if(found == true) {
                            return parameterTypes;
                        }
                    }
                }
            }
        }

        throw new NoSuchMethodException("Didn\'t find any method named " + methodName + "() accept parameters " + Arrays.toString(args) + " in class " + cls.getName());
    }

    private static boolean isInstanceOfClassType(Class<?> clazz, Class<?> classtype) {
        // Tries ordinary assignability first, then the wrapper-to-primitive pairing.
        return classtype.isAssignableFrom(clazz)?true:isPrimitiveTypeEquals(clazz, classtype);
    }

    /**
     * Matches each wrapper only to its own primitive, with no widening: an Integer argument does
     * not match a long parameter.
     */
    private static boolean isPrimitiveTypeEquals(Class<?> clazz, Class<?> classtype) {
        if(Integer.TYPE == classtype && Integer.class == clazz) {
            return true;
        } else if(Boolean.TYPE == classtype && Boolean.class == clazz) {
            return true;
        } else if(Long.TYPE == classtype && Long.class == clazz) {
            return true;
        } else if(Float.TYPE == classtype && Float.class == clazz) {
            return true;
        } else if(Double.TYPE == classtype && Double.class == clazz) {
            return true;
        } else if(Short.TYPE == classtype && Short.class == clazz) {
            return true;
        } else if(Character.TYPE == classtype && Character.class == clazz) {
            return true;
        } else {
            return Byte.TYPE == classtype && Byte.class == clazz;
        }
    }
}
