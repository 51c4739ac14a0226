/*
 * Supplies a new empty LinkedList each time c picks it for a Queue type.
 */
package com.google.gson.a;

import java.util.LinkedList;

class m_2 implements x {
    final c a;

    m_2(final c factory) {
        a = factory;
    }

    @Override
    public Object a() {
        return new LinkedList();
    }
}
