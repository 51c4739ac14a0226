/*
 * Adapter made by p.create for an excluded class. In an excluded direction it skips the JSON value
 * when reading and writes null when writing. Otherwise it forwards to the adapter Gson would use
 * without p.
 */
package com.google.gson.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.b.a;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Skips values of an excluded class, otherwise delegates to the next adapter.
 */
class q extends TypeAdapter {

    final p e;
    final boolean a;
    final boolean b;
    final Gson c;
    final a d;
    private TypeAdapter f;

    q(final p excluder, final boolean skipDeserialize, final boolean skipSerialize, final Gson gson, final a typeToken) {
        e = excluder;
        a = skipDeserialize;
        b = skipSerialize;
        c = gson;
        d = typeToken;
    }

    @Override
    public Object read(final JsonReader in) throws IOException {
        // a holds skipDeserialize and b holds skipSerialize, matching the constructor's parameter
        // order rather than the field order of the call in p.
        if (a) {
            in.skipValue();
            return null;
        }
        return this.b().read(in);
    }

    @Override
    public void write(final JsonWriter out, final Object value) throws IOException {
        if (b) {
            out.nullValue();
            return;
        }
        this.b().write(out, value);
    }

    private TypeAdapter b() {
        TypeAdapter delegate = this.f;
        if (this.f == null) {
            // getDelegateAdapter skips past factory e, so the lookup cannot return this adapter
            // again. The result is cached in f and is looked up only when a non-skipped direction
            // is first used.
            delegate = this.c.getDelegateAdapter(this.e, this.d);
            this.f = delegate;
        }
        return delegate;
    }
}
