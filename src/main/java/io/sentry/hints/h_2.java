package io.sentry.hints;

/** A desk type read from zuotlx.dat, kept in the menu cache; kind 2 is the desk-type record. */
public final class h_2 {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }
}
