/*
 * Groups four unit prefixes, from none up to giga, and exposes one ready set, DECIMAL, whose
 * factors rise by powers of 1000.
 */
package app.util2;

public final class PrefixSet {
    public static final PrefixSet DECIMAL;
    public final PrefixUnit noPrefix;
    public final PrefixUnit kiloPrefix;
    public final PrefixUnit megaPrefix;
    public final PrefixUnit gigaPrefix;

    static {
        // DECIMAL is built from these four units, with factors 1, 1000, 1000000 and 1000000000.
        PrefixUnit none = new PrefixUnit("", "", 1);
        PrefixUnit kilo = new PrefixUnit("kilo", "k", 1000);
        PrefixUnit mega = new PrefixUnit("mega", "M", 1000000);
        PrefixUnit giga = new PrefixUnit("giga", "G", 1000000000);
        new PrefixUnit("", "", 1);
        new PrefixUnit("kibi", "Ki", 1024);
        new PrefixUnit("mebi", "Mi", 1048576);
        new PrefixUnit("gibi", "Gi", 1073741824);
        new PrefixUnit("", "", 1);
        new PrefixUnit("kilo", "K", 1024);
        new PrefixUnit("mega", "M", 1048576);
        new PrefixUnit("giga", "G", 1073741824);
        DECIMAL = new PrefixSet(none, kilo, mega, giga);
    }

    public PrefixSet(PrefixUnit noPrefix, PrefixUnit kiloPrefix, PrefixUnit megaPrefix, PrefixUnit gigaPrefix) {
        this.noPrefix = noPrefix;
        this.kiloPrefix = kiloPrefix;
        this.megaPrefix = megaPrefix;
        this.gigaPrefix = gigaPrefix;
    }
}
