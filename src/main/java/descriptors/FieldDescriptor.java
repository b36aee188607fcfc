package descriptors;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A field descriptor is a set of information about an object field.
 * <p/>
 * It includes a field name, and any annotations added to the field through its builder.
 * <p/>
 * Implements hashCode() and equals() so it can be used in an associative array.
 */
public final class FieldDescriptor {
    /**
     * Builder for field descriptors.
     */
    public static final class Builder {
        private final String name;
        /**
         * Created on the first addAnnotation call, so null means no annotation has been added.
         */
        private Map properties = null;

        /**
         * Creates a new builder with the given field name.
         *
         * @param name the field name, not null.
         */
        Builder(String name) {
            this.name = name;
        }

        /**
         * Builds the field descriptor associated with this builder.
         * <p/>
         * The annotations added so far are copied into the descriptor.
         *
         * @return the field descriptor, not null.
         */
        public FieldDescriptor build() {
            // Copies the map so that later addAnnotation calls on this builder do not change
            // descriptors already built. A builder with no annotations shares the empty map
            // instead.
            return new FieldDescriptor(name, properties == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap(properties)));
        }

        /**
         * Adds an Annotation to the field descriptor associated with this builder.
         *
         * @param annotation the annotation to add, not null.
         * @return this builder, not null.
         */
        public Builder addAnnotation(Annotation annotation) {
            if (properties == null) {
                properties = new HashMap();
            }
            // Keyed by annotation type, so adding a second annotation of the same type replaces
            // the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }

    /**
     * Creates a new field descriptor builder for the given field name.
     *
     * @param name the field name, not null.
     * @return the resulting builder, not null.
     */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Creates a simple field descriptor associated with the given field name.
     * <p/>
     * Note that the field may have annotations, but no annotations are present in the field descriptor.
     *
     * @param name the field name, not null.
     * @return the resulting field descriptor, not null.
     */
    public static FieldDescriptor of(final String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    private final String name;

    private final Map properties;

    /**
     * Returns the field name.
     *
     * @return the field name, not null.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns a property Annotation associated with the field, if there is one.
     *
     * @param propertyId the type or identity of the annotation, not null.
     * @return the annotation matching the given type, or null if none such exists.
     */
    public Annotation getProperty(Class propertyId) {
        // The lookup uses the exact Class key, so pass the annotationType() of the annotation
        // wanted. Returns null when none of that type was added.
        return (Annotation) properties.get(propertyId);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof FieldDescriptor)) {
            return false;
        }

        FieldDescriptor that = (FieldDescriptor) o;

        // Equality needs both the name and the annotation maps to match, so of(name) never equals
        // a built descriptor that has annotations.
        return (name.equals(that.name)) && properties.equals(that.properties);
    }

    public int hashCode() {
        // Combines the same two fields that equals compares, which keeps hashCode consistent with
        // equals.
        return name.hashCode() * 31 + properties.hashCode();
    }

    public String toString() {
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }

    private FieldDescriptor(final String name, final Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
