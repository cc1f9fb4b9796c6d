// Stand-in for Forge's net.minecraftforge.common.util.EnumHelper: adds constants to enums at run time, only the members the mod uses.
package net.minecraftforge.common.util;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.Item.ToolMaterial;

public class EnumHelper {

    private EnumHelper() {
    }

    public static ToolMaterial addToolMaterial(String name, int harvestLevel, int maxUses, float efficiency, float damage, int enchantability) {
        return addEnum(ToolMaterial.class, name,
            new Class<?>[] {int.class, int.class, float.class, float.class, int.class},
            new Object[] {harvestLevel, maxUses, efficiency, damage, enchantability});
    }

    /**
     * Creates the constant {@code enumName} through the enum's own constructor taking {@code paramTypes},
     * appends it to {@code values()} and returns it.
     */
    public static <T extends Enum<?>> T addEnum(Class<T> enumType, String enumName, Class<?>[] paramTypes, Object[] paramValues) {
        if (!enumType.isEnum()) throw new IllegalArgumentException(enumType + " is not an enum");
        synchronized (enumType) {
            Field valuesField = findValuesField(enumType);
            T[] previous = enumType.getEnumConstants();
            int ordinal = previous == null ? 0 : previous.length;

            Class<?>[] ctorTypes = new Class<?>[paramTypes.length + 2];
            ctorTypes[0] = String.class;
            ctorTypes[1] = int.class;
            System.arraycopy(paramTypes, 0, ctorTypes, 2, paramTypes.length);
            Object[] args = new Object[paramValues.length + 2];
            args[0] = enumName;
            args[1] = ordinal;
            System.arraycopy(paramValues, 0, args, 2, paramValues.length);

            T constant;
            try {
                Constructor<T> ctor = enumType.getDeclaredConstructor(ctorTypes);
                MethodHandle handle = privateLookup(enumType).unreflectConstructor(ctor);
                constant = enumType.cast(handle.invokeWithArguments(args));
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("No constructor " + Arrays.toString(paramTypes) + " on " + enumType.getName(), e);
            } catch (RuntimeException e) {
                throw e;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new IllegalStateException("Could not create " + enumType.getName() + "." + enumName, t);
            }

            List<T> values = new ArrayList<T>();
            if (previous != null) values.addAll(Arrays.asList(previous));
            values.add(constant);
            @SuppressWarnings("unchecked")
            T[] updated = values.toArray((T[]) Array.newInstance(enumType, 0));
            setStatic(valuesField, updated);
            clearEnumCaches(enumType);
            return constant;
        }
    }

    private static Field findValuesField(Class<?> enumType) {
        for (Field field : enumType.getDeclaredFields()) {
            int mods = field.getModifiers();
            if (field.isSynthetic() && Modifier.isStatic(mods) && field.getType().isArray()
                    && field.getType().getComponentType() == enumType) {
                return field;
            }
        }
        try {
            return enumType.getDeclaredField("$VALUES");
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No values array on " + enumType.getName(), e);
        }
    }

    private static MethodHandles.Lookup privateLookup(Class<?> target) throws Exception {
        try {
            Method in = MethodHandles.class.getMethod("privateLookupIn", Class.class, MethodHandles.Lookup.class);
            return (MethodHandles.Lookup) in.invoke(null, target, MethodHandles.lookup());
        } catch (NoSuchMethodException java8) {
            Constructor<MethodHandles.Lookup> ctor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
            ctor.setAccessible(true);
            return ctor.newInstance(target, -1);
        }
    }

    private static Object unsafe() throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        return theUnsafe.get(null);
    }

    private static void setStatic(Field field, Object value) {
        try {
            Object unsafe = unsafe();
            Class<?> unsafeClass = unsafe.getClass();
            Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
            long offset = ((Long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field)).longValue();
            unsafeClass.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe, base, offset, value);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not update " + field, e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("Could not update " + field, e);
        }
    }

    private static void clearEnumCaches(Class<?> enumType) {
        for (String name : new String[] {"enumConstants", "enumConstantDirectory"}) {
            try {
                Field cache = Class.class.getDeclaredField(name);
                Object unsafe = unsafe();
                Class<?> unsafeClass = unsafe.getClass();
                long offset = ((Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, cache)).longValue();
                unsafeClass.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe, enumType, offset, null);
            } catch (Exception ignored) {
                // a runtime without these caches needs no reset
            }
        }
    }
}
