/*
 * Decides which classes and fields Gson leaves out. It works from modifiers, Since and Until
 * versions, synthetic flags, Expose annotations, and inner, anonymous and local classes. It also
 * uses ExclusionStrategy lists kept separately for serialization and deserialization. Each
 * configuration method clones this instance and changes only the copy, so the shared default a is
 * never modified. As a factory, create checks the class for both directions and wraps the type in
 * a q only when at least one direction is excluded.
 */
package com.google.gson.a;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.b.a;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class selects which fields and types to omit. It is configurable,
 * supporting version attributes {@link com.google.gson.annotations.Since} and {@link com.google.gson.annotations.Until},
 * modifiers, synthetic fields, anonymous and local classes, inner classes, and
 * fields with the {@link com.google.gson.annotations.Expose} annotation.
 *
 * <p>As a type adapter factory it returns adapters that skip excluded classes.
 *
 * <p>Each configuration method returns a copy with that configuration applied.
 */
public final class p implements TypeAdapterFactory, Cloneable {
    /**
     * Sentinel meaning no version was set. While c equals it, Since and Until annotations are
     * ignored.
     */
    private static final double b = -1.0d;

    public static final p a = new p();

    private double c = b;
    /**
     * Fields carrying any of these modifier bits are excluded, by default transient and static
     * ones.
     */
    private int d = Modifier.TRANSIENT | Modifier.STATIC;
    /**
     * When false, non-static member classes, and fields of such types, are excluded.
     */
    private boolean e = true;
    /**
     * When true, only fields whose Expose annotation allows the current direction are kept.
     */
    private boolean f;
    private List<ExclusionStrategy> g
            = Collections.emptyList();
    private List<ExclusionStrategy> h
            = Collections.emptyList();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return a();
    }

    protected p a() {
        try {
            // Object.clone copies fields shallowly, so the strategy lists stay shared until a
            // method replaces them. Because p implements Cloneable, the catch cannot be reached.
            return (p) super.clone();

        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public p a(double ignoreVersionsAfter) {
        p result = a();
        result.c = ignoreVersionsAfter;
        return result;
    }

    public p a(int... modifiers) {
        p result = a();
        // The given bits replace the default instead of adding to it. For example,
        // a(Modifier.STATIC) lets transient fields through, and a call with no arguments excludes
        // by no modifier.
        result.d = 0;
        for (int modifier : modifiers) {
            result.d |= modifier;
        }
        return result;
    }

    public p b() {
        p result = a();
        result.e = false;
        return result;
    }

    public p c() {
        p result = a();
        result.f = true;
        return result;
    }

    public p a(ExclusionStrategy exclusionStrategy,
                                              boolean serialization, boolean deserialization) {
        p result = a();
        if (serialization) {
            // The list is copied before adding because the clone shares it with the source and the
            // default emptyList cannot be added to. Without the copy, the source configuration
            // would change too.
            result.g = new ArrayList<ExclusionStrategy>(g);
            result.g.add(exclusionStrategy);
        }
        if (deserialization) {
            result.h = new ArrayList<ExclusionStrategy>(h);
            result.h.add(exclusionStrategy);
        }
        return result;
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final a<T> typeToken) {
        Class<?> rawType = typeToken.a();
        final boolean skipSerialize = a(rawType, true);
        final boolean skipDeserialize = a(rawType, false);

        // Returning null tells Gson that this factory does not handle the type, so the next
        // factory is asked.
        if (!skipSerialize && !skipDeserialize) {
            return null;
        }

        return new q(this,skipDeserialize,skipSerialize,gson,typeToken);
    }

    public boolean a(Field field, boolean serialize) {
        // Any hit excludes the field. The user strategies are consulted last, only when every
        // built-in rule has let the field through.
        if ((d & field.getModifiers()) != 0) {
            return true;
        }

        if (c != b && !a(field.getAnnotation(Since.class), field.getAnnotation(Until.class))) {
            return true;
        }

        if (field.isSynthetic()) {
            return true;
        }

        if (f) {
            Expose annotation = field.getAnnotation(Expose.class);
            if (annotation == null || (serialize ? !annotation.serialize() : !annotation.deserialize())) {
                return true;
            }
        }

        if (!e && b(field.getType())) {
            return true;
        }

        if (a(field.getType())) {
            return true;
        }

        List<ExclusionStrategy> list = serialize ? g : h;
        if (!list.isEmpty()) {
            FieldAttributes attributes = new FieldAttributes(field);
            for (ExclusionStrategy exclusionStrategy : list) {
                if (exclusionStrategy.shouldSkipField(attributes)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean a(Class<?> clazz, boolean serialize) {
        // Unlike the field check, the class check ignores modifiers, synthetic flags and Expose.
        if (c != b && !a(clazz.getAnnotation(Since.class), clazz.getAnnotation(Until.class))) {
            return true;
        }

        if (!e && b(clazz)) {
            return true;
        }

        if (a(clazz)) {
            return true;
        }

        List<ExclusionStrategy> list = serialize ? g : h;
        for (ExclusionStrategy exclusionStrategy : list) {
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }

        return false;
    }

    // anonymous or local class that is not an enum
    private boolean a(Class<?> clazz) {
        return !Enum.class.isAssignableFrom(clazz)
                && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    // non-static member class
    private boolean b(Class<?> clazz) {
        return clazz.isMemberClass() && !c(clazz);
    }

    private boolean c(Class<?> clazz) {
        return (clazz.getModifiers() & Modifier.STATIC) != 0;
    }

    private boolean a(Since since, Until until) {
        return a(since) && a(until);
    }

    private boolean a(Since annotation) {
        if (annotation != null) {
            double annotationVersion = annotation.value();
            // With c = 1.5, Since(2.0) excludes because 2.0 > 1.5, while Since(1.5) keeps the
            // element.
            if (annotationVersion > c) {
                return false;
            }
        }
        return true;
    }

    private boolean a(Until annotation) {
        if (annotation != null) {
            double annotationVersion = annotation.value();
            // Until is exclusive: with c = 1.5, Until(1.5) excludes and Until(2.0) keeps.
            if (annotationVersion <= c) {
                return false;
            }
        }
        return true;
    }
}
