package app.menu.loader;

/** A record of zuotlx.dat, kept in AuxCache.cookTypes under its f1 code; kind 2 is this record's type. */
public final class CookType {
    public final int kind;

    public CookType(int kind) {
        this.kind = kind;
    }
}
