// Stand-in support shared by the Firestore and Realtime Database stand-ins under stubs/: it maps the
// JSON data of the local data folder onto the app's model classes (toObject / getValue(Class)) and
// the app's objects back to JSON (setValue), as the real SDKs map documents and tree nodes.
package com.google.firebase.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * JSON to object: a model class needs a no-argument constructor; each JSON field is set through a
 * public setter of its name (setPack for "pack") when there is one, else through the public field of
 * that name; fields the JSON lacks keep the constructor's values and JSON fields the class lacks are
 * ignored. Lists, maps, enums (by name), numbers, booleans and strings convert to the declared
 * (generic) types. A string becomes an instance of the reference type through the Reference hook
 * (Firestore stores a DocumentReference as its path).
 * Object to JSON: public fields and public getters (getX / isX), maps, collections, arrays, enums and
 * plain values; null values are left out.
 */
public class StubMapper {

    /**
     * Builds a reference object from its stored path.
     */
    public interface Reference {
        Object fromPath(String path);
    }

    private final Class<?> referenceType;
    private final Reference reference;

    public StubMapper() {
        this(null, null);
    }

    public StubMapper(Class<?> referenceType, Reference reference) {
        this.referenceType = referenceType;
        this.reference = reference;
    }

    @SuppressWarnings("unchecked")
    public <T> T toObject(JsonElement json, Class<T> type) {
        return (T) convert(json, type);
    }

    public Object convert(JsonElement json, Type type) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return toPlain(json);
        }
        if (referenceType != null && raw == referenceType) {
            return reference.fromPath(json.getAsString());
        }
        // Where the SDK mappers refuse to turn a number or boolean into a String, getAsString here
        // gives its text, so 42 reads as "42".
        if (raw == String.class) {
            return json.getAsString();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return json.getAsBoolean();
        }
        // Gson narrows without a range check, where the SDK mappers throw for values outside 32
        // bits: 3000000000 reads as (int) 3000000000L, that is -1294967296.
        if (raw == int.class || raw == Integer.class) {
            return json.getAsInt();
        }
        if (raw == long.class || raw == Long.class) {
            return json.getAsLong();
        }
        if (raw == double.class || raw == Double.class) {
            return json.getAsDouble();
        }
        if (raw == float.class || raw == Float.class) {
            return json.getAsFloat();
        }
        if (raw == short.class || raw == Short.class) {
            return json.getAsShort();
        }
        if (raw == byte.class || raw == Byte.class) {
            return json.getAsByte();
        }
        if (raw == Number.class) {
            return toPlain(json);
        }
        if (raw.isEnum()) {
            return enumValue(raw, json.getAsString());
        }
        if (Collection.class.isAssignableFrom(raw)) {
            return toList(json, typeArgument(type, 0));
        }
        // The SDK mappers reject arrays and ask for Lists; arrays convert here in both directions.
        if (raw.isArray()) {
            List<Object> list = toList(json, componentType(type));
            Object array = Array.newInstance(raw.getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(array, i, list.get(i));
            }
            return array;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            Type valueType = typeArgument(type, 1);
            for (Map.Entry<String, JsonElement> e : asObject(json).entrySet()) {
                map.put(e.getKey(), convert(e.getValue(), valueType));
            }
            return map;
        }
        return toBean(asObject(json), raw);
    }

    /**
     * JSON as plain Java values: Long or Double, String, Boolean, List, Map (field order kept).
     */
    public static Object toPlain(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), toPlain(e.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(toPlain(e));
            }
            return list;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String text = p.getAsString();
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                BigInteger big = new BigInteger(text);
                if (big.bitLength() < 64) {
                    return big.longValue();
                }
            }
            return p.getAsDouble();
        }
        return p.getAsString();
    }

    public JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        // The Firestore mapper rejects Characters; here one is written as a one-letter string.
        if (value instanceof String || value instanceof Character) {
            return new JsonPrimitive(value.toString());
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Enum) {
            return new JsonPrimitive(((Enum<?>) value).name());
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            // Keys go through String.valueOf, where the SDK mappers reject maps whose keys are not
            // strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) {
                    object.add(String.valueOf(e.getKey()), toJson(e.getValue()));
                }
            }
            return object;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object o : (Collection<?>) value) {
                array.add(toJson(o));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.add(toJson(Array.get(value, i)));
            }
            return array;
        }
        return fromBean(value);
    }

    private List<Object> toList(JsonElement json, Type elementType) {
        List<Object> list = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(convert(e, elementType));
            }
        } else {
            // a tree node with keys "0", "1", ... read as a list
            for (JsonElement e : asObject(json).asMap().values()) {
                list.add(convert(e, elementType));
            }
        }
        return list;
    }

    private Object toBean(JsonObject json, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create " + type.getName(), e);
        }
        // JSON fields with no matching setter or public field are skipped silently here; the SDK
        // mappers log a warning for each.
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            String name = e.getKey();
            try {
                Method setter = setter(type, name);
                if (setter != null) {
                    Object v = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, v);
                    }
                    continue;
                }
                Field field = field(type, name);
                if (field != null) {
                    Object v = convert(e.getValue(), field.getGenericType());
                    if (v != null || !field.getType().isPrimitive()) {
                        field.set(bean, v);
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException ex) {
                throw new RuntimeException("Could not map field " + name + " of " + type.getName() + ": " + ex, ex);
            }
        }
        return bean;
    }

    private JsonElement fromBean(Object bean) {
        JsonObject object = new JsonObject();
        Class<?> type = bean.getClass();
        try {
            for (Field field : type.getFields()) {
                int m = field.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
                    continue;
                }
                Object v = field.get(bean);
                if (v != null) {
                    object.add(field.getName(), toJson(v));
                }
            }
            Set<String> names = new TreeSet<>();
            for (Method method : type.getMethods()) {
                String property = getterProperty(method);
                if (property == null || object.has(property) || !names.add(property)) {
                    continue;
                }
                Object v = method.invoke(bean);
                if (v != null) {
                    object.add(property, toJson(v));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + type.getName(), e);
        }
        return object;
    }

    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        String name = method.getName();
        String rest;
        if (name.startsWith("get") && name.length() > 3) {
            rest = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            rest = name.substring(2);
        } else {
            return null;
        }
        // Only the first letter is lowered, so getURL names the property "uRL" and setter() then
        // looks for setURL; the SDK mappers lower every leading capital, giving "url".
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static Method setter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        for (Field field : type.getFields()) {
            int m = field.getModifiers();
            if (field.getName().equals(name) && !Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static JsonObject asObject(JsonElement json) {
        if (!json.isJsonObject()) {
            throw new RuntimeException("Expected an object but found " + json);
        }
        return json.getAsJsonObject();
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = rawClass(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    private static Type componentType(Type type) {
        if (type instanceof GenericArrayType) {
            return ((GenericArrayType) type).getGenericComponentType();
        }
        return ((Class<?>) type).getComponentType();
    }
}
