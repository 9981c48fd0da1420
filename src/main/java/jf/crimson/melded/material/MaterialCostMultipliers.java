/*
 * Holds one cost multiplier per tool part. The constructor rejects zero, negative, NaN and
 * infinite values, so every instance can be used as a factor, and multiplierFor picks the field
 * for a ToolPartType.
 */
package jf.crimson.melded.material;

public record MaterialCostMultipliers(
        double head,
        double special,
        double handle
) {
    /**
     * Every part's multiplier is 1.0, so costs stay unchanged.
     */
    public static final MaterialCostMultipliers DEFAULT = new MaterialCostMultipliers(1.0, 1.0, 1.0);

    public MaterialCostMultipliers {
        validate(head, "head");
        validate(special, "special");
        validate(handle, "handle");
    }

    public double multiplierFor(ToolPartType part) {
        return switch (part) {
            case HEAD -> head;
            case SPECIAL -> special;
            case HANDLE -> handle;
        };
    }

    private static void validate(double value, String name) {
        if (!Double.isFinite(value) || value <= 0.0) {
            throw new IllegalArgumentException(name + " cost multiplier must be finite and greater than zero");
        }
    }
}
