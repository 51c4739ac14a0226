/*
 * Picks how to build a new instance of a requested type. It tries, in order: an InstanceCreator
 * registered for the exact type, one registered for its raw class, the class's no-argument
 * constructor, a default collection or map choice, and finally g. Each step returns as soon as it
 * finds something, so registered creators win over constructors.
 */
package com.google.gson.a;

import com.google.gson.InstanceCreator;
import com.google.gson.b.a;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Returns a function that can construct an instance of a requested type.
 */
public final class c {
    /**
     * Lookups use both the full type and its Class, so a creator registered for a plain class also
     * serves parameterized forms that have no exact entry.
     */
    private final Map<Type, InstanceCreator<?>> a_4;

    public c(Map<Type, InstanceCreator<?>> instanceCreators) {
        this.a_4 = instanceCreators;
    }

    @SuppressWarnings("unchecked")
    public <T> x<T> a(a<T> typeToken) {
        final Type type = typeToken.b();
        final Class<? super T> rawType = typeToken.a();

        // first try an instance creator

        final InstanceCreator<T> typeCreator = (InstanceCreator<T>) a_4
                .get(type);
        if (typeCreator != null) {
            return new d(this,typeCreator,type);
        }

        // next try raw type match for instance creators
        final InstanceCreator<T> rawTypeCreator = (InstanceCreator<T>) a_4
                .get(rawType);
        if (rawTypeCreator != null) {
            return new h(this,rawTypeCreator, type);
        }

        // then try a no-args constructor
        x<T> defaultConstructor = a(rawType);
        if (defaultConstructor != null) {
            return defaultConstructor;
        }

        // then try a default implementation for collection and map types
        x<T> defaultImplementation
                = a(type, rawType);
        if (defaultImplementation != null) {
            return defaultImplementation;
        }

        // otherwise fall back to g
        return b(type, rawType);
    }

    private <T> x<T> a(Class<? super T> rawType) {
        try {
            // getDeclaredConstructor finds a no-argument constructor of any visibility.
            // Interfaces, and classes that only have argument-taking constructors, throw
            // NoSuchMethodException. Returning null then gives the collection and map defaults
            // their turn.
            final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return new i(this,constructor);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> x<T> a(
            Type type, Class<? super T> rawType) {
        if (Collection.class.isAssignableFrom(rawType)) {
            // SortedSet and EnumSet are tested before Set because both are Sets and would
            // otherwise take the plain Set branch. Any other collection, such as a List type,
            // falls through to n.
            if (SortedSet.class.isAssignableFrom(rawType)) {
                return new j(this);
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                return new k(this,type);
            } else if (Set.class.isAssignableFrom(rawType)) {
                return new l(this);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                return new m_2(this);
            } else {
                return new n(this);
            }
        }

        if (Map.class.isAssignableFrom(rawType)) {
            if (SortedMap.class.isAssignableFrom(rawType)) {
                return new o(this);
            } else if (type instanceof ParameterizedType
                    && !String.class.isAssignableFrom(a.b(
                    ((ParameterizedType) type).getActualTypeArguments()[0]).a())) {
                return new e(this);
            } else {
                return new f(this);
            }
        }

        // Types that are neither collections nor maps return null, so the caller falls back to g.
        return null;
    }

    private <T> x<T> b(final Type type,
                                                final Class<? super T> rawType) {
        return new g(this,rawType,type);
    }

    @Override
    public String toString() {
        return a_4.toString();
    }
}
