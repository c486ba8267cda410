/*
 * Immutable label and value holder. The two final subclasses add nothing but a distinct type, so
 * callers can tell primary from secondary pairs by their class.
 */
package app.core;

/**
 * A label and value pair of strings.
 *
 */
public abstract class StringPair {
    public final String label, value;

    public StringPair(String label, String value){
        this.label = label;
        this.value = value;

    }

    public static final class StringPairPrimary extends StringPair{

        public StringPairPrimary(String label, String value) {

            super(label, value);
        }
    };

    public static final class StringPairSecondary extends StringPair{

        public StringPairSecondary(String label, String value) {

            super(label, value);
        }
    };

}
