package app.core;

public final class Unit {
    private Unit() {
    }

    @Override
    public final java.lang.String toString() {
        return "kotlin.Unit";
    }

    public static final Unit instance = new Unit();

}
