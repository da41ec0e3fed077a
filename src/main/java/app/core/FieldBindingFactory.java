/*
 * Builds JSON adapters that copy an object's fields by reflection. create gets an instance
 * constructor for the type and a name-to-binding map, which getBoundFields fills by walking from
 * the class up through each superclass to Object, resolving every field's generic type against the
 * type being walked. includeField runs the excluder's checks once for writing and once for
 * reading, and each binding records both results. The finished adapter builds an instance and then
 * fills fields by JSON name. It writes fields in map order, where the class's own fields come
 * before those of its superclasses.
 */
package app.core;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates type adapters that read and write an object's fields by reflection.
 * A field's JSON name comes from the {@link app.core.FieldLabel} annotation
 * when present, else from the field naming policy.
 */
public final class FieldBindingFactory implements TypeAdapterFactory {
    /**
     * Source of the ObjectConstructor that each adapter uses to make an empty instance before its
     * fields are read.
     */
    private final ConstructorConstructor cf;
    private final Excluder excluder;
    private final FieldNamer fieldNamingPolicy;

    public FieldBindingFactory(ConstructorConstructor cf,
            FieldNamingPolicy fieldNamingPolicy, Excluder excluder) {
        this.cf = cf;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Returns null for primitive types so other factories can handle them. Otherwise the adapter
     * pairs an instance creator with every field bound in the class hierarchy.
     */
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.rawType;

        // isAssignableFrom is false only for primitive classes such as int.class, so interfaces,
        // arrays and all other reference types go on.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        ObjectConstructor<T> constructor = cf.get(type);
        return new FieldBindingAdapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    /**
     * Keys are JSON names, and LinkedHashMap keeps insertion order, which is also the output order
     * of write.
     */
    private LinkedHashMap getBoundFields(
                                   Gson gson,
							                     TypeToken typeToken,
							                     Class raw) {
        LinkedHashMap result = new LinkedHashMap();
        // Interfaces have no instance fields, so the adapter writes {} and skips every value it
        // reads.
        if (raw.isInterface()) {
            return result;
        }

        // Kept apart because typeToken is reassigned on each pass, so the duplicate-name error
        // names the type first asked for.
        Type declaredType = typeToken.type;
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                // A field is bound if either direction keeps it, and read and write check the
                // stored flags later.
                if (!serialize && !deserialize) {
                    continue;
                }
                // Needed so get and set work on private fields too.
                field.setAccessible(true);
                // Resolves type variables through the walk, e.g. a field declared T in Box<T>,
                // reached from a token for Box<String>, becomes String.
                Type fieldType = TypeUtils.resolve(typeToken.type, raw, field.getGenericType());
                // create the binding
                FieldLabel annot = field.getAnnotation(FieldLabel.class);
                String name = annot == null ? fieldNamingPolicy.nameOf(field) : annot.value();
                TypeToken fieldTypeToken = new TypeToken(fieldType);
                boolean isPrimitive = PrimitiveTypes.isPrimitive(fieldTypeToken.rawType);
                FieldBinding binding =
                    new FieldBinding(name, serialize, deserialize) {
                        // The field's adapter is looked up once here and reused for every read and
                        // write of this field.
                        final TypeAdapter<?> typeAdapter
                            = gson.getAdapter(fieldTypeToken);

                        final void readField(JsonReader reader, Object value)
                                throws IllegalAccessException {
                            Object fieldValue = typeAdapter.read(reader);
                            // A JSON null read into a primitive field leaves the constructed
                            // value, since Field.set with null on a primitive throws
                            // IllegalArgumentException.
                            if (fieldValue != null || !isPrimitive) {
                                field.set(value, fieldValue);
                            }
                        }

                        final void writeField(JsonWriter writer, Object value) 
								throws IOException, IllegalAccessException {
                            Object fieldValue = field.get(value);
                            // Wrapping lets the adapter for the value's runtime class be used,
                            // e.g. a subclass stored in a field declared with its superclass.
                            TypeAdapter t = new RuntimeTypeAdapter(
                                gson, typeAdapter, fieldTypeToken.type);
                            t.write(writer, fieldValue);
                        }
                    };
                // put returns the earlier binding with the same name, e.g. a field id in both a
                // class and its superclass, or a FieldLabel naming a field the same as one the
                // policy names.
                FieldBinding previous = (FieldBinding) result.put(binding.name, binding);
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                      + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Type arguments carry upward: for class IntBox extends Box<Integer>, the next pass
            // sees Box<Integer>, so Box's fields of type T become Integer.
            Type superType = TypeUtils.resolve(typeToken.type, raw, raw.getGenericSuperclass());
            typeToken = new TypeToken(superType);
            raw = typeToken.rawType;
        }
        return result;
    }

    /**
     * Returns false at the first check that excludes the field for the given direction, and true
     * only if all checks pass.
     */
    private boolean includeField(Field f, boolean serialize) {
        if (excluder.excludeClass(f.getType(), serialize)) {
            return false;
        }
        // Bitmask test: if the excluder's modifiers hold TRANSIENT and STATIC, any field with
        // either modifier is dropped.
        if ((excluder.modifiers & f.getModifiers()) != 0) {
            return false;
        }
        // -1.0 means no version is set. With version 1.5, SinceVersion(2.0) is too new and
        // UntilVersion(1.5) is too old because of <=, but UntilVersion(2.0) is kept.
        if (excluder.version != -1.0) {
            SinceVersion since = f.getAnnotation(SinceVersion.class);
            UntilVersion until = f.getAnnotation(UntilVersion.class);
            boolean tooNew = since != null && since.value() > excluder.version;
            boolean tooOld = until != null && until.value() <= excluder.version;
            if (tooNew || tooOld) {
                return false;
            }
        }
        if (f.isSynthetic()) {
            return false;
        }
        // In this mode a field needs Exposed with the flag for this direction set to true.
        if (excluder.requireExpose) {
            Exposed expose = f.getAnnotation(Exposed.class);
            if (expose == null || (serialize ? !expose.serialize() : !expose.deserialize())) {
                return false;
            }
        }
        if (!excluder.serializeInnerClasses && Excluder.isInnerClass(f.getType())) {
            return false;
        }
        if (Excluder.isAnonymousOrLocal(f.getType())) {
            return false;
        }
        // Each direction has its own rule list, and the first rule that returns true excludes the
        // field.
        List<ExclusionRule> rules = serialize
            ? excluder.serializationRules : excluder.deserializationRules;
        if (!rules.isEmpty()) {
            // the rules take no arguments; the descriptor is built but not passed on
            new FieldDescriptor(f);
            for (ExclusionRule rule : rules) {
                if (rule.shouldSkipField()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Holds a field's JSON name and whether it takes part in writing and in reading.
     */
    static abstract class FieldBinding {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected FieldBinding(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        abstract void readField(JsonReader reader, Object target) throws IllegalAccessException;
        abstract void writeField(JsonWriter writer, Object source)
            throws IOException, IllegalAccessException;
    }

    public static final class FieldBindingAdapter<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> constructor;
        private final Map<String, FieldBinding> boundFields;

        private FieldBindingAdapter(ObjectConstructor<T> constructor,
                                    LinkedHashMap boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        /**
         * Names are assigned in the order they appear. Unknown names and names whose binding is
         * write-only are skipped, and a repeated name overwrites the earlier value.
         */
        public final T read(JsonReader reader) {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            T result = constructor.construct();
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    FieldBinding fieldBinding = boundFields.get(name);
                    if (fieldBinding == null || !fieldBinding.deserialized) {
                        reader.skipValue();
                    } else {
                        fieldBinding.readField(reader, result);
                    }
                }
            } catch (IllegalStateException e) {
                // Reader state errors are rethrown as ParsingException2.
                throw new ParsingException2(e);
            } catch (IllegalAccessException e) {
                // Not expected, because getBoundFields made every bound field accessible.
                throw new AssertionError(e);
            }
            reader.endObject();
            return result;
        }

        public final void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                for (FieldBinding boundField : boundFields.values()) {
                    // Fields kept only for reading are left out of the output.
                    if (boundField.serialized) {
                        out.name(boundField.name);
                        boundField.writeField(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            }
            out.endObject();
        }
    }
}
