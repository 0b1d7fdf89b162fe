// Stand-in for giraffeplayer2's Option (not served by Maven Central): a decoder option, which the
// stand-in player has no decoder to hand on to.
package tcking.github.com.giraffeplayer2;

public class Option {

    public static Option create(int category, String name, Long value) {
        return new Option();
    }
}
